/*
 * Shows one page of a category's quiz questions as swipeable cards in a ViewPager, with answer
 * checking, bookmarking, reporting and sharing. onCreate reads the category, page and starting
 * question from the launching Intent. It loads that page from QuizDatabaseHelper into parallel
 * lists that share one index per question, then calls setupViews to wire the buttons and attach
 * QuestionPagerAdapter. Every handler reads the pager's current item and uses it to index those
 * lists. An answer, once chosen, stays fixed for the activity's life, and bookmarks are kept both
 * in memory and in the database.
 */
package com.calratro.physicsinhindi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class CategoryWiseQuestionActivity extends AppCompatActivity {

    /**
     * Parallel lists filled in onCreate in query order; index i in each of them describes the
     * question at pager position i, so they must always grow together.
     */
    List<String> correctAnswers = new ArrayList<>();
    /**
     * Question ids, as strings, that are saved in the database; onCreate replaces this empty list
     * with database.getQuestionIds().
     */
    List<String> bookmarks = new ArrayList<>();
    /**
     * Holds "S" until a question is answered, then the chosen letter A to D, which selectOption
     * compares with correctAnswers.
     */
    List<String> selectedAnswers = new ArrayList<>();
    List<String> optionA = new ArrayList<>();
    List<String> optionB = new ArrayList<>();
    List<String> optionC = new ArrayList<>();
    List<String> optionD = new ArrayList<>();
    List<String> questions = new ArrayList<>();
    /**
     * Filled with the same id strings as questionIds; only reportQuestion reads it.
     */
    List<String> questionNumbers = new ArrayList<>();
    List<String> questionIds = new ArrayList<>();
    List<String> explanations = new ArrayList<>();
    ImageView previousButton, nextButton, bookmarkButton, reportButton, shareButton;
    ViewPager viewPager = null;
    Animation fadeAnimation;
    /**
     * categoryId, startPage, pageSize and selectedQuestion come from Intent extras;
     * selectedQuestion is the position the pager opens on.
     */
    int categoryId, selectedQuestion, startPage, pageSize;
    String categoryName;
    QuizDatabaseHelper database;
    private Menu optionsMenu;
    private AdView adView;
    /**
     * Number of questions in the whole category, used by the adapter to number questions counting
     * down from it.
     */
    int totalCount;

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds a blink: alpha goes from 1 to 0 over 350 ms, then the single reverse repeat brings it
     * back to 1, about 700 ms in total. A new instance is made per call, so each option view gets
     * its own animation.
     */
    public Animation createFadeAnimation() {
        Animation blinkanimation = new AlphaAnimation(1, 0);
        blinkanimation.setDuration(350);
        blinkanimation.setInterpolator(new LinearInterpolator());
        blinkanimation.setRepeatCount(1);
        blinkanimation.setRepeatMode(Animation.REVERSE);
        return blinkanimation;
    }

    @SuppressLint("NewApi")
    public void selectOption(View view, String selectedOption) {

        // Uses the pager's current item rather than the page that owns view, so it relies on the
        // tapped option being on the visible page.
        int questionNumber = viewPager.getCurrentItem();

        // "S" marks a question that has not been answered yet
        if (selectedAnswers.get(questionNumber).equals("S")) {

            GradientDrawable correctOption;
            GradientDrawable incorrectOption;

            // Green fill marks the correct option and red a wrong pick; both have a corner radius
            // of 50 px and a 2 px stroke in the same color as the fill.
            correctOption = new GradientDrawable();
            correctOption.setColor(Color.parseColor("#82E0AA"));
            correctOption.setStroke(2, Color.parseColor("#82E0AA"));
            correctOption.setCornerRadius(50);

            incorrectOption = new GradientDrawable();
            incorrectOption.setColor(Color.parseColor("#F1948A"));
            incorrectOption.setStroke(2, Color.parseColor("#F1948A"));
            incorrectOption.setCornerRadius(50);

            // Only A to D count as answers; any other value writes "S" back, so the question stays
            // open and no colors are applied.
            switch (selectedOption) {
                case "A":
                    selectedAnswers.set(questionNumber, "A");
                    break;
                case "B":
                    selectedAnswers.set(questionNumber, "B");
                    break;
                case "C":
                    selectedAnswers.set(questionNumber, "C");
                    break;
                case "D":
                    selectedAnswers.set(questionNumber, "D");
                    break;
                default:
                    selectedAnswers.set(questionNumber, "S");
            }

            // Walks every question but only recolors when i is the current one. Option views are
            // found by building an id name: "textViewOption" + "B" resolves to textViewOptionB in
            // the item layout.
            for (int i = 0; i < questionIds.size(); i++) {

                // A correct pick only needs the correct option turned green and blinked.
                if (selectedAnswers.get(i).equals(correctAnswers.get(i))) {
                    if (questionNumber == i) {
                        ((TextView) view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()))).setBackground(correctOption);
                        ((TextView) view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()))).startAnimation(createFadeAnimation());

                    }
                } else if (!selectedAnswers.get(i).equals("S")) {
                    // Wrong pick: with answer B and pick C, option C turns red and option B turns
                    // green and blinks, so the user sees both.
                    if (questionNumber == i) {
                        ((TextView) view.findViewById(getResources().getIdentifier("textViewOption" + selectedOption, "id", getPackageName()))).setBackground(incorrectOption);
                        ((TextView) view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()))).setBackground(correctOption);
                        ((TextView) view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()))).startAnimation(createFadeAnimation());

                    }
                }
            }
        } else {
            Toast.makeText(this, "You cannot change your answer.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips bookmark state for the current question, changing the in-memory list, the database row
     * and the icon together so onPageSelected and later launches agree.
     */
    public void toggleBookmark() {

        int questionNumber = viewPager.getCurrentItem();
        String message;

        // Membership is tested by id string; remove(Object) drops the first matching entry.
        if (bookmarks.contains(questionIds.get(questionNumber))) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            bookmarks.remove(questionIds.get(questionNumber));
            database.removeQuestionId(questionIds.get(questionNumber));
            message = "Question removed";
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            bookmarks.add(questionIds.get(questionNumber));
            database.addQuestionId(questionIds.get(questionNumber));
            message = "Question saved";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setupViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        previousButton = (ImageView) findViewById(R.id.imageViewPrevious);
        previousButton.setOnClickListener(new PreviousClickListener());
        nextButton = (ImageView) findViewById(R.id.imageViewNext);
        nextButton.setOnClickListener(new NextClickListener());
        bookmarkButton = (ImageView) findViewById(R.id.imageViewBookmark);
        bookmarkButton.setOnClickListener(new BookmarkClickListener());
        reportButton = (ImageView) findViewById(R.id.imageViewReport);
        reportButton.setOnClickListener(new ReportClickListener());
        shareButton = (ImageView) findViewById(R.id.imageViewShare);
        shareButton.setOnClickListener(new ShareClickListener());

        // Requires at least one question; onCreate returns before calling this when the page is
        // empty. The icon is set for position 0 here, before the pager moves to selectedQuestion.
        if (bookmarks.contains(questionIds.get(0))) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
        }

        viewPager.setAdapter(new QuestionPagerAdapter());
        // Keeps every page alive so colors set by selectOption are not lost; instantiateItem
        // rebuilds a page without any answer marking.
        viewPager.setOffscreenPageLimit(questionIds.size());
        viewPager.setCurrentItem(selectedQuestion, true);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void reportQuestion() {
        int questionNumber = viewPager.getCurrentItem();

        // ACTION_SENDTO with a mailto Uri limits the chooser to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@quizapp.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report on question from " + getString(R.string.app_name)+" App");
        // Sends the question's id, not the pager position, so the report identifies the question
        // across pages.
        intent.putExtra(Intent.EXTRA_TEXT, "I report on Question Number - " + questionNumbers.get(questionNumber));
        startActivity(Intent.createChooser(intent, "Report on question"));
    }

    public void shareQuestion() {
        int questionNumber = viewPager.getCurrentItem();
        String mimeType = "text/plain";
        String title = "Share using";
        // The shared text lists the question and its four options but never the answer; the store
        // address after it is built from the package name.
        String question =questions.get(questionNumber)+"\n" +
                "A). " + optionA.get(questionNumber) + "\n" +
                "B). " + optionB.get(questionNumber) + "\n" +
                "C). " + optionC.get(questionNumber) + "\n" +
                "D). " + optionD.get(questionNumber) + "\n\n" +
                "To check answer please download app. Link :\n";
        String storeLink = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        String message = question + storeLink;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType(mimeType);
        startActivity(Intent.createChooser(shareIntent, title));
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly; onDestroy then frees the ad view and the database.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_question);

        // The banner is created in code and added to banner_container; onDestroy destroys it.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The database must be open before the count and page queries below, and it stays open
        // until onDestroy closes it.
        database = new QuizDatabaseHelper(this);
        database.openPrebuiltDatabase();

        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null, so the launcher has to pass these keys; a missing int key
        // reads as 0.
        categoryId = extras.getInt("categoryId");
        startPage = extras.getInt("startPage");
        // The "totalQuestions" extra is the page size, used both for the query and for the
        // numbering offset in the adapter.
        pageSize = extras.getInt("totalQuestions");
        selectedQuestion = extras.getInt("questionView");
        categoryName = extras.getString("categoryName");
        setTitle(categoryName);


        totalCount= database.countQuestionsInCategory(categoryId);
        bookmarks = database.getQuestionIds();

        // Loads only one page of the category: pageSize items for startPage.
        List<Question> items = database.getQuestionsByCategoryPage(categoryId, startPage, pageSize);

        // Each question appends one entry to every parallel list, keeping their indexes in step;
        // answers start as "S".
        for (Question item : items) {
            questions.add(item.getQuestionText());
            optionA.add(item.getOptionA());
            optionB.add(item.getOptionB());
            optionC.add(item.getOptionC());
            optionD.add(item.getOptionD());
            correctAnswers.add(item.getAnswer());
            explanations.add(item.getExplanation());
            selectedAnswers.add("S");
            questionIds.add(String.valueOf(item.getQuestionId()));
            questionNumbers.add(String.valueOf(item.getQuestionId()));
        }

        // With no questions the footer is hidden and setupViews is skipped, so viewPager stays
        // null; onPrepareOptionsMenu's empty check keeps the menu title blank.
        if (questionIds.size() == 0) {

            (findViewById(R.id.layoutQuizFooter)).setVisibility(View.GONE);
            Toast.makeText(this, "No Questions", Toast.LENGTH_SHORT).show();
            return;
        }

        setupViews();

        isNetworkAvailable();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onPageSelected can update the counter title after the menu is built.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_quiz_page, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_submit_quiz);
        // Shows a 1-based counter: selectedQuestion 4 of 25 gives "5 / 25". It is empty when
        // nothing was loaded, and onPageSelected updates it on later pages.
        item.setTitle(questionIds.size() == 0 ? "" : selectedQuestion + 1 + " / " + questionIds.size());
        return true;
    }

    /**
     * Each button listener loads fade_in, plays it on its own button, then runs the action;
     * fadeAnimation is shared and overwritten on every click.
     */
    class BookmarkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            bookmarkButton.startAnimation(fadeAnimation);
            toggleBookmark();
        }
    }

    class ReportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            reportButton.startAnimation(fadeAnimation);
            reportQuestion();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            shareButton.startAnimation(fadeAnimation);
            shareQuestion();
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);
            int questionNumber = viewPager.getCurrentItem();
            // On the last page it shows a toast instead of moving past the end.
            if (questionNumber != questionIds.size() - 1) {
                viewPager.setCurrentItem(questionNumber + 1, true);
            } else {
                Toast.makeText(CategoryWiseQuestionActivity.this, "There is no next questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);
            int questionNumber = viewPager.getCurrentItem();
            // On position 0 it shows a toast instead of moving before the start.
            if (questionNumber != 0) {
                viewPager.setCurrentItem(questionNumber - 1, true);
            } else {
                Toast.makeText(CategoryWiseQuestionActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the counter title in the same 1-based format as onPrepareOptionsMenu, and
            // sets the bookmark icon from the in-memory list for the newly shown question.
            int questionNumber = viewPager.getCurrentItem();
            optionsMenu.findItem(R.id.action_submit_quiz).setTitle(questionNumber + 1 + " / " + questionIds.size());

            if (bookmarks.contains(questionIds.get(questionNumber))) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            }
        }
    }

    /**
     * Pages are the inflated views themselves, so isViewFromObject compares by identity and
     * destroyItem removes the view it was handed.
     */
    class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionIds.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // Inflated without attaching; the view is added to the container by hand at the end of
            // this method.
            final View itemView = LayoutInflater.from(CategoryWiseQuestionActivity.this).inflate(R.layout.question_list_view, container, false);

            TextView textViewQuestion = (TextView) itemView.findViewById(R.id.textViewQuestion);
            // Displayed numbers count down across the whole category. With totalCount 120,
            // startPage 2 and pageSize 25, offset is 50, so position 0 shows 70 and position
            // 3 shows 67. A startPage of 0 gives offset 0 either way.
            int offset = startPage == 0 ? 0 : startPage*pageSize;
            // Text goes through Html.fromHtml, so markup in the stored question renders as
            // formatting; the number is prefixed before parsing.
            textViewQuestion.setText(Html.fromHtml(String.valueOf(totalCount - (offset+position)) + ". " + questions.get(position)));

            TextView textViewOptionA = (TextView) itemView.findViewById(R.id.textViewOptionA);
            textViewOptionA.setText(Html.fromHtml(optionA.get(position)));
            // Each option passes the whole page view, so selectOption can find sibling options on
            // the same page to recolor.
            textViewOptionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "A");
                }
            });

            TextView textViewOptionB = (TextView) itemView.findViewById(R.id.textViewOptionB);
            textViewOptionB.setText(Html.fromHtml(optionB.get(position)));
            textViewOptionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "B");
                }
            });

            TextView textViewOptionC = (TextView) itemView.findViewById(R.id.textViewOptionC);
            textViewOptionC.setText(Html.fromHtml(optionC.get(position)));
            textViewOptionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "C");
                }
            });

            TextView textViewOptionD = (TextView) itemView.findViewById(R.id.textViewOptionD);
            textViewOptionD.setText(Html.fromHtml(optionD.get(position)));
            textViewOptionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "D");
                }
            });

            TextView textViewSolution = (TextView) itemView.findViewById(R.id.textViewSolution);
            // A null or empty explanation shows a fixed "Not available" line instead.
            textViewSolution.setText(Html.fromHtml(explanations.get(position) != null && !explanations.get(position).equals("") ? "Explanation : " + explanations.get(position) : "Explanation : Not available"));

            // The returned view is the key that isViewFromObject later matches and destroyItem
            // removes.
            container.addView(itemView, 0);
            return itemView;
        }
    }
}

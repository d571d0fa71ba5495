/*
 * Shows the worked solutions of a finished quiz, one question per ViewPager page. The launching
 * intent supplies the question ids and the given answers as bracketed list strings. onCreate
 * strips the brackets, loads the matching questions from QuizDatabaseHelper into parallel lists
 * indexed by page position, then builds the pager. Each page marks the correct option green and a
 * wrong pick red. On each page change, the toolbar counter, the status line and the bookmark icon
 * are refreshed. Bookmarks are written through to the database, share and report hand the current
 * question to other apps, and a banner and an interstitial ad load on start.
 */
package com.calratro.physicsinhindi;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuizSolutionActivity extends AppCompatActivity {
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    Animation fadeAnimation;
    /**
     * Raw "quiz_given_answers" extra with brackets and spaces removed, e.g. "[A, S, C]" becomes
     * "A,S,C", which onCreate splits on commas into givenAnswers.
     */
    String givenAnswersString;
    ImageView nextButton;
    QuizDatabaseHelper database;
    ImageView bookmarkButton;
    ImageView previousButton;
    ImageView reportButton;
    ImageView shareButton;
    /**
     * The answer lists, option lists, questions, solutions and ids below are parallel: index i in
     * each describes the i-th question returned by the database, which is also page i of the
     * pager. Answers are option letters that are appended to "textViewOption" to find a view id.
     */
    List<String> correctAnswers;
    /**
     * Replaced in onCreate by the ids already saved in the database, then kept in step with it by
     * toggleBookmark, so the icon can be chosen without a query.
     */
    List<String> bookmarkedIds;
    /**
     * Matched to questions by index only: the i-th given answer is read as the answer to the i-th
     * loaded question.
     */
    List<String> givenAnswers;
    List<String> optionA;
    List<String> optionB;
    List<String> optionC;
    List<String> optionD;
    /**
     * Captured in onCreateOptionsMenu; onPageSelected writes the page counter into it, so page
     * changes rely on the menu having been created.
     */
    private Menu optionsMenu;
    List<String> questionIds;
    /**
     * Only the brackets are stripped, e.g. "[12, 15]" becomes "12, 15"; spaces stay, unlike in the
     * answers string, and the result goes straight to getQuestionsByIds.
     */
    String questionIdsString;
    /**
     * Filled with the same value as questionIds; reportQuestion reads it from here.
     */
    List<String> questionNumbers;
    List<String> questions;
    List<String> solutions;
    ViewPager viewPager;

    /**
     * Lists start empty so size checks elsewhere see zero until onCreate loads questions.
     */
    public QuizSolutionActivity() {
        this.viewPager = null;
        this.correctAnswers = new ArrayList<String>();
        this.bookmarkedIds = new ArrayList<String>();
        this.givenAnswers = new ArrayList<String>();
        this.optionA = new ArrayList<String>();
        this.optionB = new ArrayList<String>();
        this.optionC = new ArrayList<String>();
        this.optionD = new ArrayList<String>();
        this.questions = new ArrayList<String>();
        this.questionNumbers = new ArrayList<String>();
        this.questionIds = new ArrayList<String>();
        this.solutions = new ArrayList<String>();
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none, which the first test covers.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds a green and a red rounded background and looks up option views by composed resource
     * name, e.g. correct answer "B" resolves id "textViewOptionB". The correct option is green in
     * every case; a wrong given answer is also painted red. The annotation silences the lint check
     * for setBackground, which needs API 16.
     */
    @SuppressLint({"NewApi"})
    public void applyOptionColors(final View view, final int position) {
        final GradientDrawable correctBackground = new GradientDrawable();
        correctBackground.setColor(Color.parseColor("#82E0AA"));
        correctBackground.setStroke(2, Color.parseColor("#82E0AA"));
        // A radius of 50 gives a pill shape on normal option heights.
        correctBackground.setCornerRadius(50.0f);
        final GradientDrawable wrongBackground = new GradientDrawable();
        wrongBackground.setColor(Color.parseColor("#F1948A"));
        wrongBackground.setStroke(2, Color.parseColor("#F1948A"));
        wrongBackground.setCornerRadius(50.0f);

        // "S" marks a skipped question: only the correct option is highlighted
        if (this.givenAnswers.get(position).equals("S")) {
            ((TextView) view.findViewById(this.getResources().getIdentifier("textViewOption" + this.correctAnswers.get(position), "id", this.getPackageName()))).setBackground(correctBackground);
        }

        else if (!this.givenAnswers.get(position).equals(this.correctAnswers.get(position))) {
            ((TextView) view.findViewById(this.getResources().getIdentifier("textViewOption" + this.correctAnswers.get(position), "id", this.getPackageName()))).setBackground(correctBackground);
            ((TextView) view.findViewById(this.getResources().getIdentifier("textViewOption" + this.givenAnswers.get(position), "id", this.getPackageName()))).setBackground(wrongBackground);
        } else {
            ((TextView) view.findViewById(this.getResources().getIdentifier("textViewOption" + this.correctAnswers.get(position), "id", this.getPackageName()))).setBackground(correctBackground);
        }
    }

    /**
     * Sets the status line for the given position: grey for skipped ("S"), green for correct, red
     * otherwise. The "S" check comes first so a skip is never counted as wrong.
     */
    public void updateQuestionStatus(final int position) {
        // Looks the status view up on the activity, not on a page, so one status line serves
        // whichever page is current.
        final TextView textView = (TextView) this.findViewById(R.id.textViewQuestionStatus);
        String statusColor;
        if (this.givenAnswers.get(position).equals("S")) {
            statusColor = "#B2BABB";
            textView.setText(this.getResources().getString(R.string.quiz_result_un_attempt_question));
        } else if (this.givenAnswers.get(position).equals(this.correctAnswers.get(position))) {
            statusColor = "#7DCEA0";
            textView.setText(this.getResources().getString(R.string.quiz_result_correct));
        } else {
            statusColor = "#F1948A";
            textView.setText(this.getResources().getString(R.string.quiz_result_incorrect));
        }
        textView.setTextColor(Color.parseColor(statusColor));
    }


    /**
     * Acts on the current page's id. Membership in bookmarkedIds decides the direction, and the
     * list, the database and the icon are changed together: a filled icon means saved.
     */
    public void toggleBookmark() {
        final int currentItem = this.viewPager.getCurrentItem();
        String toast_msg;
        if (this.bookmarkedIds.contains(this.questionIds.get(currentItem))) {
            this.bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            this.bookmarkedIds.remove(this.questionIds.get(currentItem));
            toast_msg = "Question removed";
            database.removeQuestionId(this.questionIds.get(currentItem));
        } else {
            this.bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            this.bookmarkedIds.add(this.questionIds.get(currentItem));
            toast_msg = "Question saved";
            database.addQuestionId(this.questionIds.get(currentItem));
        }
        Toast.makeText(this, toast_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after the lists are filled. It reads questionIds.get(0), so it needs at least one
     * question, which onCreate ensures by returning early on an empty load.
     */
    public void setupViews() {
        this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        this.previousButton = (ImageView) this.findViewById(R.id.imageViewPrevious);
        this.previousButton.setOnClickListener(new PreviousClickListener());
        this.nextButton = (ImageView) this.findViewById(R.id.imageViewNext);
        this.nextButton.setOnClickListener(new NextClickListener());
        this.bookmarkButton = (ImageView) this.findViewById(R.id.imageViewBookmark);
        this.bookmarkButton.setOnClickListener(new BookmarkClickListener());
        this.reportButton = (ImageView) this.findViewById(R.id.imageViewReport);
        this.reportButton.setOnClickListener(new ReportClickListener());
        this.shareButton = (ImageView) this.findViewById(R.id.imageViewShare);
        this.shareButton.setOnClickListener(new ShareClickListener());
        // The initial icon is set here because onPageSelected does not fire for the first page.
        if (this.bookmarkedIds.contains(this.questionIds.get(0))) {
            this.bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
        } else {
            this.bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
        }
        this.viewPager.setAdapter(new QuizPagerAdapter());
        // A limit equal to the question count keeps every page alive, so instantiateItem runs once
        // per page and pages are not rebuilt when swiped back to.
        this.viewPager.setOffscreenPageLimit(this.questionIds.size());
        this.viewPager.addOnPageChangeListener(new QuizPageChangeListener());
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject includes the
     * app name.
     */
    public void reportQuestion() {
        final int currentItem = this.viewPager.getCurrentItem();
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:reports@quizapp.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report on question from " + this.getString(R.string.app_name) + " App");
        // The report carries the question's database id.
        intent.putExtra(Intent.EXTRA_TEXT, "I report on Question Number - " + this.questionNumbers.get(currentItem));
        this.startActivity(Intent.createChooser(intent, "Send Mail"));
    }

    /**
     * Sends the question and its four options as plain text, without the answer, followed by a
     * store link built from the package name. The strings are sent as stored, without the
     * Html.fromHtml rendering that the pages apply.
     */
    public void shareQuestion() {
        final int currentItem = this.viewPager.getCurrentItem();
        final String questionText = this.questions.get(currentItem) + "\n" + "A). " + this.optionA.get(currentItem) + "\n" + "B). " + this.optionB.get(currentItem) + "\n" + "C). " + this.optionC.get(currentItem) + "\n" + "D). " + this.optionD.get(currentItem) + "\n\nTo check answer please download app. Link :\n";
        final String storeLink = "http://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, questionText + storeLink);
        intent.setType("text/plain");
        this.startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * The order of steps is: ads, toolbar, reading extras, opening the database and loading
     * questions, then either the empty case or the pager setup.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_quiz_solution);

        // The ad SDK is initialized before any ad object is created.
        AudienceNetworkAds.initialize(this);

        // The banner is added to its container before loading, so it appears in place once filled.
        bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerAdContainer.addView(bannerAd);
        bannerAd.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The interstitial is shown as soon as it loads. The other callbacks do nothing, so a
        // failed load leaves the screen unchanged.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Bundle extras = this.getIntent().getExtras();
        this.questionIdsString = extras.getString("quiz_question_ids");
        if (this.questionIdsString != null) {
            // Removes the brackets left by a list's toString form.
            this.questionIdsString = this.questionIdsString.replace("[", "").replace("]", "");
        }
        this.givenAnswersString = extras.getString("quiz_given_answers");
        if (this.givenAnswersString != null) {
            this.givenAnswersString = this.givenAnswersString.replace("[", "").replace("]", "").replace(" ", "");
        }
        // The database is opened before bookmarks and questions are read, and it is closed in
        // onDestroy.
        this.database = new QuizDatabaseHelper(this);
        this.database.openPrebuiltDatabase();
        this.bookmarkedIds = this.database.getQuestionIds();
        // The order of this result fixes the page order and the index pairing with givenAnswers.
        final List<Question> questionList = this.database.getQuestionsByIds(this.questionIdsString);
        for (final Question question : questionList) {
            this.questions.add(question.getQuestionText());
            this.optionA.add(question.getOptionA());
            this.optionB.add(question.getOptionB());
            this.optionC.add(question.getOptionC());
            this.optionD.add(question.getOptionD());
            this.solutions.add(question.getExplanation());
            this.correctAnswers.add(question.getAnswer());
            this.questionIds.add(String.valueOf(question.getQuestionId()));
            this.questionNumbers.add(String.valueOf(question.getQuestionId()));
        }
        // e.g. "A,S,C" gives ["A","S","C"]; the ArrayList copy makes the list resizable, unlike
        // the fixed-size Arrays.asList view.
        this.givenAnswers = new ArrayList<String>(Arrays.asList(this.givenAnswersString.split(",")));
        // With no questions, the footer is hidden and the pager is never built, so no code below
        // indexes an empty list.
        if (this.questionIds.size() == 0) {
            ((LinearLayout) this.findViewById(R.id.layoutQuizFooter)).setVisibility(View.GONE);
            Toast.makeText(this, "No questions", Toast.LENGTH_SHORT).show();
            return;
        }
        this.setupViews();
        // The first page's status is set by hand because the pager does not report its initial
        // selection.
        this.updateQuestionStatus(0);
        this.isNetworkAvailable();
    }

    /**
     * Keeps the menu so that onPageSelected can retitle the counter item.
     */
    public boolean onCreateOptionsMenu(final Menu optionsMenu) {
        this.optionsMenu = optionsMenu;
        this.getMenuInflater().inflate(R.menu.menu_quiz_page, optionsMenu);
        return true;
    }

    /**
     * Releases both ads and closes the database opened in onCreate.
     */
    @Override
    public void onDestroy() {
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.database != null) {
            this.database.close();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow finishes this activity and returns to the previous screen.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The counter item is titled "1 / N" whenever the menu is prepared, e.g. "1 / 10" for ten
     * questions, or left blank when nothing loaded.
     */
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        String title;
        if (this.questionIds.size() != 0) {
            title = "1 / " + this.questionIds.size();
        } else {
            title = "";
        }
        menu.findItem(R.id.action_submit_quiz).setTitle(title);
        return true;
    }


    /**
     * Provides one page per loaded question, built on demand from the parallel lists.
     */
    class QuizPagerAdapter extends PagerAdapter {
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Detaches the page view that instantiateItem returned as the key object.
            container.removeView((View) object);
        }

        public int getCount() {
            return questionIds.size();
        }

        /**
         * Inflates a page, numbers the question from 1 (position 0 shows "1. "), renders the
         * question and options through Html.fromHtml, prepares a hidden explanation, colors the
         * options and attaches the view.
         */
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View pageView = LayoutInflater.from(QuizSolutionActivity.this).inflate(R.layout.question_list_view, container, false);
            ((TextView) pageView.findViewById(R.id.textViewQuestion)).setText(Html.fromHtml(position + 1 + ". " + questions.get(position)));
            ((TextView) pageView.findViewById(R.id.textViewOptionA)).setText(Html.fromHtml(optionA.get(position)));
            ((TextView) pageView.findViewById(R.id.textViewOptionB)).setText(Html.fromHtml(optionB.get(position)));
            ((TextView) pageView.findViewById(R.id.textViewOptionC)).setText(Html.fromHtml(optionC.get(position)));
            ((TextView) pageView.findViewById(R.id.textViewOptionD)).setText(Html.fromHtml(optionD.get(position)));
            final TextView textView = (TextView) pageView.findViewById(R.id.textViewSolution);
            String explanation;
            // A null or empty solution shows "Explanation : Not available" instead.
            if (solutions.get(position) != null && !solutions.get(position).equals("")) {
                explanation = "Explanation : " + solutions.get(position);
            } else {
                explanation = "Explanation : Not available";
            }
            textView.setText(Html.fromHtml(explanation));
            // The explanation view starts out GONE.
            textView.setVisibility(View.GONE);
            applyOptionColors(pageView, position);
            // Pages are inserted at index 0; the pager places them by position, not by child
            // order.
            container.addView(pageView, 0);
            return pageView;
        }

        public boolean isViewFromObject(final View view, final Object object) {
            // Each page's root view is its own key object.
            return view == object;
        }
    }

    /**
     * All five button listeners follow the same pattern: play fade_in on their own button, then do
     * the action.
     */
    class ShareClickListener implements View.OnClickListener {
        public void onClick(final View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            shareButton.startAnimation(fadeAnimation);
            shareQuestion();
        }
    }

    class ReportClickListener implements View.OnClickListener {
        public void onClick(final View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            reportButton.startAnimation(fadeAnimation);
            reportQuestion();
        }
    }

    class BookmarkClickListener implements View.OnClickListener {
        public void onClick(final View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            bookmarkButton.startAnimation(fadeAnimation);
            toggleBookmark();
        }
    }

    /**
     * On the last page, e.g. index 4 of 5 questions, it shows a toast instead of moving.
     */
    class NextClickListener implements View.OnClickListener {
        public void onClick(final View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);
            final int currentItem = viewPager.getCurrentItem();
            if (currentItem != questionIds.size() - 1) {
                viewPager.setCurrentItem(currentItem + 1, true);
            } else {
                Toast.makeText(QuizSolutionActivity.this, "There is no next questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On page 0 it shows a toast instead of moving.
     */
    class PreviousClickListener implements View.OnClickListener {
        public void onClick(final View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);
            final int currentItem = viewPager.getCurrentItem();
            if (currentItem != 0) {
                viewPager.setCurrentItem(currentItem - 1, true);
            } else {
                Toast.makeText(QuizSolutionActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only selection matters here; scroll progress and state changes are ignored.
     */
    class QuizPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(final int state) {
        }

        /**
         * Uses getCurrentItem for the counter and icon but position for the status, so both are
         * expected to name the selected page. The counter is 1-based.
         */
        public void onPageSelected(final int position) {
            final int currentItem = viewPager.getCurrentItem();
            // A zero-based index is shown one-based, e.g. page 2 of 10 reads "3 / 10".
            optionsMenu.findItem(R.id.action_submit_quiz).setTitle(currentItem + 1 + " / " + questionIds.size());
            updateQuestionStatus(position);
            // The icon is filled when the page's id is among the saved bookmarks.
            if (bookmarkedIds.contains(questionIds.get(currentItem))) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            }
        }
    }
}

/*
 * Shows the user's bookmarked quiz questions one per page in a swipeable pager, and lets them
 * answer each question once and toggle, share or report the current one. onCreate reads the saved
 * ids from the database helper and joins them into a comma-separated string. It loads the matching
 * questions and copies each field into parallel lists indexed by pager position. The pager
 * adapter, the answer handling, the footer buttons and the page listener all read these lists at
 * viewPager.getCurrentItem(), so the lists must keep the same length and order. Removing a
 * bookmark restarts the activity so the lists are rebuilt from the database.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class BookmarkQuestionActivity extends AppCompatActivity
{
    /**
     * Footer buttons, assigned in initViews; they stay null when there are no bookmarked
     * questions.
     */
    ImageView bookmarkButton, previousButton, nextButton, shareButton, reportButton;
    /**
     * Reloaded from the fade_in resource on every footer click, then started on the clicked
     * button.
     */
    Animation fadeAnimation;

    /**
     * Opened in onCreate before any query and closed in onDestroy.
     */
    QuizDatabaseHelper dbHelper;
    /**
     * Parallel lists: index x of each list holds data for the question at pager position x, and
     * the loop in onCreate appends to all of them together.
     */
    List<String> correctAnswers = new ArrayList<>();
    /**
     * Ids kept as strings so they compare with questionIds entries through contains;
     * toggleBookmark keeps this list in step with the database.
     */
    List<String> bookmarks = new ArrayList<>();
    /**
     * "S" marks an unanswered question; otherwise the entry holds the letter the user picked.
     */
    List<String> userAnswers = new ArrayList<>();
    List<String> optionATexts = new ArrayList<>();
    List<String> optionBTexts = new ArrayList<>();
    List<String> optionCTexts = new ArrayList<>();
    List<String> optionDTexts = new ArrayList<>();
    List<String> questionTexts = new ArrayList<>();
    List<String> questionNumbers = new ArrayList<>();
    List<String> questionIds = new ArrayList<>();
    List<String> explanations = new ArrayList<>();
    /**
     * Stays null until initViews runs; every method that reads getCurrentItem is reached only
     * through listeners registered there.
     */
    ViewPager viewPager = null;
    /**
     * Captured in onCreateOptionsMenu so the page listener can update the counter title later.
     */
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_question);
        // The ads SDK is initialised before either ad object is created.
        AudienceNetworkAds.initialize(this);

        // Banner at the fixed 50dp height, added to the banner_container layout below.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID",  AdSize.BANNER_HEIGHT_50);

// Find the Ad Container

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

// Add the ad view to your activity layout

        adContainer.addView(adView);

// Request an ad

        adView.loadAd();



        //view ads

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            // The interstitial is shown as soon as loading finishes, so it appears over this
            // screen whenever the load completes.
            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

        setSupportActionBar( (Toolbar) findViewById(R.id.toolbar));
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the up arrow it enables is handled in
        // onOptionsItemSelected.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        dbHelper = new QuizDatabaseHelper(this);

        // The prebuilt database must be open before the bookmark and question queries below.
        dbHelper.openPrebuiltDatabase();

        bookmarks = dbHelper.getQuestionIds();

        // Joins the ids with commas; for ids 12, 40 and 7 this builds "12,40,7," and the trim
        // below leaves "12,40,7".
        StringBuilder sb = new StringBuilder();

        for (String entry: bookmarks)
        {
            sb.append(entry);
            sb.append(",");
        }

        String result = sb.toString();

        // Remove the last comma if it exists
        if (result.endsWith(","))
            result = result.substring(0, result.length() - 1);

        // The order of the returned list decides the pager order, because every parallel list is
        // filled in that order.
        List<Question> questions = dbHelper.getQuestionsByIds(result);

        for(Question question : questions)
        {
            questionTexts.add(question.getQuestionText());
            optionATexts.add(question.getOptionA());
            optionBTexts.add(question.getOptionB());
            optionCTexts.add(question.getOptionC());
            optionDTexts.add(question.getOptionD());
            correctAnswers.add(question.getAnswer());
            explanations.add(question.getExplanation());
            // Answers are not stored, so every question starts unanswered each time the activity
            // is created.
            userAnswers.add("S");
            // Drives bookmark lookups and the adapter's page count.
            questionIds.add(String.valueOf(question.getQuestionId()));
            // questionNumbers holds each question's id. That value is what the report mail
            // quotes.
            questionNumbers.add(String.valueOf(question.getQuestionId()));
        }

        // With no questions, the footer is hidden and initViews is skipped, which matters because
        // initViews reads questionIds.get(0); the pager and buttons are then never set up.
        if(questionIds.size() == 0)
        {
            ((LinearLayout)findViewById(R.id.layoutQuizFooter)).setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.bookmark_label), Toast.LENGTH_SHORT).show();
        }

        else
        {
            initViews();
            isNetworkConnected();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept for onPageSelected, which rewrites the counter item's title.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_quiz_page, menu);
        return true;
    }

    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

        /**
         * Both ad objects are created in onCreate and released in onDestroy.
         */
        private AdView adView;
    private InterstitialAd interstitialAd;



    @Override
    public void onDestroy()
    {
        // Each resource is null-checked before release, then super.onDestroy runs last.
        if (adView != null)
        {
            adView.destroy();
        }
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }
        if (dbHelper != null)
        {
            dbHelper.close();
        }
        super.onDestroy();
    }


    public Animation createBlinkAnimation()
    {
        // Fades from fully opaque to transparent over 350 ms, then repeats once in reverse. The
        // whole blink takes 700 ms and ends fully visible.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);

        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);

        return anim;
    }

    /**
     * v is the root of the page whose option was tapped, and i is the current pager position. The
     * tapped page is the current one in normal use, so the lists are read at the page being shown.
     */
    @SuppressLint("NewApi")
    public void selectAnswer(View v, String selectedOption)
    {
        int i = viewPager.getCurrentItem();

        // An answer is locked once chosen: only an entry still at "S" can change, otherwise a
        // toast is shown.
        if(userAnswers.get(i).equals("S"))
        {
            GradientDrawable colorDrawableGreen = new GradientDrawable();
            colorDrawableGreen.setColor(Color.parseColor("#82E0AA"));
            colorDrawableGreen.setStroke(2, Color.parseColor("#82E0AA"));
            colorDrawableGreen.setCornerRadius(50);

            GradientDrawable colorDrawableRed = new GradientDrawable();
            colorDrawableRed.setColor(Color.parseColor("#F1948A"));
            colorDrawableRed.setStroke(2, Color.parseColor("#F1948A"));
            colorDrawableRed.setCornerRadius(50);

            // Records the chosen letter; any value other than A to D resets the entry to "S".
            switch(selectedOption)
            {
                case "A":
                    userAnswers.set(i, "A");
                    break;

                case "B":
                    userAnswers.set(i, "B");
                    break;

                case "C":
                    userAnswers.set(i, "C");
                    break;

                case "D":
                    userAnswers.set(i, "D");
                    break;

                default:
                    userAnswers.set(i, "S");
                    break;
            }

            // Walks every question, but only the entry where x equals i changes any views. Option
            // views are looked up by name, so a correct answer "C" resolves to textViewOptionC.
            // That lookup requires correctAnswers to hold one of the letters A to D.
            for(int x=0; x<questionIds.size(); x++)
            {
                if(userAnswers.get(x).equals(correctAnswers.get(x)))
                {
                    // Right answer: the correct option turns green and blinks.
                    if(i == x)
                    {
                        TextView textViewC = v.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(x), "id", getPackageName()));
                        textViewC.setBackground(colorDrawableGreen);
                        textViewC.startAnimation(createBlinkAnimation());
                    }
                }
                else
                {
                    // Wrong answer: the chosen option turns red, and the correct one turns green
                    // and blinks so the user sees both.
                    if(!userAnswers.get(x).equals("S"))
                    {
                        if(i == x)
                        {
                            TextView textViewS = v.findViewById(getResources().getIdentifier("textViewOption" + selectedOption, "id", getPackageName()));
                            textViewS.setBackground(colorDrawableRed);

                            TextView textViewC = v.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(x), "id", getPackageName()));
                            textViewC.setBackground(colorDrawableGreen);
                            textViewC.startAnimation(createBlinkAnimation());
                        }
                    }
                }
            }

        }
        else
        {
            Toast.makeText(this, "You cannot change your answer.", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    public void toggleBookmark()
    {
        // Works on the question at the current page; questionIds.get(i) is both the list key and
        // the database key.
        int i = viewPager.getCurrentItem();

        // Already bookmarked: remove it from the list and the database, then restart so the
        // removed question leaves the pager.
        if(bookmarks.contains(questionIds.get(i)))
        {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            bookmarks.remove(questionIds.get(i));
            dbHelper.removeQuestionId(questionIds.get(i));
            Toast.makeText(this, "Question removed", Toast.LENGTH_SHORT).show();

            // Restart the activity without animation to reload the bookmark list
            Intent intent = getIntent();
            // The no-animation flag and both overridePendingTransition(0, 0) calls suppress the
            // closing and the opening transitions.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        else
        {
            // Not bookmarked: fill the icon and save the id to the list and the database; no
            // restart happens, so the current page stays.
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            bookmarks.add(questionIds.get(i));
            dbHelper.addQuestionId(questionIds.get(i));
            Toast.makeText(this, "Question saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires at least one question, since the first page's bookmark icon is read from
     * questionIds.get(0).
     */
    public void initViews()
    {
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

        // The icon for the first page is set here because the page listener only updates it when
        // the selected page changes.
        if(bookmarks.contains(questionIds.get(0)))
        {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
        }
        else
        {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
        }

        viewPager.setAdapter(new QuestionPagerAdapter());
        // The offscreen limit equals the question count, so every page stays alive and the answer
        // colouring on each page survives swiping. With 30 bookmarks, all 30 pages are kept in
        // memory.
        viewPager.setOffscreenPageLimit(questionIds.size());
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void reportQuestion()
    {
        // Reports the question on the page currently shown.
        int i = viewPager.getCurrentItem();

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the body quotes the
        // current entry of questionNumbers.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report on question from " + getString(R.string.app_name) + " App");
        intent.putExtra(Intent.EXTRA_TEXT, "I report on Question Number - " + questionNumbers.get(i));
        startActivity(Intent.createChooser(intent, "Send Mail"));
    }

    public void shareQuestion()
    {
        int i = viewPager.getCurrentItem();

        // Builds plain text from the question and its four options, leaving out the answer,
        // followed by a store link built from this app's package name.
        String message = "";
        message += questionTexts.get(i) + "\n";
        message += "A). " + optionATexts.get(i) + "\n";
        message += "B). " + optionBTexts.get(i) + "\n";
        message += "C). " + optionCTexts.get(i) + "\n";
        message += "D). " + optionDTexts.get(i) + "\n\n";

        message += "To check answer please download app. Link :\n";
        message += "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    class PreviousClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);

            // Moves back one page with a smooth scroll; on the first page it shows a toast
            // instead.
            int i = viewPager.getCurrentItem();

            if (i != 0)
            {
                viewPager.setCurrentItem(i - 1, true);
            }
            else
            {
                Toast.makeText(BookmarkQuestionActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class NextClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);

            int i = viewPager.getCurrentItem();

            // The last valid position is size - 1, so on the last page a toast replaces the move.
            if (i != (questionIds.size() - 1))
            {
                viewPager.setCurrentItem(i + 1, true);
            }
            else
            {
                Toast.makeText(BookmarkQuestionActivity.this, "There is no next questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class BookmarkClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            bookmarkButton.startAnimation(fadeAnimation);

            // Runs after the fade starts; toggleBookmark may finish and restart the activity.
            toggleBookmark();
        }
    }

    class ReportClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            reportButton.startAnimation(fadeAnimation);

            reportQuestion();
        }
    }

    class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            shareButton.startAnimation(fadeAnimation);

            shareQuestion();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_submit_quiz);

        // The counter starts as "1 / N" for N questions and is left blank when there are none.
        item.setTitle(questionIds.size() != 0 ? "1 / " + questionIds.size() : "");

        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the screen directly.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow closes this screen like Back; every other item goes to the default
                // handling.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds each page from the parallel lists at its position. Pages are created and removed by
     * the pager, and all of them are retained because of the offscreen limit.
     */
    class QuestionPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, final int i)
        {
            LayoutInflater inflater = LayoutInflater.from(BookmarkQuestionActivity.this);

            final View view = inflater.inflate(R.layout.question_list_view, container, false);

            TextView textViewQuestion = (TextView) view.findViewById(R.id.textViewQuestion);
            // The text is rendered as HTML with a 1-based number prefix, so position 0 shows "1. "
            // before the question.
            textViewQuestion.setText(Html.fromHtml(i + 1 + ". " + questionTexts.get(i)));

            TextView textViewA = (TextView) view.findViewById(R.id.textViewOptionA);
            textViewA.setText(Html.fromHtml(optionATexts.get(i)));
            // Each option listener captures this page's root view, so selectAnswer colours the
            // options on this page and not another.
            textViewA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer(view, "A");
                }
            });

            TextView textViewB = (TextView) view.findViewById(R.id.textViewOptionB);
            textViewB.setText(Html.fromHtml(optionBTexts.get(i)));
            textViewB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer(view, "B");
                }
            });

            TextView textViewC = (TextView) view.findViewById(R.id.textViewOptionC);
            textViewC.setText(Html.fromHtml(optionCTexts.get(i)));
            textViewC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer(view, "C");
                }
            });

            TextView textViewD = (TextView) view.findViewById(R.id.textViewOptionD);
            textViewD.setText(Html.fromHtml(optionDTexts.get(i)));
            textViewD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer(view, "D");
                }
            });

            TextView textViewSolution = (TextView) view.findViewById(R.id.textViewSolution);
            // A null or empty explanation falls back to the "Not available" text.
            textViewSolution.setText(Html.fromHtml(explanations.get(i) != null && !explanations.get(i).equals("") ? "Explanation : " + explanations.get(i) : "Explanation : Not available"));

            // The inflated page is returned as its own key object, which isViewFromObject compares
            // by identity.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object object)
        {
            // Removes the view created for this position; object is the view returned by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getCount()
        {
            // The page count equals the number of loaded questions, keeping every index valid for
            // the parallel lists.
            return questionIds.size();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Updates the counter title from the new position, so position 2 of 5 shows "3 / 5".
            // This relies on optionsMenu having been captured earlier.
            int i = viewPager.getCurrentItem();

            optionsMenu.findItem(R.id.action_submit_quiz).setTitle((i + 1) + " / " + questionIds.size());

            // Refreshes the bookmark icon to match whether the newly shown question is still in
            // the bookmark list.
            if(bookmarks.contains(questionIds.get(i)))
            {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            }
            else
            {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            }
        }
    }
}

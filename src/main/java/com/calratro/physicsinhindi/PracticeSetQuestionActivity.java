/*
 * Shows one practice set's questions as swipeable pages, takes one locked-in answer per question
 * with immediate green or red feedback, and hands a score summary to QuizResultActivity on submit.
 * onCreate opens QuizDatabaseHelper, reads the set's questions into parallel lists indexed by page
 * position, and only then calls setupViews, because the pager adapter sizes itself from those
 * lists. The selectOption, toggleBookmark, report and share handlers all act on the pager's
 * current item. givenAnswers is the shared answer state that submitQuiz tallies. Bookmarks live
 * both in bookmarkedQuestions and in the database, and toggleBookmark updates the two together.
 */
package com.calratro.physicsinhindi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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

public class PracticeSetQuestionActivity extends AppCompatActivity {

    /**
     * Stays null until setupViews runs, and setupViews is skipped when the set has no questions;
     * every handler that reads the current item is attached in setupViews, so none runs while this
     * is null.
     */
    ViewPager viewPager = null;

    // List to store question information
    List<String> questionTexts = new ArrayList<>();
    /**
     * Each of these lists gets exactly one entry per loaded question in the same order, so index i
     * in any of them describes pager page i.
     */
    List<String> optionATexts = new ArrayList<>();
    List<String> optionBTexts = new ArrayList<>();
    List<String> optionCTexts = new ArrayList<>();
    List<String> optionDTexts = new ArrayList<>();
    List<String> correctAnswers = new ArrayList<>();
    List<String> questionIds = new ArrayList<>();
    /**
     * Filled with the same question id as questionIds, so the number sent in a report is the
     * database id, not the 1-based position shown on the page.
     */
    List<String> questionNumbers = new ArrayList<>();
    List<String> explanations = new ArrayList<>();
    /**
     * Replaced in onCreate by the ids read from the database. Entries are id strings in the same
     * form as questionIds, which the contains and remove calls rely on.
     */
    List<String> bookmarkedQuestions = new ArrayList<>();
    /**
     * "S" marks an unanswered question; otherwise it holds "A" to "D". Once a value other than "S"
     * is stored, selectOption refuses further changes.
     */
    List<String> givenAnswers = new ArrayList<>();

    ImageView previousButton;
    ImageView nextButton;
    ImageView bookmarkButton;
    ImageView reportButton;
    ImageView shareButton;

    // Practice set name and id
    String practiceSetName;
    /**
     * Read from the launching intent and used, together with totalQuestions, to query this set's
     * questions.
     */
    int practiceSetId;

    /**
     * Shared by all button handlers; each click reloads it from R.anim.fade_in before starting it.
     */
    Animation fadeAnimation;

    AlertDialog.Builder dialogBuilder;

    /**
     * Captured in onCreateOptionsMenu and later dereferenced by onPageSelected to update the page
     * counter title.
     */
    private Menu optionsMenu;

    /**
     * Opened in onCreate before any query and closed in onDestroy.
     */
    QuizDatabaseHelper quizDatabase;

    /**
     * Returns true only when there is an active network that reports itself connected; the null
     * check comes first because getActiveNetworkInfo returns null when no network is active.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Alpha goes from 1 to 0 over 350 ms, then repeats once in reverse. The option therefore fades
     * out and back in over 700 ms and ends fully visible.
     */
    public Animation createFadeOutAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(350);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Takes view as the page inflated for the tapped option (see instantiateItem), so option
     * TextViews are looked up inside that page only. The answer is recorded against the pager's
     * current item, and the page is coloured to show the result.
     */
    @SuppressLint("NewApi")
    public void selectOption(final View view, String ansOfSelected) {
        // Get Current Question
        final int currentQuestion = viewPager.getCurrentItem();

        // Only an unanswered question accepts a choice; any later tap falls through to the toast,
        // which locks the first answer.
        if (givenAnswers.get(currentQuestion).equals("S")) {

            // Create Shape for selection
            GradientDrawable correctAnsDrawable = new GradientDrawable();
            // Both backgrounds are filled pill shapes with a 50 px corner radius and a stroke in
            // the fill colour: green for the correct option, red for a wrong choice.
            int correctColor = Color.parseColor("#82E0AA");
            correctAnsDrawable.setColor(correctColor);
            correctAnsDrawable.setStroke(2, correctColor);
            correctAnsDrawable.setCornerRadius(50);

            GradientDrawable incorrectAnsDrawable = new GradientDrawable();
            int incorrectColor = Color.parseColor("#F1948A");
            incorrectAnsDrawable.setColor(incorrectColor);
            incorrectAnsDrawable.setStroke(2, incorrectColor);
            incorrectAnsDrawable.setCornerRadius(50);

            // Maps the letter to 1–4 and back again. For example, "C" becomes 3 and then stores
            // "C". Any other string leaves 0 and stores "S" again.
            int selectedOption = 0;
            switch (ansOfSelected) {
                case "A":
                    selectedOption = 1;
                    break;
                case "B":
                    selectedOption = 2;
                    break;
                case "C":
                    selectedOption = 3;
                    break;
                case "D":
                    selectedOption = 4;
                    break;
            }

            switch (selectedOption) {
                case 1:
                    givenAnswers.set(currentQuestion, "A");
                    break;
                case 2:
                    givenAnswers.set(currentQuestion, "B");
                    break;
                case 3:
                    givenAnswers.set(currentQuestion, "C");
                    break;
                case 4:
                    givenAnswers.set(currentQuestion, "D");
                    break;
                default:
                    // if not selected
                    givenAnswers.set(currentQuestion, "S");
            }

            // Compares every question, but only the entry equal to currentQuestion changes any
            // views, since view belongs to that page alone.
            for (int i = 0; i < questionIds.size(); i++) {
                // A match with correctAnswers means a correct pick. The option id is built from
                // the answer letter, so correctAnswers values must be exactly "A" to "D" for the
                // lookup to name an existing id.
                if (givenAnswers.get(i).equals(correctAnswers.get(i))) {
                    // if correct
                    if (currentQuestion ==
                            i) {
                        // The id is resolved by name. For example, "textViewOption" + "D" gives
                        // the resource id textViewOptionD in this package.
                        final TextView correctTextView =
                                (TextView) view.findViewById(getResources().getIdentifier("textViewOption" +
                                        correctAnswers.get(i), "id", getPackageName()));
                        correctTextView.setBackground(correctAnsDrawable);
                        Animation anim = createFadeOutAnimation();
                        correctTextView.startAnimation(anim);
                    }
                } else if (!givenAnswers.get(i).equals("S")) {
                    // else if incorrect but not un answered
                    if (currentQuestion ==
                            i) {
                        final TextView wrongTextView =
                                (TextView) view.findViewById(getResources().getIdentifier("textViewOption" +
                                        ansOfSelected, "id", getPackageName()));
                        wrongTextView.setBackground(incorrectAnsDrawable);
                        final TextView correctTextView =
                                (TextView) view.findViewById(getResources().getIdentifier("textViewOption" +
                                        correctAnswers.get(i), "id", getPackageName()));
                        correctTextView.setBackground(correctAnsDrawable);
                        Animation anim = createFadeOutAnimation();
                        correctTextView.startAnimation(anim);
                    }
                }
            }
        } else {
            Toast.makeText(PracticeSetQuestionActivity.this, "You cannot change your answer.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps back one page with a smooth scroll; on page 0 it shows a toast instead.
     */
    class PreviousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);

            // Previous Question
            int currentQuestion = viewPager.getCurrentItem();
            if (currentQuestion != 0) {
                viewPager.setCurrentItem(currentQuestion - 1, true);
            } else {
                Toast.makeText(PracticeSetQuestionActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Advances one page. On the last page it opens a non-cancelable submit confirmation, where YES
     * submits and No just dismisses.
     */
    class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);

            // Next Question
            int currentQuestion = viewPager.getCurrentItem();
            // The last index is size - 1. With 10 questions, tapping next on index 9 opens the
            // dialog instead of scrolling.
            if (currentQuestion != questionIds.size() - 1) {
                viewPager.setCurrentItem(currentQuestion + 1, true);
            } else {
                fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                dialogBuilder = new AlertDialog.Builder(PracticeSetQuestionActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("Do you want to submit the test ?");
                dialogBuilder.setPositiveButton("YES", new SubmitConfirmListener());
                dialogBuilder.setNegativeButton("No", null);
                dialogBuilder.show();
            }
        }

        /**
         * Confirming the dialog ends the quiz through submitQuiz, which finishes this activity.
         */
        class SubmitConfirmListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                submitQuiz();
            }
        }
    }

    class BookmarkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            bookmarkButton.startAnimation(fadeAnimation);

            toggleBookmark();
        }
    }

    /**
     * Flips the current question's bookmark in both the in-memory list and the database, and sets
     * the icon to match. Keeping the two in step lets onPageSelected derive the icon from the list
     * alone.
     */
    public void toggleBookmark() {
        String messageToastBookmark;
        int currentQuestion = viewPager.getCurrentItem();
        if (bookmarkedQuestions.contains(questionIds.get(currentQuestion))) {
            // Already bookmarked
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            // The argument is a String, so this is List.remove(Object): it removes the first equal
            // id, not an element by index.
            bookmarkedQuestions.remove(questionIds.get(currentQuestion));
            quizDatabase.removeQuestionId(questionIds.get(currentQuestion));
            messageToastBookmark = "Question removed";
        } else {
            // Not bookmarked
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            bookmarkedQuestions.add(questionIds.get(currentQuestion));
            quizDatabase.addQuestionId(questionIds.get(currentQuestion));
            messageToastBookmark = "Question saved";
        }
        Toast.makeText(PracticeSetQuestionActivity.this, messageToastBookmark, Toast.LENGTH_SHORT).show();
    }

    class ReportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            reportButton.startAnimation(fadeAnimation);

            reportQuestion();
        }
    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            shareButton.startAnimation(fadeAnimation);

            shareQuestion();
        }
    }


    /**
     * ACTION_SENDTO with a mailto URI restricts the chooser to email apps. The body names the
     * question by its questionNumbers entry.
     */
    public void reportQuestion() {
        int currentQuestion = viewPager.getCurrentItem();
        // Send mail using intent
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:reports@quizapp.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report on question from " + getString(R.string.app_name) + " App");
        intent.putExtra(Intent.EXTRA_TEXT, "I report on Question Number - " + questionNumbers.get(currentQuestion));
        startActivity(Intent.createChooser(intent, "Send Mail"));
    }

    /**
     * Shares the current question and its four lettered options as plain text, followed by a store
     * page URL built from this app's package name. The correct answer is not included. The strings
     * are sent as stored, without the Html.fromHtml conversion the pages apply.
     */
    public void shareQuestion() {
        // Get Current Question
        int currentQuestion = viewPager.getCurrentItem();

        // Get question information
        String questionText = questionTexts.get(currentQuestion) +
                "\nA). " + optionATexts.get(currentQuestion) +
                "\nB). " + optionBTexts.get(currentQuestion) +
                "\nC). " + optionCTexts.get(currentQuestion) +
                "\nD). " + optionDTexts.get(currentQuestion) +
                "\n\nTo check answer please download app. Link :\n";
        final String appPackageName = getApplicationContext().getPackageName();
        String link = "http://play.google.com/store/apps/details?id=" + appPackageName;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, questionText + link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    /**
     * Sets up the banner ad and toolbar, opens the database, reads the set's extras, loads
     * bookmarks and questions, and only then builds the views, because setupViews and the adapter
     * read the filled lists.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_set_question);

        // Initialize Facebook SDK.
        AudienceNetworkAds.initialize(this);

        // Facebook Ad View
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The prebuilt database must be opened before getQuestionIds and getQuestionPageList are
        // called below.
        quizDatabase = new QuizDatabaseHelper(PracticeSetQuestionActivity.this);
        quizDatabase.openPrebuiltDatabase();

        // Get practice set details from calling activity
        Bundle bundle = getIntent().getExtras();
        practiceSetId = bundle.getInt("practiceSetId");
        practiceSetName = bundle.getString("practiceSetName");
        // Passed to the page query alongside the set id.
        int totalQuestions = bundle.getInt("totalQuestions");

        setTitle(practiceSetName);

        // Retrieve bookmarked question ids
        bookmarkedQuestions = quizDatabase.getQuestionIds();

        // Each returned Question is split across the parallel lists in query order, which fixes
        // the page order.
        List<Question> allQuestions = quizDatabase.getQuestionPageList(practiceSetId, totalQuestions);

        // Get all questions list
        for (Question question:allQuestions) {
            // Add question information
            questionTexts.add(question.getQuestionText());
            optionATexts.add(question.getOptionA());
            optionBTexts.add(question.getOptionB());
            optionCTexts.add(question.getOptionC());
            optionDTexts.add(question.getOptionD());
            correctAnswers.add(question.getAnswer());
            explanations.add(question.getExplanation());
            // Every question starts unanswered, so selectOption accepts the first tap on each.
            givenAnswers.add("S");
            // Ids are stored as strings to match the bookmark list read from the database.
            questionIds.add(String.valueOf(question.getQuestionId()));
            questionNumbers.add(String.valueOf(question.getQuestionId()));
        }

        // With no questions the footer buttons are hidden and setupViews is not called, so no
        // pager adapter is set. onPrepareOptionsMenu shows an empty title in this case.
        if (questionIds.size() == 0) {
            // If no questions
            final LinearLayout layoutQuizFooter = (LinearLayout) findViewById(R.id.layoutQuizFooter);
            layoutQuizFooter.setVisibility(View.GONE);
            Toast.makeText(PracticeSetQuestionActivity.this, "No Questions", Toast.LENGTH_SHORT).show();
        } else {
            // Initialize ViewPager and Quiz Buttons
            setupViews();
            // Check network connection
            isNetworkConnected();
        }
    }

    /**
     * Needs at least one loaded question, since it reads questionIds.get(0) for the initial
     * bookmark icon.
     */
    public void setupViews() {

        // View Pager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Previous Button
        previousButton = (ImageView) findViewById(R.id.imageViewPrevious);
        previousButton.setOnClickListener(new PreviousClickListener());

        // Next Button
        nextButton = (ImageView) findViewById(R.id.imageViewNext);
        nextButton.setOnClickListener(new NextClickListener());

        // Bookmark Button
        bookmarkButton = (ImageView) findViewById(R.id.imageViewBookmark);
        bookmarkButton.setOnClickListener(new BookmarkClickListener());
        // The first page's icon is set here because onPageSelected does not fire for the page
        // shown initially.
        if (bookmarkedQuestions.contains(questionIds.get(0))) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
        }

        // Report Button
        reportButton = (ImageView) findViewById(R.id.imageViewReport);
        reportButton.setOnClickListener(new ReportClickListener());

        // Share Button
        shareButton = (ImageView) findViewById(R.id.imageViewShare);
        shareButton.setOnClickListener(new ShareClickListener());

        QuestionPagerAdapter adapter = new QuestionPagerAdapter();
        viewPager.setAdapter(adapter);
        // A limit equal to the question count keeps every created page alive. Backgrounds set by
        // selectOption therefore survive paging away and back; a recreated page would come from
        // instantiateItem without any highlighting.
        viewPager.setOffscreenPageLimit(questionIds.size());

        // Add an OnPageChangeListener
        viewPager.addOnPageChangeListener(new PageChangeListener());

    }

    /**
     * Builds one page per question from the parallel lists and wires each option tap to
     * selectOption with that page's view.
     */
    class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Get question information
            final View questionView =
                    LayoutInflater.from(PracticeSetQuestionActivity.this).inflate(R.layout.question_list_view, container, false);
            final TextView textViewQuestion = (TextView) questionView.findViewById(R.id.textViewQuestion);
            // The displayed number is position + 1, prefixed before the HTML conversion, so the
            // first page reads "1. " followed by its text.
            textViewQuestion.setText(Html.fromHtml((position + 1) + ". " + questionTexts.get(position)));

            // OptionA
            final TextView textViewOptionA = (TextView) questionView.findViewById(R.id.textViewOptionA);
            textViewOptionA.setText(Html.fromHtml(optionATexts.get(position)));
            // Each listener passes this page's own view, so selectOption colours options on the
            // page that was tapped.
            textViewOptionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(questionView, "A");
                }
            });

            // OptionB
            final TextView textViewOptionB = (TextView) questionView.findViewById(R.id.textViewOptionB);
            textViewOptionB.setText(Html.fromHtml(optionBTexts.get(position)));
            textViewOptionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(questionView, "B");
                }
            });

            // OptionC
            final TextView textViewOptionC = (TextView) questionView.findViewById(R.id.textViewOptionC);
            textViewOptionC.setText(Html.fromHtml(optionCTexts.get(position)));
            textViewOptionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(questionView, "C");
                }
            });

            // OptionD
            final TextView textViewOptionD = (TextView) questionView.findViewById(R.id.textViewOptionD);
            textViewOptionD.setText(Html.fromHtml(optionDTexts.get(position)));
            textViewOptionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(questionView, "D");
                }
            });

            // Set explanation of question
            final TextView textViewSolution = (TextView) questionView.findViewById(R.id.textViewSolution);
            // A null or empty explanation shows "Not available" instead.
            if (explanations.get(position) != null && !explanations.get(position).equals("")) {
                textViewSolution.setText(Html.fromHtml("Explanation : " + explanations.get(position)));
            } else {
                textViewSolution.setText(Html.fromHtml("Explanation : Not available"));
            }

            // Set result on the last question
            final TextView textViewResult = (TextView) questionView.findViewById(R.id.textViewResult);
            // The result button is made visible only on the last page; other pages keep the
            // visibility declared in the layout.
            if (position == questionIds.size() - 1) {
                textViewResult.setVisibility(View.VISIBLE);
            }

            // Shows the same non-cancelable submit confirmation as tapping next on the last page.
            textViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    textViewResult.startAnimation(fadeAnimation);

                    dialogBuilder = new AlertDialog.Builder(PracticeSetQuestionActivity.this);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage("Do you want to submit the test ?");
                    dialogBuilder.setPositiveButton("YES", new SubmitConfirmListener());
                    dialogBuilder.setNegativeButton("No", null);
                    dialogBuilder.show();
                }

                class SubmitConfirmListener implements DialogInterface.OnClickListener {
                    public void onClick(DialogInterface dialog, int which) {
                        submitQuiz();
                    }
                }
            });

            // The returned view itself serves as the page key, which isViewFromObject checks by
            // identity.
            container.addView(questionView, 0);
            return questionView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return questionIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Only page selection is handled; the scroll callbacks are intentionally empty overrides
     * required by the interface.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Dereferences optionsMenu, so the options menu must already be created when a page is
            // selected.
            int currentQuestion = viewPager.getCurrentItem();
            // Change Menu Title
            optionsMenu.findItem(R.id.action_submit_quiz).setTitle("" + (currentQuestion + 1) + " / " +
                    questionIds.size());

            // Toggle Bookmark Image
            if (bookmarkedQuestions.contains(questionIds.get(currentQuestion))) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            }
        }
    }

    /**
     * Each question counts as correct if its stored letter equals the answer, incorrect if it
     * differs and is not "S", and unanswered otherwise. For example, 10 questions with 6 matches
     * and 2 other letters give 6 correct, 2 incorrect and 2 unanswered.
     */
    @SuppressLint("WrongConstant")
    public void submitQuiz() {

        int sizeOfQuiz = questionIds.size();
        // Correct, Incorrect answers and unanswered questions
        int correct = 0;
        int incorrect = 0;
        int unAnswered;

        // Calculate correct and incorrect answers
        for (int i = 0; i < sizeOfQuiz; i++) {
            if (givenAnswers.get(i).equals(correctAnswers.get(i))) {
                correct += 1;
            } else if (!givenAnswers.get(i).equals("S")) {
                incorrect += 1;
            }
        }

        // Unanswered questions
        unAnswered = sizeOfQuiz - correct - incorrect;

        // List.toString gives a bracketed, comma-separated form such as "[12, 15]" or "[A, S]",
        // and this is the string form QuizResultActivity receives.
        String quizQuestionIds = questionIds.toString();
        String quizGivenAnswers = givenAnswers.toString();

        // Create instance of Intent
        Intent intent = new Intent(PracticeSetQuestionActivity.this, QuizResultActivity.class);

        Bundle bundle = new Bundle();
        // The status extra is always sent as an empty string from here.
        bundle.putString("quiz_status", "");
        bundle.putInt("quiz_right_answer", correct);
        bundle.putInt("quiz_wrong_answer", incorrect);
        bundle.putInt("quiz_un_attempt_question", unAnswered);
        bundle.putString("quiz_question_ids", quizQuestionIds);
        bundle.putString("quiz_given_answers", quizGivenAnswers);
        intent.putExtras(bundle);
        // The no-animation flag plus overridePendingTransition(0, 0) on both sides of the switch
        // suppress the transition animations.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // finish quiz activity
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // BackButton
    @Override
    public void onBackPressed() {
        // finish quiz activity
        PracticeSetQuestionActivity.this.finish();
    }

    /**
     * Created and attached to banner_container in onCreate; released in onDestroy.
     */
    private AdView adView;
    @Override
    public void onDestroy() {
        // Both resources are null-checked because onDestroy can run without onCreate having
        // reached their creation.
        if (adView != null) {
            adView.destroy();
        }
        if (quizDatabase != null) {
            quizDatabase.close();
        }
        super.onDestroy();
    }


    /**
     * The toolbar's up arrow behaves like back and finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's back arrow
            case android.R.id.home:
                PracticeSetQuestionActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the menu so onPageSelected can update the counter item's title later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_quiz_page, menu);
        // return true so that the menu pop up is opened
        return true;
    }

    /**
     * Sets the counter to the first page's "1 / n", or to an empty title when no questions were
     * loaded.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Show number of questions in Menu Option
        String showQuestionNumber = questionIds.size() != 0 ? "1" + " / " + questionIds.size() : "";
        menu.findItem(R.id.action_submit_quiz).setTitle(showQuestionNumber);
        return true;
    }

}

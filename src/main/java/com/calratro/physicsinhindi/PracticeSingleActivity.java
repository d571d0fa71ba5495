/*
 * Shows one practice question with its correct answer, loaded from the bundled quiz database, and
 * lets the user step to the previous or next question, report it by email, or share it. onCreate
 * reads the set id, set name, question count and 1-based start question from the launching Intent.
 * It fills parallel lists in which the same index describes one question, then renders the
 * question at startQuestion. Moving between questions never redraws in place: each move finishes
 * this activity and starts a fresh one with startQuestion shifted by one, so every field is
 * rebuilt from the database. A banner ad is hosted too, and onDestroy releases it along with the
 * database.
 */
package com.calratro.physicsinhindi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class PracticeSingleActivity extends AppCompatActivity {
    /**
     * Parallel lists filled together in onCreate: index i of every list describes the same
     * question, so they must always be appended together and read with the same index.
     */
    List<String> correctAnswers;
    Animation fadeAnimation;
    ImageView nextButton;
    ImageView previousButton;
    List<String> optionA;
    List<String> optionB;
    List<String> optionC;
    List<String> optionD;
    /**
     * Holds each question's id as text, the same values as questionIds; reportQuestion sends the
     * entry for the current question.
     */
    List<String> questionNumbers;
    List<String> questionTexts;
    List<String> questionIds;
    List<String> explanations;
    private AdView adView;

    /**
     * Returns true only when an active network exists and reports itself as connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * questionNumber is the 1-based position of the shown question within the loaded lists, taken
     * from the startQuestion extra; every list lookup subtracts one to get the index.
     */
    int practiceSetId, totalQuestions, questionNumber;
    String practiceSetName;
    QuizDatabaseHelper database;
    ImageView reportButton, shareButton;

    /**
     * The lists are created here, before onCreate, so each new instance starts with them empty;
     * Previous/Next navigation relies on this because it replaces the activity rather than reusing
     * it.
     */
    public PracticeSingleActivity() {
        optionA = new ArrayList<>();
        optionB = new ArrayList<>();
        optionC = new ArrayList<>();
        optionD = new ArrayList<>();
        questionTexts = new ArrayList<>();
        questionNumbers = new ArrayList<>();
        questionIds = new ArrayList<>();
        explanations = new ArrayList<>();
        correctAnswers = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice_single);

        // Facebook Start
        AudienceNetworkAds.initialize(this);

        // The banner is created, added to the layout's banner_container, then loaded; adView is
        // kept in a field so onDestroy can destroy it.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.loadAd();
        // Facebook Ends

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The prebuilt database is opened before any query below and stays open until onDestroy
        // closes it.
        database = new QuizDatabaseHelper(this);
        database.openPrebuiltDatabase();

        // All four extras are expected. getExtras() returns null for an Intent with no extras,
        // which would make the next line throw. startQuestion must lie between 1 and the number of
        // loaded questions, or the list lookups below throw IndexOutOfBoundsException.
        Bundle bundle = getIntent().getExtras();
        practiceSetId = bundle.getInt("practiceSetId");
        practiceSetName = bundle.getString("practiceSetName");
        totalQuestions = bundle.getInt("totalQuestions");
        questionNumber = bundle.getInt("startQuestion");

        setTitle(practiceSetName);

        // The whole set is loaded on every launch even though only one question is shown, because
        // the Next bound and the menu counter use the full list size.
        List<Question> quizQuestions = database.getSingleQuestionPage(practiceSetId, totalQuestions);

        for (Question quizQuestion : quizQuestions) {
            questionTexts.add(quizQuestion.getQuestionText());
            optionA.add(quizQuestion.getOptionA());
            optionB.add(quizQuestion.getOptionB());
            optionC.add(quizQuestion.getOptionC());
            optionD.add(quizQuestion.getOptionD());
            correctAnswers.add(quizQuestion.getAnswer());
            explanations.add(quizQuestion.getExplanation());
            questionIds.add(String.valueOf(quizQuestion.getQuestionId()));
            questionNumbers.add(String.valueOf(quizQuestion.getQuestionId()));
        }

        // Converts the 1-based number to a list index, e.g. startQuestion 3 gives index 2, and the
        // heading adds one back so it reads प्रश्न 3.
        int questionIndex = questionNumber - 1;

        TextView questionText = (TextView) findViewById(R.id.textViewQuestion);
        questionText.setText(Html.fromHtml("<b>प्रश्न " + (questionIndex + 1) + "</b>. " + questionTexts.get(questionIndex)));

        TextView answerText = (TextView) findViewById(R.id.textViewAnswer);
        String correctAnswer = "";
        // The stored answer is a letter. A to D pick the matching option text, e.g. answer "C" at
        // index 2 shows optionC.get(2); any other value leaves the answer blank instead of
        // failing.
        if (correctAnswers.get(questionIndex).equals("A")) {
            correctAnswer = optionA.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("B")) {
            correctAnswer = optionB.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("C")) {
            correctAnswer = optionC.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("D")) {
            correctAnswer = optionD.get(questionIndex);
        }
        // The question and option text pass through Html.fromHtml along with the bold labels, so
        // any HTML tags in the stored text are rendered rather than shown literally.
        answerText.setText(Html.fromHtml("<b>उत्तर</b> - " + correctAnswer));

        // Each of the four buttons gets its own listener, and every listener plays the fade_in
        // animation on its button before acting.
        previousButton = (ImageView) findViewById(R.id.imageViewPrevious);
        previousButton.setOnClickListener(new PreviousClickListener());

        nextButton = (ImageView) findViewById(R.id.imageViewNext);
        nextButton.setOnClickListener(new NextClickListener());

        reportButton = (ImageView) findViewById(R.id.imageViewReport);
        reportButton.setOnClickListener(new ReportClickListener());

        shareButton = (ImageView) findViewById(R.id.imageViewShare);
        shareButton.setOnClickListener(new ShareClickListener());

        isNetworkConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quiz_page, menu);
        return true;
    }

    /**
     * Destroys the ad view and closes the database before the superclass teardown. Both are
     * null-checked because onCreate may not have reached them.
     */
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
        int id = item.getItemId();

        // The up arrow enabled in onCreate only finishes this screen and returns to the caller.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the position counter as the menu item's title, e.g. question 4 with 12 loaded reads "4
     * / 12"; with nothing loaded the title is cleared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemCounter = menu.findItem(R.id.action_submit_quiz);

        if (questionIds.size() != 0) {
            itemCounter.setTitle(questionNumber + " / " + questionIds.size());
        } else {
            itemCounter.setTitle("");
        }

        return true;
    }

    /**
     * Goes back one question by relaunching this activity with startQuestion one lower; at
     * question 1 it only shows a toast.
     */
    class PreviousClickListener implements View.OnClickListener {
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);

            if (questionNumber == 1) {
                Toast.makeText(PracticeSingleActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(PracticeSingleActivity.this, PracticeSingleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("practiceSetName", practiceSetName);
                bundle.putInt("practiceSetId", practiceSetId);
                bundle.putInt("totalQuestions", totalQuestions);
                bundle.putInt("startQuestion", questionNumber - 1);
                i.putExtras(bundle);
                // Calling finish() before startActivity replaces this screen instead of stacking a
                // new one on it, so Back skips the visited questions and returns to the caller.
                finish();
                startActivity(i);
            }
        }
    }

    /**
     * Mirrors the previous listener, but the upper bound is the number of loaded questions rather
     * than the totalQuestions extra. For example, at 10 of 10 it shows a toast, and at 9 of 10 it
     * relaunches with startQuestion 10.
     */
    class NextClickListener implements View.OnClickListener {
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);

            if (questionNumber == questionIds.size()) {
                Toast.makeText(PracticeSingleActivity.this, "There is no next questions.", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(PracticeSingleActivity.this, PracticeSingleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("practiceSetName", practiceSetName);
                bundle.putInt("practiceSetId", practiceSetId);
                bundle.putInt("totalQuestions", totalQuestions);
                bundle.putInt("startQuestion", questionNumber + 1);
                i.putExtras(bundle);
                finish();
                startActivity(i);
            }
        }
    }

    class ReportClickListener implements View.OnClickListener {
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            reportButton.startAnimation(fadeAnimation);

            reportQuestion();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        public void onClick(View view) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            shareButton.startAnimation(fadeAnimation);

            shareQuestion();
        }
    }

    /**
     * Opens an email chooser. The subject carries the app name and the body carries the current
     * question's id, taken from questionNumbers at questionNumber - 1.
     */
    public void reportQuestion() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:reports@mail.example")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report on question from " + getString(R.string.app_name) + " App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "I report on Question Number - " + questionNumbers.get(questionNumber - 1));
        startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }

    /**
     * Builds a plain-text message from the current question, its answer resolved from the stored
     * letter in the same way as onCreate, and a Play Store link, then offers a share chooser.
     */
    public void shareQuestion() {
        String correctAnswer = "";

        int questionIndex = questionNumber - 1;

        if (correctAnswers.get(questionIndex).equals("A")) {
            correctAnswer = optionA.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("B")) {
            correctAnswer = optionB.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("C")) {
            correctAnswer = optionC.get(questionIndex);
        } else if (correctAnswers.get(questionIndex).equals("D")) {
            correctAnswer = optionD.get(questionIndex);
        }

        String text = "प्रश्न :- " + questionTexts.get(questionIndex) + "\nउत्तर - " + correctAnswer + "\n\nFor more questions download app. Link :\n";
        // The link is built from the installed package name, so it follows the application id
        // instead of a fixed string.
        String link = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text + link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }
}

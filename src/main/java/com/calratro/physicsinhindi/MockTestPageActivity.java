/*
 * Runs a timed mock test. onCreate opens the prebuilt database and loads the questions for the
 * test id in the intent extras. It spreads each question's fields into parallel lists indexed by
 * page position, with every given answer starting as "S". A ViewPager shows one question per page,
 * and tapping an option writes its letter into givenAnswers at the current page. Submission can
 * come from the menu, from next or the result view on the last page, or from the countdown running
 * out; it scores the lists position by position and hands the counts to QuizResultActivity.
 * quizFinished is shared by the submit and exit paths and the timer, so the timer stops once the
 * test ends.
 */
package com.calratro.physicsinhindi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class MockTestPageActivity extends AppCompatActivity {
    QuizDatabaseHelper database;
    String mockTestName;
    int mockTestId;
    /**
     * Parallel to questionIds and the option lists: index i always refers to the question on page
     * i.
     */
    List<String> correctAnswers = new ArrayList<String>();
    /**
     * Holds "A" to "D" for a chosen option or "S" for no choice; one entry per question is added
     * in onCreate, so set() by page position stays in range.
     */
    List<String> givenAnswers = new ArrayList<String>();
    AlertDialog.Builder dialogBuilder;
    /**
     * Set once the test is submitted or left. The countdown checks it on each tick and stops
     * itself, and onFinish checks it before submitting.
     */
    private boolean quizFinished = false;
    /** Cancelled in onDestroy, so a screen that is gone is never submitted by its countdown. */
    private CountDownTimer countDownTimer;
    /**
     * Option texts per question, filled in the same loop as questionIds so their sizes always
     * match.
     */
    List<String> optionAList = new ArrayList<String>();
    List<String> optionBList = new ArrayList<String>();
    List<String> optionCList = new ArrayList<String>();
    List<String> optionDList = new ArrayList<String>();
    List<String> questionList = new ArrayList<String>();
    /**
     * Despite its name, this list receives each question's difficulty value.
     */
    List<String> questionNumbers = new ArrayList<String>();
    List<String> questionIds = new ArrayList<String>();
    List<String> explanations = new ArrayList<String>();
    /**
     * Stays null until setupViews runs, which happens only when at least one question was loaded.
     */
    ViewPager viewPager = null;
    TextView questionCounterView;
    ImageView previousButton;
    ImageView nextButton;
    Animation fadeAnimation;

    private AdView adView;


    /**
     * Records the chosen letter for the page currently shown and paints the chosen option's view
     * with the selected background and the other three with the unselected one; view is the page
     * root whose four option views are restyled.
     */
    @SuppressLint("NewApi")
    public void selectOption(View view, String option) {
        // The answer slot comes from the pager's current item, which is the page on screen when
        // the option is tapped.
        int position = viewPager.getCurrentItem();
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setColor(Color.parseColor("#5DADE2"));
        selectedBackground.setStroke(2, Color.parseColor("#5DADE2"));
        selectedBackground.setCornerRadius(50);

        GradientDrawable unselectedBackground = new GradientDrawable();
        unselectedBackground.setColor(Color.parseColor("#D7DBDD"));
        unselectedBackground.setStroke(2, Color.parseColor("#D7DBDD"));
        unselectedBackground.setCornerRadius(50);

        TextView textViewA = (TextView) view.findViewById(R.id.textViewOptionA);
        TextView textViewB = (TextView) view.findViewById(R.id.textViewOptionB);
        TextView textViewC = (TextView) view.findViewById(R.id.textViewOptionC);
        TextView textViewD = (TextView) view.findViewById(R.id.textViewOptionD);

        // Any value other than "A" to "D" resets the slot to "S" and clears all four highlights.
        switch (option) {
            case "A": {
                givenAnswers.set(position, "A");
                textViewA.setBackground(selectedBackground);
                textViewB.setBackground(unselectedBackground);
                textViewC.setBackground(unselectedBackground);
                textViewD.setBackground(unselectedBackground);
                break;
            }
            case "B": {
                givenAnswers.set(position, "B");
                textViewA.setBackground(unselectedBackground);
                textViewB.setBackground(selectedBackground);
                textViewC.setBackground(unselectedBackground);
                textViewD.setBackground(unselectedBackground);
                break;
            }
            case "C": {
                givenAnswers.set(position, "C");
                textViewA.setBackground(unselectedBackground);
                textViewB.setBackground(unselectedBackground);
                textViewC.setBackground(selectedBackground);
                textViewD.setBackground(unselectedBackground);
                break;
            }
            case "D": {
                givenAnswers.set(position, "D");
                textViewA.setBackground(unselectedBackground);
                textViewB.setBackground(unselectedBackground);
                textViewC.setBackground(unselectedBackground);
                textViewD.setBackground(selectedBackground);
                break;
            }
            default: {
                givenAnswers.set(position, "S");
                textViewA.setBackground(unselectedBackground);
                textViewB.setBackground(unselectedBackground);
                textViewC.setBackground(unselectedBackground);
                textViewD.setBackground(unselectedBackground);
                break;
            }
        }
    }

    /**
     * Wires the pager, the previous and next buttons and the page counter; it needs
     * questionCounterView to be found first, because it writes the initial "1 / n" text.
     */
    public void setupViews() {

        questionCounterView.setText("1 / " + questionIds.size());

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        previousButton = (ImageView) findViewById(R.id.imageViewPrevious);

        previousButton.setOnClickListener(new PreviousClickListener());

        nextButton = (ImageView) findViewById(R.id.imageViewNext);

        nextButton.setOnClickListener(new NextClickListener());

        viewPager.setAdapter(new QuestionPagerAdapter());
        // Keeping every page alive matters, because instantiateItem does not redraw a saved choice
        // from givenAnswers; a page that was destroyed and rebuilt would lose its highlight even
        // though the answer is kept.
        viewPager.setOffscreenPageLimit(questionIds.size());
        viewPager.addOnPageChangeListener(new PageChangeListener());

    }

    @SuppressLint("WrongConstant")
    public void submitQuiz() {
        // Set before anything else so the countdown's next tick cancels itself and onFinish does
        // not submit a second time.
        quizFinished = true;

        int totalQuestions = questionIds.size();
        int correctAnswerCount = 0;
        int wrongAnswerCount = 0;


        // Scores position by position; for example, with 10 questions, 6 matching, 3 other letters
        // and 1 "S", the result is 6 right, 3 wrong and 10 - 6 - 3 = 1 unattempted.
        for (int i = 0; i < totalQuestions; i++) {
            if (givenAnswers.get(i).equals(correctAnswers.get(i))) {
                correctAnswerCount++;
            } else {
                // "S" marks a skipped question
                if (!givenAnswers.get(i).equals("S")) {
                    wrongAnswerCount++;
                }
            }

        }
        // List.toString gives bracketed, comma-separated text such as "[12, 15]", which is the
        // form the result screen receives.
        String quizQids = questionIds.toString(), givenAns = givenAnswers.toString();
        Intent intent = new Intent(this, QuizResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("quiz_status", "");
        bundle.putInt("quiz_right_answer", correctAnswerCount);
        bundle.putInt("quiz_wrong_answer", wrongAnswerCount);
        bundle.putInt("quiz_un_attempt_question", totalQuestions - correctAnswerCount - wrongAnswerCount);

        bundle.putString("quiz_question_ids", quizQids);
        bundle.putString("quiz_given_answers", givenAns);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The test screen is finished before the result screen starts, so going back from the
        // results does not return to a submitted test; both transitions are suppressed with zero
        // animations.
        finish();
        overridePendingTransition(0, 0);

        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by tapping outside, so the user must choose; "No" has no
        // listener and only closes it.
        dialogBuilder = new AlertDialog.Builder(MockTestPageActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("Are you sure you want to exit?");
        dialogBuilder.setPositiveButton("YES", new BackPressExitListener());
        dialogBuilder.setNegativeButton("No", null);
        dialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_page);

        // The banner ad is added to banner_container and loaded before the quiz content is set up.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        adContainer.addView(adView);

        adView.loadAd();



        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        database = new QuizDatabaseHelper(this);

        // The prebuilt file is copied from assets when missing, then opened.
        database.openPrebuiltDatabase();
        Bundle bundle = getIntent().getExtras();
        // getExtras() is used without a null check, so this screen expects the caller to supply
        // mockTestId, mockTestName and totalQuestions.
        mockTestId = bundle.getInt("mockTestId");
        mockTestName = bundle.getString("mockTestName");
        int totalQuizQuestions = bundle.getInt("totalQuestions");

        setTitle(mockTestName);

        // The test id and the requested question count are passed to the helper, and the returned
        // list sets how many pages the test has.
        List<Question> questions = database.getQuestionPage(mockTestId, totalQuizQuestions);

        for (Question question : questions) {
            questionList.add(question.getQuestionText());
            optionAList.add(question.getOptionA());
            optionBList.add(question.getOptionB());
            optionCList.add(question.getOptionC());
            optionDList.add(question.getOptionD());
            correctAnswers.add(question.getAnswer());
            explanations.add(question.getExplanation());
            // Every question starts unanswered, so one that is never touched counts as unattempted
            // at submission.
            givenAnswers.add("S");
            questionIds.add(String.valueOf(question.getQuestionId()));
            questionNumbers.add(String.valueOf(question.getDifficulty()));

        }

        questionCounterView = (TextView) findViewById(R.id.textViewCurrentQuestion);

        // With no questions, the footer is hidden and neither the pager nor the timer is created,
        // so nothing can trigger submitQuiz.
        if (questionIds.size() == 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layoutQuizFooter);
            layout.setVisibility(View.GONE);
            Toast.makeText(MockTestPageActivity.this, "No Questions", Toast.LENGTH_SHORT).show();

        } else {
            setupViews();
            // 15-minute countdown; the test is submitted when it runs out
            countDownTimer = new CountDownTimer(900000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Checked on every tick, so the timer stops within about one second after a
                    // submit or exit.
                    if (quizFinished) {
                        cancel();
                        return;
                    }

                    // Example: 754000 ms left gives 754 s, so 12 minutes and 34 seconds, shown as
                    // "12:34"; 65000 ms gives "01:05" because single digits get a leading zero.
                    long totalSeconds = millisUntilFinished / 1000;
                    long minutes = (totalSeconds / 60);
                    long seconds = (totalSeconds % 60);
                    String mins = minutes <= 9 && minutes >= 0 ? "0" + minutes : String.valueOf(minutes);
                    String secs = seconds <= 9 && seconds >= 0 ? "0" + seconds : String.valueOf(seconds);
                    // From the first tick onward, the countdown replaces the test name set earlier
                    // as the screen title.
                    setTitle("Time Left " + mins + ":" + secs);
                }

                @Override
                public void onFinish() {
                    // The flag stops a second submission if the test was already submitted or left
                    // just as time ran out.
                    if (!quizFinished) {
                        submitQuiz();
                    }

                }
            }.start();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quiz_page, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad, stops the countdown so it cannot submit after the screen is gone, and
        // closes the database helper opened in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (database != null) {
            database.close();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Submitting from the toolbar and leaving through the up arrow both ask for
            // confirmation first, just as the back button does.
            case R.id.action_submit_quiz:
                dialogBuilder = new AlertDialog.Builder(MockTestPageActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("Do you want to submit the test ?");
                dialogBuilder.setPositiveButton("YES", new SubmitClickListener());
                dialogBuilder.setNegativeButton("No", null);
                dialogBuilder.show();
                return true;

            case android.R.id.home:
                dialogBuilder = new AlertDialog.Builder(MockTestPageActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("Are you sure you want to exit?");
                dialogBuilder.setPositiveButton("YES", new HomeExitListener());
                dialogBuilder.setNegativeButton("No", null);
                dialogBuilder.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The fade only gives tap feedback; it does not delay the page change.
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeAnimation);

            int position = viewPager.getCurrentItem();
            // On the first page, no move is made and a toast explains why.
            if (position != 0) {
                viewPager.setCurrentItem(position - 1, true);
            } else {
                Toast.makeText(MockTestPageActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeAnimation);

            int position = viewPager.getCurrentItem();
            // On the last page, next asks to submit instead of moving past the end.
            if (position == questionIds.size() - 1) {
                fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                dialogBuilder = new AlertDialog.Builder(MockTestPageActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("Do you want to submit the test ?");
                dialogBuilder.setPositiveButton("YES", new SubmitConfirmListener());
                dialogBuilder.setNegativeButton("No", null);
                dialogBuilder.show();
            } else {
                viewPager.setCurrentItem(position + 1, true);
            }
        }

        class SubmitConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitQuiz();
            }
        }
    }

    class SubmitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            submitQuiz();
        }
    }

    class HomeExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Marks the test finished before closing, so the countdown does not submit a test that
            // was left.
            quizFinished = true;
            finish();
        }
    }

    class BackPressExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            quizFinished = true;
            finish();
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
            // The counter is one-based: page index 0 is shown as "1 / n".
            questionCounterView.setText((viewPager.getCurrentItem() + 1) + " / " + questionIds.size());

        }
    }

    /**
     * Pages are built from the parallel lists by index, and there is one page per entry in
     * questionIds.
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
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching, and then added at index 0 below; isViewFromObject relies
            // on the returned object being this same view.
            final View itemView = LayoutInflater.from(MockTestPageActivity.this).inflate(R.layout.question_list_view, container, false);

            TextView currentQuestionView = (TextView) itemView.findViewById(R.id.textViewQuestion);
            // Question, option and explanation texts go through Html.fromHtml, so markup stored
            // with the questions is rendered rather than shown as text.
            currentQuestionView.setText(Html.fromHtml((position + 1) + ". " + questionList.get(position)));


            TextView explanationTextView = (TextView) itemView.findViewById(R.id.textViewSolution);
            // A null or empty explanation falls back to a "Not available" line.
            explanationTextView.setText(Html.fromHtml(explanations.get(position) != null && !explanations.get(position).equals("") ?
                    "Explanation : " + explanations.get(position) : "Explanation : Not available"));

            TextView textViewOptionA = (TextView) itemView.findViewById(R.id.textViewOptionA);
            textViewOptionA.setText(Html.fromHtml(optionAList.get(position)));

            textViewOptionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "A");

                }
            });

            TextView textViewOptionB = (TextView) itemView.findViewById(R.id.textViewOptionB);
            textViewOptionB.setText(Html.fromHtml(optionBList.get(position)));
            textViewOptionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "B");
                }
            });

            TextView textViewOptionC = (TextView) itemView.findViewById(R.id.textViewOptionC);
            textViewOptionC.setText(Html.fromHtml(optionCList.get(position)));
            textViewOptionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "C");
                }
            });

            TextView textViewOptionD = (TextView) itemView.findViewById(R.id.textViewOptionD);
            textViewOptionD.setText(Html.fromHtml(optionDList.get(position)));
            textViewOptionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(itemView, "D");
                }
            });

            final TextView resultView = (TextView) itemView.findViewById(R.id.textViewResult);
            // The submit link is made visible only on the last page; other pages keep the
            // visibility set in the layout.
            if (position == questionIds.size() - 1) {
                resultView.setVisibility(View.VISIBLE);
            }

            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    resultView.startAnimation(fadeAnimation);

                    dialogBuilder = new AlertDialog.Builder(MockTestPageActivity.this);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage("Do you want to submit the test ?");
                    dialogBuilder.setPositiveButton("YES", new ResultSubmitListener());
                    dialogBuilder.setNegativeButton("No", null);
                    dialogBuilder.show();
                }

                class ResultSubmitListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitQuiz();
                    }
                }

            });
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}

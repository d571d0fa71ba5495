/*
 * Runs one timed multiple-choice quiz: onCreate loads random questions from QuizDatabaseHelper
 * into parallel lists that share one index per question, then a ViewPager shows one page per
 * question while a ten-minute countdown runs in the title. Tapping an option calls selectOption,
 * which stores the chosen letter in givenAnswers only once and colours that page. Every submit
 * path ends in submitQuiz: the toolbar menu, Next on the last page, the result link on a page, or
 * the timer running out. submitQuiz counts and scores the answers, may record the level, and hands
 * the tallies to QuizResultActivity. The quizFinished flag, set on submit or exit, keeps the
 * countdown from submitting a second time.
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
import android.view.MenuInflater;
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

public class QuizPageActivity extends AppCompatActivity {
	/**
	 * Correct letter per question, filled in the same loop and order as questionIds; submitQuiz
	 * and selectOption compare it by equals with givenAnswers at the same index.
	 */
	List<String> correctAnswers = new ArrayList<>();
	/**
	 * One entry per question, starting at "S" and replaced by a letter "A" to "D" on the first
	 * accepted tap; an "S" that does not match the correct answer counts as skipped in submitQuiz.
	 */
	List<String> givenAnswers = new ArrayList<>();

	String quizTitle;
	int currentLevel;
	TextView questionCounter;
	ViewPager viewPager;
	ImageView previousButton, nextButton;
	QuizDatabaseHelper quizRepository;
	AlertDialog.Builder dialogBuilder;
	Animation fadeAnimation;
	private AdView bannerAd;
	/**
	 * Set on submit or exit. The countdown checks it on every tick and cancels itself, and onFinish
	 * checks it too, so a quiz that has already ended is not submitted again.
	 */
	private boolean quizFinished = false;
	/** Cancelled in onDestroy, so a screen that is gone is never submitted by its countdown. */
	private CountDownTimer countDownTimer;

	/**
	 * Per-question texts, ids and values, all appended in the same loop in onCreate so that index
	 * i in every list refers to the same question; any new per-question list must be filled there
	 * too to stay aligned.
	 */
	List<String> optionATexts = new ArrayList<>();
	List<String> optionBTexts = new ArrayList<>();
	List<String> optionCTexts = new ArrayList<>();
	List<String> optionDTexts = new ArrayList<>();
	List<String> questionTexts = new ArrayList<>();
	List<String> questionMarks = new ArrayList<>();
	List<String> questionIds = new ArrayList<>();
	List<String> explanations = new ArrayList<>();

	public QuizPageActivity() {
		viewPager = null;
	}

	/**
	 * Fades a view from opaque to clear over 350 ms and, with one reversed repeat, back again, so
	 * one flash lasts about 700 ms; a new instance is built on each call.
	 */
	public Animation createFadeAnimation() {
		Animation fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(350);
		fadeAnimation.setInterpolator(new LinearInterpolator());
		fadeAnimation.setRepeatCount(1);
		fadeAnimation.setRepeatMode(Animation.REVERSE);
		return fadeAnimation;
	}

	// Records the chosen option and highlights the correct one (and the wrong choice, if any)
	@SuppressLint("NewApi")
	public void selectOption(View view, String selected) {


		// Only the page currently shown is treated as the answered one, so view must be the root
		// of that page, as passed in by QuestionPagerAdapter.
		int currentQuestion = viewPager.getCurrentItem();
		// An answer is accepted only while the slot still holds "S"; once a letter is stored,
		// later taps on that question only show the toast.
		if(givenAnswers.get(currentQuestion).equals("S")){
			GradientDrawable correctBackground = new GradientDrawable();
			correctBackground.setColor(Color.parseColor("#82E0AA"));
			correctBackground.setStroke( 2, Color.parseColor("#82E0AA") );

			correctBackground.setCornerRadius( 50 );


			GradientDrawable wrongBackground = new GradientDrawable();
			wrongBackground.setColor(Color.parseColor("#F1948A"));
			wrongBackground.setStroke( 2, Color.parseColor("#F1948A") );

			wrongBackground.setCornerRadius( 50 );

			// Any value other than "A" to "D" leaves the slot at "S", so the question stays open
			// and nothing is highlighted below.
			switch (selected) {
				case "A":
					givenAnswers.set(currentQuestion, "A");
					break;
				case "B":
					givenAnswers.set(currentQuestion, "B");
					break;
				case "C":
					givenAnswers.set(currentQuestion, "C");
					break;
				case "D":
					givenAnswers.set(currentQuestion, "D");
					break;
				default:
					givenAnswers.set(currentQuestion, "S");
					break;
			}
			int questionCount = questionIds.size();

			// The loop visits each question but acts only where i equals the current page, so only
			// that page's option views change.
			for (int i = 0; i < questionCount; i++) {
				TextView textView;
				if (givenAnswers.get(i).equals(correctAnswers.get(i))) {
					if (currentQuestion == i) {
						// Option views are looked up by resource name inside the page view; for
						// example, a correct answer of "C" resolves the id named textViewOptionC.
						textView = view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()));
						textView.setBackground(correctBackground);
						textView.startAnimation(createFadeAnimation());
					}
				} else if (!givenAnswers.get(i).equals("S")) {
					if (currentQuestion == i) {
						textView = view.findViewById(getResources().getIdentifier("textViewOption" + selected, "id", getPackageName()));
						textView.setBackground(wrongBackground);

						textView = view.findViewById(getResources().getIdentifier("textViewOption" + correctAnswers.get(i), "id", getPackageName()));
						textView.setBackground(correctBackground);
						textView.startAnimation(createFadeAnimation());

					}

				}
			}
		}
		else
			Toast.makeText(this, "You cannot change your answer.", Toast.LENGTH_SHORT)
			.show();

	}

	public void setupViews() {


		// Expects questionCounter to be set already; onCreate assigns it before calling here.
		questionCounter.setText("1 / " + questionIds.size());
		viewPager = findViewById(R.id.viewPager);
		previousButton = findViewById(R.id.imageViewPrevious);
		previousButton.setOnClickListener(new PreviousButtonListener());
		nextButton = findViewById(R.id.imageViewNext);
		nextButton.setOnClickListener(new NextButtonListener());
		QuestionPagerAdapter questionPagerAdapter = new QuestionPagerAdapter();
		viewPager.setAdapter(questionPagerAdapter);
		// Keeping every page alive means the colours painted by selectOption remain when paging
		// back, since instantiateItem builds fresh pages without them.
		viewPager.setOffscreenPageLimit(questionIds.size());
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@SuppressLint("WrongConstant")
	public void submitQuiz() {
		// Set first so the countdown, which checks the flag on each tick and in onFinish, stops
		// instead of submitting again.
		quizFinished = true;
		int questionCount = questionIds.size();
		int correctCount = 0;
		int score;
		int skippedCount;
		String questionIdList;
		int wrongCount = 0;
		for (int i = 0; i < questionCount; i++) {
			if (givenAnswers.get(i).equals(correctAnswers.get(i))) {
				correctCount++;
			} else if (!givenAnswers.get(i).equals("S")) {
				wrongCount++;
			}
		}
		// Worked example: 10 questions with 6 correct and 3 wrong give 1 skipped and a score of
		// 6*3-3 = 15; the score can go negative, e.g. 0 correct and 4 wrong give -4.
		skippedCount = questionCount - correctCount - wrongCount;
		// Three points per correct answer, minus one per wrong answer
		score = (correctCount * 3) - wrongCount;
		// The lists are passed in their toString form, e.g. "[12, 7]" for ids and "[A, S]" for
		// answers, so the next screen receives one bracketed, comma-separated string for each.
		questionIdList = questionIds.toString();
		String answerResult = givenAnswers.toString();
		String unlockMessage;
		// At least five correct answers are needed before the score is stored through
		// addQuizLevel; below that nothing is written.
		if (correctCount >= 5) {
			quizRepository.addQuizLevel(score);
			unlockMessage = "Success! You have unlocked the next level";
		} else {
			unlockMessage = "Level "+currentLevel+" not completed please try again";
		}

		Intent intent = new Intent(this, QuizResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("quiz_status", unlockMessage);
		bundle.putInt("quiz_right_answer", correctCount);
		bundle.putInt("quiz_wrong_answer", wrongCount);
		bundle.putInt("quiz_un_attempt_question", skippedCount);
		bundle.putString("quiz_question_ids", questionIdList);
		bundle.putString("quiz_given_answers", answerResult);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// This screen finishes before the result screen starts, and both transitions are set to 0,
		// 0 so no animation plays in either direction.
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);


	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; super is not called, so only YES in this dialog closes the
		// screen.
		dialogBuilder = new AlertDialog.Builder(this );
		dialogBuilder.setCancelable(false);
		dialogBuilder.setMessage("Are you sure you want to exit?");
		dialogBuilder.setPositiveButton("YES", new ExitConfirmListener());
		dialogBuilder.setNegativeButton("No", null);
		dialogBuilder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_page);
		AudienceNetworkAds.initialize(this);
		// Instantiate an AdView view
		bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.banner_container);

		// Add the ad view to your activity layout
		adContainer.addView(bannerAd);

		// Request an ad
		bannerAd.loadAd();
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Opened here and closed in onDestroy; the same helper later records the level in
		// submitQuiz.
		quizRepository = new QuizDatabaseHelper(this);
		quizRepository.openPrebuiltDatabase();
		// Expects the extras quiz_level and quiz_title from the starting intent; once the
		// countdown runs, its ticks overwrite the title with the time left.
		Bundle bundle = getIntent().getExtras();
		currentLevel = bundle.getInt("quiz_level");
		quizTitle = bundle.getString("quiz_title");
		setTitle(quizTitle);
		List<Question> questionsList = quizRepository.getRandomQuestions();
		for (Question quizQuestion : questionsList) {
			questionTexts.add(quizQuestion.getQuestionText());
			optionATexts.add(quizQuestion.getOptionA());
			optionBTexts.add(quizQuestion.getOptionB());
			optionCTexts.add(quizQuestion.getOptionC());
			optionDTexts.add(quizQuestion.getOptionD());
			correctAnswers.add(quizQuestion.getAnswer());
			explanations.add(quizQuestion.getExplanation());
			// "S" marks a question that has not been answered yet
			givenAnswers.add("S");
			questionIds.add(String.valueOf(quizQuestion.getQuestionId()));
			questionMarks.add(String.valueOf(quizQuestion.getDifficulty()));
		}
		questionCounter = findViewById(R.id.textViewCurrentQuestion);
		// With no questions the footer is hidden, setupViews is skipped and no timer starts, so
		// viewPager stays null.
		if (questionIds.size() == 0) {
			LinearLayout layoutQuizFooter = findViewById(R.id.layoutQuizFooter);
			layoutQuizFooter.setVisibility(View.GONE);
			Toast.makeText(this, "No Questions", Toast.LENGTH_SHORT)
					.show();
		} else {
			setupViews();
			// 600000 ms is ten minutes, ticking every 1000 ms; running out calls submitQuiz unless
			// the quiz has already ended.
			countDownTimer = new CountDownTimer(600000, 1000) {
				public void onTick(long millisUntilFinished) {
					if(quizFinished)
						this.cancel();
					else{
					// Example: 545000 ms left gives 545 s, which splits into 9 minutes and 5
					// seconds and is shown as "09:05" after zero padding.
					long seconds = millisUntilFinished / 1000;
					String secondString;
					String minuteString;
					long minute = seconds / 60;
					seconds = seconds%60;
					if(minute<=9 && minute>=0)
						minuteString = "0"+String.valueOf(minute);
					else
						minuteString = String.valueOf(minute);
					if(seconds<=9 && seconds>=0)
						secondString = "0"+String.valueOf(seconds);
					else
						secondString = String.valueOf(seconds);

						setTitle("Time Left " + minuteString+":"+secondString);
					}

				}

				public void onFinish() {
					if (!quizFinished)
						submitQuiz();
				}
			}.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_quiz_page, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (quizRepository != null) {
			quizRepository.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home asks before leaving, and the submit item asks before calling submitQuiz; any other
		// item goes to the superclass.
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setMessage("Are you sure you want to exit?");
				dialogBuilder.setPositiveButton("YES", new ExitListener());
				dialogBuilder.setNegativeButton("No", null);
				dialogBuilder.show();
				return true;
			case R.id.action_submit_quiz:
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setMessage("Do you want to submit the quiz ?");
				dialogBuilder.setPositiveButton("YES", new SubmitConfirmListener());
				dialogBuilder.setNegativeButton("No", null);
				dialogBuilder.show();
				return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	class ExitConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Marks the quiz over before closing, so the countdown cancels itself on its next tick
			// instead of submitting.
			quizFinished = true;
			finish();
		}
	}
	class NextButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.fade_in);
			nextButton.startAnimation(fadeAnimation);
			int currentQuestion = viewPager.getCurrentItem();
			// On the last page, Next turns into a submit prompt instead of moving on.
			if (currentQuestion != questionIds.size() - 1) {
				viewPager.setCurrentItem(currentQuestion + 1, true);
			} else {
				dialogBuilder = new AlertDialog.Builder(QuizPageActivity.this);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setMessage("Do you want to submit the quiz ?");
				dialogBuilder.setPositiveButton("YES", new NextSubmitListener());
				dialogBuilder.setNegativeButton("No", null);
				dialogBuilder.show();
			}
		}
		class NextSubmitListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitQuiz();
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
			// Pages are numbered from one for display, so item 0 of 10 shows "1 / 10".
			questionCounter.setText((viewPager.getCurrentItem() + 1) + " / " + questionIds.size());
		}
	}
	class PreviousButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.fade_in);
			previousButton.startAnimation(fadeAnimation);
			int currentQuestion = viewPager.getCurrentItem();
			if (currentQuestion != 0) {
				viewPager.setCurrentItem(currentQuestion - 1, true);
			} else {
				Toast.makeText(QuizPageActivity.this, "There is no previous questions.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Builds each question page on demand from the parallel lists at the same position; the page
	 * count equals the number of question ids.
	 */
	class QuestionPagerAdapter extends PagerAdapter {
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
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View rootView = LayoutInflater.from(QuizPageActivity.this).inflate(R.layout.question_list_view, container, false);
			TextView questionText = rootView.findViewById(R.id.textViewQuestion);

			// Question and option texts are parsed as HTML, so markup stored with the questions is
			// rendered rather than shown literally.
			questionText.setText(Html.fromHtml((position + 1) + ". " + questionTexts.get(position)));
			TextView optionA = rootView.findViewById(R.id.textViewOptionA);
			optionA.setText(Html.fromHtml(optionATexts.get(position)));
			optionA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each option passes rootView rather than the tapped view, so selectOption can
					// find every option of this page by id.
					selectOption(rootView, "A");
				}
			});

			TextView optionB = rootView.findViewById(R.id.textViewOptionB);
			optionB.setText(Html.fromHtml(optionBTexts.get(position)));
			optionB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectOption(rootView, "B");
				}
			});

			TextView optionC = rootView.findViewById(R.id.textViewOptionC);
			optionC.setText(Html.fromHtml(optionCTexts.get(position)));
			optionC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectOption(rootView, "C");
				}
			});

			TextView optionD = rootView.findViewById(R.id.textViewOptionD);
			optionD.setText(Html.fromHtml(optionDTexts.get(position)));
			optionD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectOption(rootView, "D");
				}
			});

			TextView textViewSolution = rootView.findViewById(R.id.textViewSolution);
			// A null or empty explanation shows the "Not available" text instead.
			if (explanations.get(position) != null && !explanations.get(position).equals("")) {
				textViewSolution.setText(Html.fromHtml("Explanation : " + explanations.get(position)));
			} else
				textViewSolution.setText(Html.fromHtml("Explanation : Not available"));
			TextView resultView = rootView.findViewById(R.id.textViewResult);
			// The result link is made visible only on the page at position 9, the tenth question;
			// on other pages it keeps the visibility set in the layout.
			if(position==9)
				resultView.setVisibility(View.VISIBLE);
			resultView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.fade_in);
					resultView.startAnimation(fadeAnimation);
					dialogBuilder = new AlertDialog.Builder(QuizPageActivity.this);
					dialogBuilder.setCancelable(false);
					dialogBuilder.setMessage("Do you want to submit the quiz ?");
					dialogBuilder.setPositiveButton("YES", new ViewSubmitListener());
					dialogBuilder.setNegativeButton("No", null);
					dialogBuilder.show();
				}
				class ViewSubmitListener implements DialogInterface.OnClickListener {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitQuiz();
					}
				}
			});

			container.addView(rootView, 0);
			return rootView;
		}

	}

	class ExitListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Like ExitConfirmListener: marks the quiz over so the countdown stops, then closes
			// the screen.
			quizFinished = true;
			finish();
		}
	}

	class SubmitConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			submitQuiz();
		}
	}
}

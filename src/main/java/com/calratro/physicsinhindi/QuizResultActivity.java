/*
 * Shows the outcome of one quiz: onCreate reads the tallies, the status message and the id and
 * answer strings from the extras built by QuizPageActivity.submitQuiz. It fills three count views
 * and draws a three-slice pie chart of the counts. A banner ad is placed in the layout, and an
 * interstitial is shown as soon as it finishes loading. viewSolution passes the id and answer
 * strings unchanged to QuizSolutionActivity, and shareApp sends a plain-text share message. The
 * ads and the database helper opened in onCreate are released in onDestroy.
 */
package com.calratro.physicsinhindi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class QuizResultActivity extends AppCompatActivity {
	int correctCount;
	int skippedCount;
	int wrongCount;
	int viewSolutionCount = 0;
	String questionIds;
	String givenAnswers;
	String status;
	QuizDatabaseHelper quizRepository;
	Animation fadeAnimation;
	PieChart pieChart;
	ArrayList<Entry> chartEntries;
	ArrayList<String> pieLabels;
	PieDataSet pieDataSet;
	PieData pieData;

	private AdView bannerAd;
	private InterstitialAd interstitialAd;

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * the first check ends the evaluation.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Forwards both strings under the keys they arrived with, so the solution screen reads the
	 * same bracketed list text built by toString in the quiz screen.
	 */
	private void openSolutionScreen() {
		Intent intent = new Intent(this, QuizSolutionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("quiz_question_ids", questionIds);
		bundle.putString("quiz_given_answers", givenAnswers);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void addChartEntries() {
		// Appending "f" and parsing yields the count as a float, e.g. 6 becomes 6.0; the x indices
		// 0, 1 and 2 line up with the label order in addChartLabels and the colour order set in
		// onCreate.
		chartEntries.add(new BarEntry(Float.parseFloat(this.correctCount + "f"), 0));
		chartEntries.add(new BarEntry(Float.parseFloat(this.wrongCount + "f"), 1));
		chartEntries.add(new BarEntry(Float.parseFloat(this.skippedCount + "f"), 2));
	}

	public void addChartLabels() {
		// Order must match addChartEntries: correct, incorrect, skipped.
		pieLabels.add("Correct");
		pieLabels.add("Incorrect");
		pieLabels.add("Skipped");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_result);
		AudienceNetworkAds.initialize(this);
		// Instantiate an AdView view
		bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

		// Add the ad view to your activity layout
		adContainer.addView(bannerAd);

		// Request an ad
		bannerAd.loadAd();
		interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

// Set a listener to get notified on changes or when the user interact with the ad.
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
			}

			// Shows the interstitial right after loading completes, so it appears over this screen
			// without any user action.
			@Override
			public void onAdLoaded(Ad ad) {
// Interstitial ad is loaded and ready to be displayed
// Show the ad
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
			}
		});
interstitialAd.loadAd();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		quizRepository = new QuizDatabaseHelper(this);
		quizRepository.openPrebuiltDatabase();
		Bundle bundle = getIntent().getExtras();
		// These keys match the ones put by submitQuiz in QuizPageActivity.
		this.correctCount = bundle.getInt("quiz_right_answer");
		this.wrongCount = bundle.getInt("quiz_wrong_answer");
		this.skippedCount = bundle.getInt("quiz_un_attempt_question");
		this.questionIds = bundle.getString("quiz_question_ids");
		this.givenAnswers = bundle.getString("quiz_given_answers");
		this.status = bundle.getString("quiz_status");
		((TextView) findViewById(R.id.textViewCorrect)).setText(String.valueOf(this.correctCount));
		((TextView) findViewById(R.id.textViewIncorrect)).setText(String.valueOf(this.wrongCount));
		((TextView) findViewById(R.id.textViewSkipped)).setText(String.valueOf(this.skippedCount));
		TextView textViewQuizMessage = (TextView) findViewById(R.id.textViewQuizMessage);
		// An empty status hides the message view; submitQuiz sets a non-empty message on both of
		// its branches.
		if (status.equals("")) {
			textViewQuizMessage.setVisibility(View.GONE);
		} else {
			textViewQuizMessage.setText(status);
		}
		this.pieChart = (PieChart) findViewById(R.id.chart1);
		this.chartEntries = new ArrayList<>();
		this.pieLabels = new ArrayList<>();
		addChartEntries();
		addChartLabels();
		this.pieDataSet = new PieDataSet(this.chartEntries, "");
		this.pieData = new PieData(this.pieLabels, this.pieDataSet);
		this.pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
		// Slice colours follow the entry order: green for correct, red for incorrect, yellow for
		// skipped.
		int[] colors = {Color.parseColor("#7DCEA0"), Color.parseColor("#F1948A"), Color.parseColor("#F7DC6F")};
		ArrayList<Integer> colorsList = new ArrayList<>();
		for (int color : colors) {
			colorsList.add(color);
		}
		this.pieDataSet.setColors(colorsList);
		this.pieDataSet.setValueFormatter(new PercentFormatter());
		// With percent values on, each slice is labelled by its share of the total, e.g. counts 6,
		// 3 and 1 show 60%, 30% and 10%.
		this.pieChart.setUsePercentValues(true);
		this.pieChart.setDrawSliceText(false);
		this.pieChart.setData(this.pieData);
		this.pieChart.setDescription("");
		this.pieChart.getLegend().setEnabled(false);
		this.pieChart.animateY(1000);
	}

	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (quizRepository != null) {
			quizRepository.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void shareApp(View view) {
		this.fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		view.startAnimation(this.fadeAnimation);
		String appPackageName = getApplicationContext().getPackageName();
		String shareExtra = getResources().getString(R.string.share_app);
		// The shared text is the share_app string followed directly by this app's store page
		// address, built from the package name.
		String appLinkUrl = "http://play.google.com/store/apps/details?id=" + appPackageName;
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareExtra + appLinkUrl);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	public void viewSolution(View view) {
		this.fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		view.startAnimation(this.fadeAnimation);
		this.viewSolutionCount++;
		isNetworkAvailable();
		openSolutionScreen();
	}
}

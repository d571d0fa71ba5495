/*
 * Shows the practice menu for the category named in the intent extras and uses that name as the
 * screen title. It also shows a banner ad and offers a share action in the toolbar. The two
 * practice handlers both open PracticeSetListActivity with the same category; only the
 * practiceType extra differs.
 */
package com.calratro.physicsinhindi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class PracticeActivity extends AppCompatActivity {
    String categoryName;
    Animation fadeAnimation;
    private AdView adView;


    /**
     * Sends plain text, made of the share_app string followed by the app's store page link built
     * from its package name, through an ACTION_SEND chooser.
     */
    public void shareApp() {
        String packageName = getApplicationContext().getPackageName();
        String message = getResources().getString(R.string.share_app);
        String googlePlayLink = "http://play.google.com/store/apps/details?id=" + packageName;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message + googlePlayLink);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        adContainer.addView(adView);

        adView.loadAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // getExtras() is used without a null check, so callers must provide categoryName; it is
        // stored for the practice buttons to pass on.
        Bundle bundle = getIntent().getExtras();
        categoryName = bundle.getString("categoryName");


        setTitle(categoryName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroys the banner ad created in onCreate before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share:
                shareApp();
                return true;
            // The up arrow closes this screen directly, with no confirmation.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the set list in "Objective" mode for this category after a short fade on the tapped
     * view.
     */
    public void practiceQuiz(View view) {
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        view.startAnimation(fadeAnimation);
        Intent intent = new Intent(this, PracticeSetListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putString("practiceType", "Objective");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same as practiceQuiz except that practiceType is "Single", which is the only value the set
     * list receives differently.
     */
    public void practiceSingle(View view) {
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        view.startAnimation(fadeAnimation);
        Intent intent = new Intent(this, PracticeSetListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putString("practiceType", "Single");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

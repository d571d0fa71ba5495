/*
 * Serves as the app's home screen. It sets up a banner ad, the toolbar and the navigation drawer,
 * then fills the question database only when it is empty. When a network is available, it may show
 * a rate prompt and starts a background check of the version published on the Play Store. Home
 * buttons store a screen key in pendingScreen, and openSelectedScreen maps that key to the
 * activity to start. The rate prompt and the update dialog share dialogBuilder, so only the first
 * one built can appear in this activity instance.
 */
package com.calratro.physicsinhindi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by the rate prompt or the update dialog and never reset, so at most one of the two
     * dialogs is shown per activity instance; the rate prompt runs first in onCreate, so if it
     * shows, the update dialog is skipped.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Key read by openSelectedScreen; an empty or unknown value makes that method return without
     * starting anything.
     */
    String pendingScreen = "";
    /**
     * Counts taps on the practice, test and quiz buttons for the life of this activity;
     * viewCategory reads it without changing it.
     */
    int clickCount = 0;
    private AdView bannerAd;
    /** Cancelled in onDestroy, so no dialog is shown on a screen that is gone. */
    private AsyncTask<Void, String, String> updateCheckTask;

    private boolean isNetworkAvailable() {
        // True only when there is an active network and it reports itself connected; a null active
        // network means offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    private String getAppVersion() {
        // Stays null if the package manager cannot find this package, and isNewerVersion then
        // reports no update.
        String currentVersion = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * Compares dotted versions number by number, so "1.10" is newer than "1.9" and "1.0.1" newer
     * than "1.0". A missing installed version, or a part that is not a number, is never newer.
     */
    private static boolean isNewerVersion(String installed, String published) {
        if (installed == null) {
            return false;
        }
        // The dot is escaped because split takes a regular expression; an unescaped dot would
        // match every character.
        String[] current = installed.split("\\."), latest = published.split("\\.");
        try {
            for (int i = 0; i < Math.max(current.length, latest.length); i++) {
                // Missing trailing parts count as 0, so "1.0" and "1.0.0" compare as equal, and
                // trim lets parts with surrounding spaces still parse.
                int currentPart = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
                int latestPart = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
                if (currentPart != latestPart) {
                    // The first differing part decides the result; for installed "2.0" and
                    // published "1.9", part 0 gives 2 against 1, so this returns false.
                    return currentPart < latestPart;
                }
            }
        } catch (NumberFormatException e) {
            // An unreadable version offers no update.
        }
        // Reached when every part matches, or when a part failed to parse.
        return false;
    }

    private void openSelectedScreen() {
        Intent intent;
        Bundle bundle;
        String title;
        // Practice and Quiz pass a "categoryName" extra to the next screen; Category and Test open
        // with no extras.
        if (pendingScreen.equals("Home_Practice")) {
            intent = new Intent(this, PracticeActivity.class);
            bundle = new Bundle();
            title = getString(R.string.home_practice);
            bundle.putString("categoryName", title);
            intent.putExtras(bundle);
        } else if (pendingScreen.equals("Home_Category")) {
            intent = new Intent(this, CategoryActivity.class);

        } else if (pendingScreen.equals("Home_Quiz")) {
            intent = new Intent(this, QuizLevelActivity.class);
            bundle = new Bundle();
            title = "Choose Level";
            bundle.putString("categoryName", title);
            intent.putExtras(bundle);
        } else if (pendingScreen.equals("Home_Test")) {
            intent= new Intent(this, MockTestListActivity.class);
        } else {
            // An unrecognised key starts no activity.
            return;
        }
        startActivity(intent);
    }

    public void openDeveloperPage() {
        // Opens the store app's publisher search. NO_HISTORY keeps the store screen out of the
        // back stack, and NEW_DOCUMENT, available only from API 21, is added only on those
        // devices.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + "Example Apps"));
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme; the same search is then
            // opened as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id="
                            + "Example Apps")));
        }
    }

    public void openAppPage(String packageName) {
        // Same launch pattern as openDeveloperPage, but for this package's details page, with a
        // web URL as fallback.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id="
                        + packageName));
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * The "date_first_launch" preference holds the next time the prompt may appear, not the first
     * launch. The first call stores now plus 2 hours, so no prompt appears on first launch. RATE
     * NOW pushes the next prompt 3 days out and opens the store page, NO,THANKS pushes it 1 day,
     * and LATER pushes it 3 days. The dialog cannot be cancelled, so one of these buttons always
     * sets the next time.
     */
    public void showRateDialog() {

        String appName = getResources().getString(R.string.app_rater);
        SharedPreferences prefs = getSharedPreferences("rate_us", MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = prefs.edit();
        Long nextPromptTime = prefs.getLong("date_first_launch", 0);
        // Zero means the key was never written; 1000*60*60*2 is 7,200,000 ms, or two hours.
        if (nextPromptTime == 0) {
            nextPromptTime = System.currentTimeMillis() + (1000 * 60 * 60 * 2);
            prefEditor.putLong("date_first_launch", nextPromptTime);
            prefEditor.apply();
        }
        // The null check stops a second rate dialog, or one after the update dialog, from being
        // built in this activity instance.
        if (System.currentTimeMillis() >= nextPromptTime && dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle("Rate this App");
            dialogBuilder.setMessage(appName);
            dialogBuilder.setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String package_name = getApplicationContext().getPackageName();
                    // 1000*60*60*24*3 is 259,200,000, which fits in an int, so the sum does not
                    // overflow before it is widened to long.
                    long rate_time = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 3);
                    if (prefEditor != null) {
                        prefEditor.putLong("date_first_launch", rate_time);
                        prefEditor.apply();
                    }
                    openAppPage(package_name);
                }
            });
            dialogBuilder.setNegativeButton("NO,THANKS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    long nextPromptTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24);
                    if (prefEditor != null) {
                        prefEditor.putLong("date_first_launch", nextPromptTime);
                        prefEditor.apply();
                    }
                }
            });
            dialogBuilder.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    long nextPromptTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 3);
                    if (prefEditor != null) {
                        prefEditor.putLong("date_first_launch", nextPromptTime);
                        prefEditor.apply();
                    }
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * The share text is the share_app string followed directly by the store link, with no
     * separator between them, and it is sent without a chooser.
     */
    public void shareApp() {
        //Get the application package name for which we have to share
        String packageName = getApplicationContext().getPackageName();
        String shareMessage = getResources().getString(R.string.share_app);
        String google_play_link = "http://play.google.com/store/apps/details?id=" + packageName;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareMessage + google_play_link);
        share.setType("text/plain");
        startActivity(share);

    }

    /**
     * Rate and Update both open this package's store page. Returning false leaves the tapped item
     * unhighlighted, and the drawer closes after any item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            String package_name = getApplicationContext().getPackageName();
            openAppPage(package_name);
        }
        else if (id == R.id.nav_share) {
            shareApp();
        }
        else if (id == R.id.nav_update) {
            String package_name = getApplicationContext().getPackageName();
            openAppPage(package_name);
        }
        else if (id == R.id.nav_my_apps) {
            openDeveloperPage();
        }
        else if (id == R.id.nav_bookmark) {
            startActivity(new Intent(this, BookmarkQuestionActivity.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; the ad SDK is initialised before
        // the AdView is created.
        setContentView(R.layout.activity_main);

        AudienceNetworkAds.initialize(this);
        bannerAd = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout container = (LinearLayout) findViewById(R.id.banner_container);
        container.addView(bannerAd);
        bannerAd.loadAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The database is opened, seeded only when it holds zero questions, and closed within
        // onCreate.
        QuizDatabaseHelper dbHelper = new QuizDatabaseHelper(getApplicationContext());
        dbHelper.openPrebuiltDatabase();
        if (dbHelper.countQuestions() == 0) {
            dbHelper.populateQuestions();
        }
        dbHelper.close();

        // Offline launches skip both the rate prompt and the update check.
        if(isNetworkAvailable()) {
            showRateDialog();
            // The running task is kept so onDestroy can cancel it.
            updateCheckTask = new UpdateCheckTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (updateCheckTask != null) {
            // cancel(true) may interrupt the background fetch, and a cancelled AsyncTask delivers
            // to onCancelled instead of onPostExecute.
            updateCheckTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes this activity, Share sends the share text, and other items go to the
        // superclass.
        switch (id){
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                shareApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void practiceNotes(View view) {
        // Opens directly without using pendingScreen or clickCount.
        startActivity(new Intent(this, PracticeNotesCategoryActivity.class));
    }

    public void practiceQuestions(View view) {
        // Records the screen key and counts the tap, then opens the Practice screen through
        // openSelectedScreen.
        pendingScreen = "Home_Practice";
        ++clickCount;
        if (clickCount%2 == 0) {
            if (isNetworkAvailable()){

            }
        }
        openSelectedScreen();
    }

    public void practiceTest(View view) {
        pendingScreen = "Home_Test";
        ++clickCount;
        if (clickCount%2 == 0) {
            if (isNetworkAvailable()){

            }
        }
        openSelectedScreen();
    }

    public void quizLevel(View view) {
        pendingScreen = "Home_Quiz";
        ++clickCount;
        if (clickCount%2 == 0) {
            if (isNetworkAvailable()){

            }
        }
        openSelectedScreen();
    }

    public void viewCategory(View view) {
        // Unlike the other home buttons, this does not increment clickCount before opening the
        // Category screen.
        pendingScreen = "Home_Category";
        if (clickCount%2 == 0) {
            if (isNetworkAvailable()){

            }
        }
        openSelectedScreen();
    }

    // Reads the published version from the Play Store page of this app
    private class UpdateCheckTask extends AsyncTask<Void, String, String> {
        /**
         * Loads this package's store page with a 30-second timeout and returns the own text of the
         * first element whose itemprop is softwareVersion. Any failure returns null: a network
         * error, a timeout, or a NullPointerException when first() finds no such element.
         */
        @Override
        protected String doInBackground(Void... params) {
            String version = null;
            try {
                Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=it");
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");

                version = connection.get().select("div[itemprop=softwareVersion]").first().ownText();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return version;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String currentVersion = getAppVersion();
            if (result!= null && !result.isEmpty()) {
                // For example, installed "1.5" against published "1.6" shows the dialog.
                if (isNewerVersion(currentVersion, result)) {
                    // Skipped if the rate prompt already created dialogBuilder in this activity.
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setTitle("Update App");
                        dialogBuilder.setMessage(getResources().getString(R.string.update_app));
                        dialogBuilder.setPositiveButton("UPDATE NOW", new UpdateClickListener());
                        // A null listener lets "No" simply dismiss the dialog.
                        dialogBuilder.setNegativeButton("No", null);
                        dialogBuilder.show();
                    }
                }
            }
        }

        /**
         * Inner class of the task, so it can call the activity's openAppPage to open this
         * package's store page.
         */
        class UpdateClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppPage(getApplicationContext().getPackageName());
            }
        }
    }
}

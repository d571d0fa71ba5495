/*
 * Robolectric tests for the home screen: first-launch database setup and repair, the entries that
 * start other screens, drawer handling, the rate prompt and the update check. Some tests reach
 * private parts directly: the update task through reflection, and the rate schedule through
 * SharedPreferences. Renaming the inner task class, its constructor, its onPostExecute signature,
 * the updateCheckTask field or the rate_us keys therefore breaks these tests without any compile
 * error.
 */
package com.calratro.physicsinhindi;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The L suffix makes every multiple built from it a long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Reads the time stored under date_first_launch, which these tests treat as the moment the
     * rate prompt is next due; returns 0 if nothing is stored.
     */
    private static long nextPrompt() {
        return app().getSharedPreferences("rate_us", 0).getLong("date_first_launch", 0);
    }

    @Test
    public void opensWithToolbarDrawerAndBannerAndCopiesTheDatabase() {
        // The database file must not exist before the first launch, so its presence afterwards
        // shows that main() copied it.
        assertFalse(app().getDatabasePath("my_database.sqlite").exists());
        MainActivity main = main();
        assertNotNull(main.getSupportActionBar());
        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.banner_container)).getChildCount());
        // The copied database holds 52 questions.
        assertEquals(Arrays.asList("52"), column("SELECT COUNT(*) FROM question_master"));
    }

    @Test
    public void refillsAnEmptiedQuestionTable() {
        main();
        // After the question table is emptied, the next launch must bring all 52 rows back.
        sql("DELETE FROM question_master");
        main();
        assertEquals(Arrays.asList("52"), column("SELECT COUNT(*) FROM question_master"));
    }

    /** A file left by version 2 loses its questions in onUpgrade; they come back, bookmarks stay. */
    @Test
    public void upgradeFromVersionTwoKeepsBookmarksAndLevels() throws Exception {
        // Copies the bundled file directly, adds a bookmark and a level score, and marks the file
        // as version 2 so the next open runs the upgrade path.
        new QuizDatabaseHelper(app()).copyDatabaseFromAssets();
        SQLiteDatabase old = database();
        old.execSQL("INSERT INTO my_questions (question_id) VALUES (7)");
        old.execSQL("INSERT INTO quiz_level (quiz_level_score) VALUES (12)");
        old.setVersion(2);
        old.close();

        main();
        assertEquals(Arrays.asList("52"), column("SELECT COUNT(*) FROM question_master"));
        assertEquals(Arrays.asList("7"), column("SELECT question_id FROM my_questions"));
        assertEquals(Arrays.asList("12"), column("SELECT quiz_level_score FROM quiz_level"));
        // After the upgrade the file reports version 3.
        assertEquals(Arrays.asList("3"), column("PRAGMA user_version"));
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = main();
        tap(main, "Practice Notes");
        assertEquals(PracticeNotesCategoryActivity.class.getName(), sent(main).getComponent().getClassName());
        tap(main, "Practice");
        Intent practice = sent(main);
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        // Practice and Quiz each send a categoryName extra, and the other entries are checked only
        // by their target class.
        assertEquals("Practice", practice.getStringExtra("categoryName"));
        tap(main, "Mock Tests");
        assertEquals(MockTestListActivity.class.getName(), sent(main).getComponent().getClassName());
        tap(main, "Quiz");
        Intent quiz = sent(main);
        assertEquals(QuizLevelActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Choose Level", quiz.getStringExtra("categoryName"));
        tap(main, "Categories");
        assertEquals(CategoryActivity.class.getName(), sent(main).getComponent().getClassName());
    }

    @Test
    public void drawerEntriesAndBack() {
        MainActivity main = main();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_rate));
        // Rate and Update both open the store details page for this package.
        assertEquals("market://details?id=com.calratro.physicsinhindi", sent(main).getDataString());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_update));
        assertEquals("market://details?id=com.calratro.physicsinhindi", sent(main).getDataString());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        assertTrue(sent(main).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttp://play.google.com/store/apps/details?id=com.calratro.physicsinhindi"));
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_my_apps));
        assertEquals("market://search?q=pub:Example Apps", sent(main).getDataString());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_bookmark));
        assertEquals(BookmarkQuestionActivity.class.getName(), sent(main).getComponent().getClassName());

        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, and the looper is idled so it is fully open before
        // back is pressed.
        layout.openDrawer(GravityCompat.START, false);
        idle();
        main.onBackPressed();
        settle(main);
        // The first back press only closes the open drawer; the second, with the drawer closed,
        // finishes the activity.
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptIsScheduledAndEachAnswerReschedulesIt() {
        long before = System.currentTimeMillis();
        main();
        assertNull(dialog());
        // A first launch shows no dialog and schedules the prompt two hours ahead, with a minute
        // allowed for timing.
        assertEquals(before + 2 * HOUR, nextPrompt(), 60000);

        long[] delays = {3 * 24 * HOUR, 24 * HOUR, 3 * 24 * HOUR};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < buttons.length; i++) {
            // Storing 1 puts the due time in the past, so the next launch shows the prompt.
            app().getSharedPreferences("rate_us", 0).edit().putLong("date_first_launch", 1).commit();
            MainActivity main = main();
            assertEquals("Rate this App", dialogTitle());
            press(buttons[i]);
            // Each button reschedules the prompt: positive by 3 days and also opening the store
            // page, negative by 1 day, neutral by 3 days.
            assertEquals(System.currentTimeMillis() + delays[i], nextPrompt(), 60000);
            if (i == 0) {
                assertEquals("market://details?id=com.calratro.physicsinhindi", sent(main).getDataString());
            }
        }
    }

    /**
     * Builds the private inner task by reflection, passing the activity as its outer instance,
     * then calls onPostExecute with the given version and skips the background fetch. idle lets
     * any resulting dialog appear.
     */
    private static void publishedVersion(MainActivity main, String version) throws Exception {
        Class<?> task = Class.forName(MainActivity.class.getName() + "$UpdateCheckTask");
        Constructor<?> constructor = task.getDeclaredConstructor(MainActivity.class);
        constructor.setAccessible(true);
        Method onPostExecute = task.getDeclaredMethod("onPostExecute", String.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(constructor.newInstance(main), version);
        idle();
    }

    /** The installed version is 1.0; versions compare number by number. */
    @Test
    public void newerPublishedVersionOffersTheUpdate() throws Exception {
        // Both versions exceed 1.0: 1.1 on its second number, and 1.0.1 through an extra nonzero
        // part.
        for (String version : new String[]{"1.1", "1.0.1"}) {
            MainActivity main = main();
            publishedVersion(main, version);
            assertEquals(version, "Update App", dialogTitle());
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.calratro.physicsinhindi", sent(main).getDataString());
        }
    }

    @Test
    public void sameOlderOrUnreadableVersionShowsNothing() throws Exception {
        MainActivity main = main();
        // 1.0.0 counts as equal to 1.0 and 0.9 as older, while a non-numeric, empty or null
        // version is ignored; none of them shows a dialog.
        for (String version : new String[]{"1.0", "1.0.0", "0.9", "x", "", null}) {
            publishedVersion(main, version);
            assertNull(version, dialog());
        }
    }

    /** A check still running when the screen is destroyed never reaches onPostExecute. */
    @Test
    public void updateCheckEndsWithTheScreen() throws Exception {
        StartActivity start = launch();
        tap(start, "Start");
        // MainActivity is built from the intent the start screen sent, so it starts as it would
        // from that screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, sent(start)).setup();
        Field field = MainActivity.class.getDeclaredField("updateCheckTask");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(controller.get());
        assertFalse(task.isCancelled());
        // Running the lifecycle through destroy must cancel the stored task.
        controller.pause().stop().destroy();
        assertTrue(task.isCancelled());
    }
}

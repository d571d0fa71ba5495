/*
 * Helpers that walk the app as a user does: they start screens from sent intents, find views by
 * text, id or row, read pager pages, dialogs and toasts, and run SQL on the app's database file.
 * Each click helper idles the main looper, so the work it posted has run before the next check.
 * sent consumes Robolectric's queue of started intents, so follow and chosen each take the next
 * screen that was started.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app as a user does: each screen is started with the intent that the screen before it
 * sent.
 */
final class Screens {
    /**
     * Background fills that color() reads from an option; tests compare it with these values for
     * right and wrong answers.
     */
    static final int GREEN = 0xFF82E0AA;
    static final int RED = 0xFFF1948A;

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the main looper's due tasks without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations run to their end: time passes and the screen draws its frames. */
    static void settle(Activity activity) {
        // Draws into a small off-screen bitmap so views run their draw passes, which advance their
        // animations.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The launcher's screen, started from the launcher's intent. */
    static StartActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (StartActivity) start(intent);
    }

    static Activity start(Intent intent) {
        try {
            // The intent must name its component; its class becomes the Robolectric activity that
            // setup creates, starts and resumes.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent sent(Activity from) {
        // Takes the next started intent off the shadow's queue, so two calls need two started
        // screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** The screen that the last tap on from started. */
    static Activity follow(Activity from) {
        return start(sent(from));
    }

    /** Main screen, reached through the launcher's Start button. */
    static MainActivity main() {
        StartActivity start = launch();
        tap(start, "Start");
        return (MainActivity) follow(start);
    }

    static void tap(Activity activity, String text) {
        // Depth-first search from the decor view, case-insensitive; the first match wins.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String screen(Intent intent) {
        // The short class name keeps a leading dot for classes in the app's package; substring(1)
        // drops it, so ".QuizPageActivity" gives "QuizPageActivity".
        return intent.getComponent().getShortClassName().substring(1);
    }

    /** The intent that a chooser wraps. */
    static Intent chosen(Activity from) {
        Intent chooser = sent(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared or report intent is the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Scrolling and idling lay the row out; without it findViewHolderForAdapterPosition can
        // return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    static void tapRow(Activity activity, int position) {
        row(activity, position).performClick();
        idle();
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** The page view that the pager shows at its current position. */
    static View page(Activity activity) {
        ViewPager pager = pager(activity);
        try {
            // Pager children are not kept in page order; the private infoForChild gives each child
            // its page position.
            Method infoForChild = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
            infoForChild.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                Object info = infoForChild.invoke(pager, pager.getChildAt(i));
                Field position = info.getClass().getDeclaredField("position");
                position.setAccessible(true);
                if (position.getInt(info) == pager.getCurrentItem()) {
                    return pager.getChildAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    static TextView option(Activity activity, String letter) {
        return (TextView) page(activity).findViewById(
                activity.getResources().getIdentifier("textViewOption" + letter, "id", activity.getPackageName()));
    }

    static int color(TextView view) {
        // Any other background gives 0, which matches neither GREEN nor RED.
        return view.getBackground() instanceof GradientDrawable
                ? ((GradientDrawable) view.getBackground()).getColor().getDefaultColor() : 0;
    }

    static void answer(Activity activity, String letter) {
        option(activity, letter).performClick();
        idle();
    }

    /** A letter that is not the right answer. */
    static String wrong(String right) {
        // "B" when "A" is right, otherwise "A"; either way it differs from the given letter.
        return right.equals("A") ? "B" : "A";
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or is closed; the helpers below then
        // fail with a NullPointerException.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String dialogTitle() {
        return ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String menuTitle(Activity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id).getTitle().toString();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static SQLiteDatabase database() {
        // Opens the app's database file by path; the app must already have created it, so tests
        // call this after a screen is started.
        return SQLiteDatabase.openDatabase(app().getDatabasePath("my_database.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    static void sql(String sql) {
        SQLiteDatabase db = database();
        db.execSQL(sql);
        // Each helper opens and closes its own connection, leaving nothing open between steps.
        db.close();
    }

    static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = database();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Reads the first column as text, so numbers come back as strings such as "13".
            values.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return values;
    }
}

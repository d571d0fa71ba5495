/*
 * Robolectric tests of the start screen: its buttons and empty native ad container, the Start
 * button's move to MainActivity, the Rate us and Share intents, and the rate dialog shown on back.
 * Each test launches its own StartActivity through the Screens helpers, which also tap buttons,
 * read the last started intent and work the dialog.
 */
package com.calratro.physicsinhindi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void opensWithButtonsAndStaysUsableWhenTheAdsFail() throws Exception {
        StartActivity start = launch();
        // Runs the main looper's tasks that fall due within three seconds of fake time, so work
        // the activity posts with a delay has run before the screen is checked.
        shadowOf(start.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(find(start.getWindow().getDecorView(), "Rate us"));
        assertNotNull(find(start.getWindow().getDecorView(), "Share"));
        LinearLayout container = (LinearLayout) start.findViewById(R.id.native_ad_container);
        // No ad has loaded in the test, so the container must still be empty after that wait.
        assertEquals(0, container.getChildCount());

        // The private field and method are found by reflection, so renaming nativeAd or
        // populateNativeAd, or changing the method's parameter type, fails this test only when it
        // runs.
        Field field = StartActivity.class.getDeclaredField("nativeAd");
        field.setAccessible(true);
        Method populate = StartActivity.class.getDeclaredMethod("populateNativeAd", com.facebook.ads.NativeAd.class);
        populate.setAccessible(true);
        // Passes whatever the field holds at this point, to check the layout that populateNativeAd
        // puts into the container.
        populate.invoke(start, field.get(start));
        assertEquals(1, container.getChildCount());
        assertNotNull(container.findViewById(R.id.native_ad_call_to_action));

        // The component of the last started intent is compared by class name.
        tap(start, "Start");
        assertEquals(MainActivity.class.getName(), sent(start).getComponent().getClassName());
    }

    /** Only a browser is installed, so the store's market: link falls back to the web page. */
    private static void onlyBrowserInstalled() {
        // With checking on, Robolectric's startActivity throws ActivityNotFoundException for an
        // intent that no registered activity resolves.
        shadowOf(app()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the http scheme is declared, so a VIEW intent with a market: link finds no activity
        // while the http store page does.
        filter.addDataScheme("http");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void startRateAndShareButtons() {
        onlyBrowserInstalled();
        StartActivity start = launch();
        tap(start, "Rate us");
        assertEquals("http://play.google.com/store/apps/details?id=com.calratro.physicsinhindi",
                sent(start).getDataString());

        // Turned off again so the share chooser, which no activity registered here resolves, is
        // recorded instead of throwing.
        shadowOf(app()).checkActivities(false);
        tap(start, "Share");
        Intent chooser = sent(start);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Physics Quiz", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void backAsksToRate() {
        StartActivity start = launch();
        // The key goes straight to onKeyDown, and idle runs the queued work so the dialog is
        // showing before its title is read.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("RATE US", dialogTitle());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialog());
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // No browser setup here and checking is off by default, so the market: link is recorded as
        // sent, and the positive button also finishes the activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.calratro.physicsinhindi", sent(start).getDataString());
        assertTrue(start.isFinishing());
    }
}

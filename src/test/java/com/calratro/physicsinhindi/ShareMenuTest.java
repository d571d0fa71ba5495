/*
 * Checks that the share item in the toolbar menu sends the app's share text followed by its store
 * link. The test runs this on the main screen, on each list it opens, on the first category's
 * screen and on the Objective practice set list.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    private static void sharesTheAppLink(Activity activity) {
        menu(activity, R.id.action_share);
        Intent share = sent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_app)
                        + "http://play.google.com/store/apps/details?id=com.calratro.physicsinhindi",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void everyListScreenSharesTheAppLink() {
        MainActivity main = main();
        sharesTheAppLink(main);
        // Each entry is tapped from the same main screen, because follow only starts the new
        // screen.
        for (String entry : new String[]{"Practice Notes", "Mock Tests", "Quiz", "Categories"}) {
            tap(main, entry);
            Activity list = follow(main);
            sharesTheAppLink(list);
            // Only Categories opens a further screen from a row, so only its first row is followed
            // and checked.
            if (entry.equals("Categories")) {
                tapRow(list, 0);
                sharesTheAppLink(follow(list));
            }
        }
        tap(main, "Practice");
        Activity practice = follow(main);
        sharesTheAppLink(practice);
        tap(practice, "Objective");
        sharesTheAppLink(follow(practice));
    }
}

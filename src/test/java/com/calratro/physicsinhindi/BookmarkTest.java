/*
 * Robolectric tests for the bookmarks screen reached from the navigation drawer, driven through
 * the Screens helpers. Bookmarks are question ids in my_questions, and the tests seed or read that
 * table directly with SQL. They check toasts, pager sizes and which bookmark icon drawable is
 * shown.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Selects the drawer's bookmark entry on the main screen, then follows the activity that
     * selection started.
     */
    private static Activity bookmarks(MainActivity main) {
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_bookmark));
        return follow(main);
    }

    /**
     * Reads which drawable resource the bookmark button was given, which tells the filled icon
     * from the outlined one.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageViewBookmark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noneSavedShowsTheLabel() {
        // With my_questions empty, the screen shows the bookmark label as a toast and hides its
        // quiz footer.
        Activity bookmarks = bookmarks(main());
        assertEquals(bookmarks.getString(R.string.bookmark_label), toast());
        assertEquals(View.GONE, bookmarks.findViewById(R.id.layoutQuizFooter).getVisibility());
    }

    @Test
    public void savedQuestionsAreAnsweredOnceAndRemovingOneReloads() {
        MainActivity main = main();
        sql("INSERT INTO my_questions (question_id) VALUES (12), (30)");
        sql("UPDATE question_master SET difficulty = 2");
        Activity bookmarks = bookmarks(main);
        // Two saved ids give two pages, and the opening page is question 30, as the report text
        // below confirms.
        assertEquals(2, pager(bookmarks).getAdapter().getCount());
        String right = column("SELECT answer FROM question_master WHERE id = 30").get(0);
        answer(bookmarks, right);
        assertEquals(GREEN, color(option(bookmarks, right)));
        // A second answer on the same question is refused with a toast.
        answer(bookmarks, wrong(right));
        assertEquals("You cannot change your answer.", toast());
        click(bookmarks, R.id.imageViewReport);
        assertEquals("I report on Question Number - 30", chosen(bookmarks).getStringExtra(Intent.EXTRA_TEXT));

        click(bookmarks, R.id.imageViewBookmark);
        assertEquals("Question removed", toast());
        assertEquals(Arrays.asList("12"), column("SELECT question_id FROM my_questions"));
        // Removing a bookmark deletes its row and restarts the screen: the old one finishes, and
        // the reloaded one shows the remaining page with the filled icon.
        assertTrue(bookmarks.isFinishing());
        Activity reloaded = follow(bookmarks);
        assertEquals(1, pager(reloaded).getAdapter().getCount());
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(reloaded));
    }

    /** A question saved on one screen is listed under Bookmarks, and removed there for all. */
    @Test
    public void bookmarkRoundTripBetweenScreens() {
        MainActivity main = main();
        tap(main, "Categories");
        Activity categories = follow(main);
        tapRow(categories, 0);
        Activity list = follow(categories);
        tapRow(list, 0);
        Activity question = follow(list);
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(question));
        click(question, R.id.imageViewBookmark);
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(question));

        Activity bookmarks = bookmarks(main);
        assertEquals(1, pager(bookmarks).getAdapter().getCount());
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(bookmarks));
        click(bookmarks, R.id.imageViewBookmark);

        // Reopening the same question from the category list now shows the outlined icon, so a
        // removal made on the bookmarks screen is seen elsewhere.
        tapRow(list, 0);
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(follow(list)));
    }
}

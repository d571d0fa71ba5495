/*
 * Robolectric tests of the category path: the category list, its paged question list, and the
 * single-question screen opened from a row. Expected question texts, ids and answers come from
 * question_master with SQL in descending id order, which is the order the screens are asserted to
 * show. Pages hold 20 rows and are numbered from 0, and row labels count down from the category
 * total.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private static Activity categories() {
        MainActivity main = main();
        tap(main, "Categories");
        return follow(main);
    }

    /** The question list of the first category (23 questions), at its first page. */
    private static Activity firstCategory() {
        Activity categories = categories();
        tapRow(categories, 0);
        return follow(categories);
    }

    @Test
    public void categoriesShowTheirQuestionCountsAndOpenTheirList() {
        Activity categories = categories();
        // Four categories are listed: row 0 reports 23 questions and row 3 reports 9, each as a
        // count followed by a fixed word.
        assertEquals(4, list(categories).getAdapter().getItemCount());
        assertEquals("यांत्रिकी", rowText(categories, 0, R.id.textViewCategory));
        assertEquals("23 प्रश्न", rowText(categories, 0, R.id.textViewCategoryQuestions));
        assertEquals("9 प्रश्न", rowText(categories, 3, R.id.textViewCategoryQuestions));
        tapRow(categories, 1);
        Intent list = sent(categories);
        assertEquals("CategoryQuestionListActivity", screen(list));
        // Tapping row 1 sends category id 2, and the list always opens at page 0.
        assertEquals(2, list.getIntExtra("categoryId", 0));
        assertEquals(0, list.getIntExtra("startPage", -1));
        assertEquals("ऊष्मा", list.getStringExtra("categoryName"));
    }

    /** Pages are zero-based; questions are numbered down from the category's total. */
    @Test
    public void questionListPagesByTwentyAndNumbersDownFromTheTotal() {
        Activity first = firstCategory();
        List<String> questions = column("SELECT question FROM question_master WHERE category_id = 1 ORDER BY id DESC");
        assertEquals("यांत्रिकी", first.getTitle().toString());
        // The first page holds 20 of the 23 questions.
        assertEquals(20, list(first).getAdapter().getItemCount());
        // Rows are numbered down from the total: row 0 is 23, and row 19 is 23 minus 19, which is
        // 4.
        assertEquals("23. " + questions.get(0), rowText(first, 0, R.id.textViewCategory));
        assertEquals("4. " + questions.get(19), rowText(first, 19, R.id.textViewCategory));
        assertEquals("1-20", text(first, R.id.textViewCurrentQuestion));
        // There is no previous page from page 0, so that arrow is hidden but keeps its space.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imageViewPrevious).getVisibility());

        click(first, R.id.imageViewNext);
        // Moving to the next page finishes this screen and starts a new one for that page, rather
        // than refilling the list.
        assertTrue(first.isFinishing());
        Activity second = follow(first);
        // Page 1 holds the remaining 3 questions, numbered 3 down to 1, and has no next arrow.
        assertEquals(3, list(second).getAdapter().getItemCount());
        assertEquals("3. " + questions.get(20), rowText(second, 0, R.id.textViewCategory));
        assertEquals("1. " + questions.get(22), rowText(second, 2, R.id.textViewCategory));
        assertEquals("21-23", text(second, R.id.textViewCurrentQuestion));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.imageViewNext).getVisibility());

        tapRow(second, 2);
        Intent question = sent(second);
        assertEquals("CategoryWiseQuestionActivity", screen(question));
        // questionView is the tapped row's index within the page, 2 here, and with startPage 1 it
        // locates the tapped question.
        assertEquals(2, question.getIntExtra("questionView", -1));
        assertEquals(1, question.getIntExtra("startPage", -1));
        click(second, R.id.imageViewPrevious);
        // The previous arrow sends startPage 0.
        assertEquals(0, sent(second).getIntExtra("startPage", -1));
    }

    @Test
    public void questionOpensAtTheTappedRowAndAnswersOnceBookmarksReportsShares() {
        Activity first = firstCategory();
        sql("UPDATE question_master SET difficulty = 2");
        tapRow(first, 4);
        Activity question = follow(first);
        List<String> ids = column("SELECT id FROM question_master WHERE category_id = 1 ORDER BY id DESC");
        List<String> answers = column("SELECT answer FROM question_master WHERE category_id = 1 ORDER BY id DESC");
        // Tapping row 4 opens the pager at item 4. The menu shows 5 out of 20, the page size, and
        // the question is numbered 19, which is 23 minus 4.
        assertEquals(4, pager(question).getCurrentItem());
        assertEquals("5 / 20", menuTitle(question, R.id.action_submit_quiz));
        assertEquals("19. ", ((android.widget.TextView) page(question).findViewById(R.id.textViewQuestion)).getText()
                .toString().substring(0, 4));

        // A wrong answer colours the chosen option red and also marks the right option green.
        answer(question, wrong(answers.get(4)));
        assertEquals(RED, color(option(question, wrong(answers.get(4)))));
        assertEquals(GREEN, color(option(question, answers.get(4))));
        answer(question, answers.get(4));
        assertEquals("You cannot change your answer.", toast());

        click(question, R.id.imageViewBookmark);
        // Each tap on the bookmark button toggles the question's row in my_questions: the first
        // tap adds it and the second removes it.
        assertEquals(ids.subList(4, 5), column("SELECT question_id FROM my_questions"));
        click(question, R.id.imageViewBookmark);
        assertEquals(Arrays.asList(), column("SELECT question_id FROM my_questions"));

        click(question, R.id.imageViewReport);
        // Report and share both go through a chooser: the report names the question id, and the
        // shared text begins with the question itself.
        assertEquals("I report on Question Number - " + ids.get(4), chosen(question).getStringExtra(Intent.EXTRA_TEXT));
        click(question, R.id.imageViewShare);
        assertTrue(chosen(question).getStringExtra(Intent.EXTRA_TEXT).startsWith(
                column("SELECT question FROM question_master WHERE id = " + ids.get(4)).get(0)));

        // Next moves the pager forward within the same page, so the count becomes 6 of 20.
        click(question, R.id.imageViewNext);
        assertEquals("6 / 20", menuTitle(question, R.id.action_submit_quiz));
    }
}

/*
 * Robolectric tests for the practice screens. Each test starts from the launcher, reaches the
 * screen by tapping through it, and checks the intent extras that screens pass along, which rows
 * and pages they show, and what they write to the database. The screens run against the bundled
 * database through the Screens helpers. Each intent that a helper checks is taken off the
 * activity's started-activity queue, so a test checks every started screen once, in order.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Main, then Practice: every practice test starts by following these two taps.
     */
    private static Activity practice() {
        MainActivity main = main();
        tap(main, "Practice");
        return follow(main);
    }

    /**
     * Opens the set list for a practice type; the argument must match a button's text on the
     * Practice screen, such as "Objective" or "Single".
     */
    private static Activity sets(String type) {
        Activity practice = practice();
        tap(practice, type);
        return follow(practice);
    }

    @Test
    public void notesListCategoriesAndACategoryShowsItsNotes() {
        MainActivity main = main();
        tap(main, "Practice Notes");
        Activity notes = follow(main);
        // Two note categories; the second row holds the text checked below and the first row opens
        // "गति के नियम".
        assertEquals(2, list(notes).getAdapter().getItemCount());
        assertEquals("विद्युत धारा", rowText(notes, 1, R.id.textViewCategory));
        tapRow(notes, 0);
        Activity category = follow(notes);
        assertEquals("गति के नियम", category.getTitle().toString());
        assertEquals(3, list(category).getAdapter().getItemCount());
        assertEquals("गति का पहला नियम", rowText(category, 0, R.id.textViewCategory));
        // Checks only the start of the note text, so the rest of the note's text can change
        // without breaking the test.
        assertTrue(rowText(category, 0, R.id.textViewCategoryQuestions).startsWith("कोई वस्तु तब तक"));
    }

    @Test
    public void practiceTitleComesFromHomeAndItsTypesOpenTheSetList() {
        Activity practice = practice();
        assertEquals("Practice", practice.getTitle().toString());
        tap(practice, "Objective");
        Intent objective = sent(practice);
        assertEquals("PracticeSetListActivity", screen(objective));
        assertEquals("Objective", objective.getStringExtra("practiceType"));
        // The Practice screen passes on its own title as categoryName.
        assertEquals("Practice", objective.getStringExtra("categoryName"));
        tap(practice, "Single");
        assertEquals("Single", sent(practice).getStringExtra("practiceType"));
    }

    /** One set per full 10 questions: 52 objective and 20 single questions give 5 and 2 sets. */
    @Test
    public void setListsCountFullSetsAndOpenTheirScreen() {
        Activity objective = sets("Objective");
        assertEquals(5, list(objective).getAdapter().getItemCount());
        tapRow(objective, 1);
        Intent set = sent(objective);
        assertEquals("PracticeSetQuestionActivity", screen(set));
        // Row 1 opens set id 2, and its name carries the same number.
        assertEquals(2, set.getIntExtra("practiceSetId", 0));
        assertEquals(10, set.getIntExtra("totalQuestions", 0));
        assertEquals("Practice Set - 2", set.getStringExtra("practiceSetName"));

        Activity single = sets("Single");
        assertEquals(2, list(single).getAdapter().getItemCount());
        tapRow(single, 0);
        Intent first = sent(single);
        assertEquals("PracticeSingleActivity", screen(first));
        assertEquals(1, first.getIntExtra("practiceSetId", 0));
        // A single set starts at question 1 of the set.
        assertEquals(1, first.getIntExtra("startQuestion", 0));
    }

    @Test
    public void practiceSetAnswersOnceBookmarksReportsSharesAndSubmits() {
        Activity list = sets("Objective");
        // Runs after the set list is open but before the set screen starts, so that screen reads
        // the updated rows.
        sql("UPDATE question_master SET difficulty = 2");
        tapRow(list, 1);
        Activity set = follow(list);
        // Set 2 holds the 11th to 20th newest questions.
        List<String> ids = column("SELECT id FROM question_master ORDER BY id DESC LIMIT 10, 10");
        List<String> answers = column("SELECT answer FROM question_master ORDER BY id DESC LIMIT 10, 10");
        // Ten pages, one per question of the set.
        assertEquals(10, pager(set).getAdapter().getCount());

        answer(set, answers.get(0));
        assertEquals(GREEN, color(option(set, answers.get(0))));
        answer(set, wrong(answers.get(0)));
        assertEquals("You cannot change your answer.", toast());
        // The first answer stays; the second tap only shows a toast and leaves the wrong option
        // uncoloured.
        assertNotEquals(RED, color(option(set, wrong(answers.get(0)))));

        click(set, R.id.imageViewPrevious);
        // On page 1 there is no earlier page, so Previous only shows a toast.
        assertEquals("There is no previous questions.", toast());
        click(set, R.id.imageViewNext);
        answer(set, wrong(answers.get(1)));
        assertEquals(RED, color(option(set, wrong(answers.get(1)))));
        // A wrong answer marks the chosen option red and also shows the right one in green.
        assertEquals(GREEN, color(option(set, answers.get(1))));

        click(set, R.id.imageViewBookmark);
        assertEquals("Question saved", toast());
        // The bookmark stores the question on the current page, which is the set's second question
        // (index 1).
        assertEquals(ids.subList(1, 2), column("SELECT question_id FROM my_questions"));
        click(set, R.id.imageViewBookmark);
        assertEquals("Question removed", toast());
        assertEquals(Arrays.asList(), column("SELECT question_id FROM my_questions"));

        click(set, R.id.imageViewReport);
        Intent report = chosen(set);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("I report on Question Number - " + ids.get(1), report.getStringExtra(Intent.EXTRA_TEXT));
        click(set, R.id.imageViewShare);
        // Shared text lists the options, each prefixed as in "A). ".
        assertTrue(chosen(set).getStringExtra(Intent.EXTRA_TEXT).contains("\nA). "));

        pager(set).setCurrentItem(9);
        idle();
        // The result view appears only on the last page, and Next there asks to submit instead of
        // paging.
        assertEquals(android.view.View.VISIBLE, page(set).findViewById(R.id.textViewResult).getVisibility());
        click(set, R.id.imageViewNext);
        assertEquals("Do you want to submit the test ?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent result = sent(set);
        assertEquals("QuizResultActivity", screen(result));
        assertEquals(1, result.getIntExtra("quiz_right_answer", -1));
        assertEquals(1, result.getIntExtra("quiz_wrong_answer", -1));
        // One right on page 1, one wrong on page 2, and the other 10 - 1 - 1 = 8 untouched.
        assertEquals(8, result.getIntExtra("quiz_un_attempt_question", -1));
        // Submitting also finishes the set screen.
        assertTrue(set.isFinishing());
    }

    @Test
    public void singleQuestionShowsItsAnswerAndMovesOneAtATime() {
        Activity list = sets("Single");
        sql("UPDATE single_question_master SET difficulty = 2");
        tapRow(list, 0);
        Activity first = follow(list);
        List<String> questions = column("SELECT question FROM single_question_master ORDER BY id DESC");
        // Maps each answer letter to its option's text, so it can be compared with the displayed
        // answer.
        List<String> answers = column("SELECT CASE answer WHEN 'A' THEN option_a WHEN 'B' THEN option_b"
                + " WHEN 'C' THEN option_c ELSE option_d END FROM single_question_master ORDER BY id DESC");
        assertEquals("प्रश्न 1. " + questions.get(0), text(first, R.id.textViewQuestion));
        assertEquals("उत्तर - " + answers.get(0), text(first, R.id.textViewAnswer));
        // The toolbar item shows the position as "current / total" rather than a submit action.
        assertEquals("1 / 10", menuTitle(first, R.id.action_submit_quiz));

        click(first, R.id.imageViewPrevious);
        assertEquals("There is no previous questions.", toast());
        click(first, R.id.imageViewReport);
        Intent report = chosen(first);
        assertEquals("mailto:reports@mail.example", report.getDataString());
        // The first question shown is the newest one, so its id is the table's largest id.
        assertEquals("I report on Question Number - " + column("SELECT MAX(id) FROM single_question_master").get(0),
                report.getStringExtra(Intent.EXTRA_TEXT));
        click(first, R.id.imageViewShare);
        assertTrue(chosen(first).getStringExtra(Intent.EXTRA_TEXT).contains("उत्तर - " + answers.get(0)));

        click(first, R.id.imageViewNext);
        // Next finishes this screen and starts a new one for the following question, rather than
        // paging in place.
        assertTrue(first.isFinishing());
        Activity second = follow(first);
        assertEquals("प्रश्न 2. " + questions.get(1), text(second, R.id.textViewQuestion));
        assertEquals("उत्तर - " + answers.get(1), text(second, R.id.textViewAnswer));

        // Copies the current intent but jumps to question 10, the last of the set.
        Intent last = new Intent(second.getIntent()).putExtra("startQuestion", 10);
        Activity tenth = start(last);
        click(tenth, R.id.imageViewNext);
        assertEquals("There is no next questions.", toast());
    }
}

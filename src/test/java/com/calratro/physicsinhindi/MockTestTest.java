/*
 * Robolectric tests for mock tests: the list built from the question count, and the timed test
 * screen with its dialogs and hand-off to the result. The test screen's questionIds and
 * correctAnswers fields are read directly to learn the expected order and the right answers. The
 * list rows are named counting down, while the id sent follows the row position.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockTestTest {

    private static Activity tests(MainActivity main) {
        tap(main, "Mock Tests");
        return follow(main);
    }

    @Test
    public void oneTestPerFullTwentyQuestionsNamedCountingDown() {
        // 52 questions give 2 tests of 20, and the remaining 12 form no test.
        Activity tests = tests(main());
        assertEquals(2, list(tests).getAdapter().getItemCount());
        // Rows are named counting down, so row 0 is Mock Test - 2.
        assertEquals("Mock Test - 2", rowText(tests, 0, R.id.textViewCategory));
        assertEquals("Mock Test - 1", rowText(tests, 1, R.id.textViewCategory));
        assertEquals("20 प्रश्न", rowText(tests, 0, R.id.textViewCategoryQuestions));
        tapRow(tests, 1);
        Intent test = sent(tests);
        assertEquals("MockTestPageActivity", screen(test));
        // Row 1, named Mock Test - 1, sends mockTestId 2, so the id follows the row position and
        // not the number in the name.
        assertEquals(2, test.getIntExtra("mockTestId", 0));
        assertEquals(20, test.getIntExtra("totalQuestions", 0));
        assertEquals("Mock Test - 1", test.getStringExtra("mockTestName"));
    }

    /** Exactly 40 questions make two full tests. */
    @Test
    public void fortyQuestionsMakeTwoTests() {
        MainActivity main = main();
        sql("DELETE FROM question_master WHERE id > 40");
        assertEquals(2, list(tests(main)).getAdapter().getItemCount());
    }

    @Test
    public void testRunsFifteenMinutesTakesChangedAnswersAndSubmits() {
        Activity tests = tests(main());
        tapRow(tests, 1);
        MockTestPageActivity test = (MockTestPageActivity) follow(tests);
        // Test 2 holds the 21st to 40th newest questions.
        List<String> ids = column("SELECT id FROM question_master ORDER BY id DESC LIMIT 20, 20");
        assertEquals(ids, test.questionIds);
        assertEquals("1 / 20", text(test, R.id.textViewCurrentQuestion));

        // Here an answer may be changed: the last choice and the replaced one get different
        // colours, and the screen keeps the last choice.
        String right = test.correctAnswers.get(0);
        answer(test, wrong(right));
        answer(test, right);
        assertEquals(0xFF5DADE2, color(option(test, right)));
        assertEquals(0xFFD7DBDD, color(option(test, wrong(right))));
        click(test, R.id.imageViewNext);
        assertEquals("2 / 20", text(test, R.id.textViewCurrentQuestion));
        answer(test, wrong(test.correctAnswers.get(1)));

        // Idling the looper for 14 minutes leaves less than a minute of the 15, so the title shows
        // zero minutes left.
        shadowOf(test.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(test.getTitle().toString().startsWith("Time Left 00:"));
        // Back does not leave at once; it asks first, and the negative button keeps the test
        // running.
        test.onBackPressed();
        idle();
        assertEquals("Are you sure you want to exit?", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);

        menu(test, R.id.action_submit_quiz);
        assertEquals("Do you want to submit the test ?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent result = sent(test);
        assertEquals("QuizResultActivity", screen(result));
        // The result counts the final answers: one right on question 1, one wrong on question 2,
        // and 20 minus 2, which is 18, unattempted.
        assertEquals(1, result.getIntExtra("quiz_right_answer", -1));
        assertEquals(1, result.getIntExtra("quiz_wrong_answer", -1));
        assertEquals(18, result.getIntExtra("quiz_un_attempt_question", -1));
        assertEquals("", result.getStringExtra("quiz_status"));
    }

    @Test
    public void timerStopsWithTheScreen() {
        Activity tests = tests(main());
        tapRow(tests, 0);
        ActivityController<MockTestPageActivity> destroyed = Robolectric.buildActivity(MockTestPageActivity.class, sent(tests)).setup();
        destroyed.pause().stop().destroy();
        // Sixteen minutes is past the 15-minute limit, so the absence of any started screen after
        // destroy shows the timer stopped with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertNull(shadowOf(destroyed.get()).getNextStartedActivity());
    }

    @Test
    public void exitAsksFirst() {
        Activity tests = tests(main());
        tapRow(tests, 0);
        Activity test = follow(tests);
        // The up arrow asks the same exit question, and the positive button finishes the test.
        menu(test, android.R.id.home);
        assertEquals("Are you sure you want to exit?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }
}

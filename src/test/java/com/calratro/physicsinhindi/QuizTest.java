/*
 * Robolectric tests for the quiz: level list, timed quiz, result and solution screens. Helpers
 * reach a quiz by tapping level 1, answer chosen pages through the activity's own correctAnswers
 * list, and submit through the toolbar and its confirm dialog. Timer tests advance the main looper
 * by fixed amounts. Level progress is checked in the quiz_level table, which the result submission
 * writes to.
 */
package com.calratro.physicsinhindi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static com.calratro.physicsinhindi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Main, then Quiz: the level list.
     */
    private static Activity levels() {
        MainActivity main = main();
        tap(main, "Quiz");
        return follow(main);
    }

    /**
     * Starts level 1, the only level unlocked when quiz_level is empty.
     */
    private static QuizPageActivity quiz() {
        Activity levels = levels();
        tapRow(levels, 0);
        return (QuizPageActivity) follow(levels);
    }

    /** Answers the first pages: right ones, then wrong ones; the rest stay skipped. */
    private static void play(QuizPageActivity quiz, int right, int wrong) {
        for (int i = 0; i < right + wrong; i++) {
            // Moving the pager and idling lets the page be built before its option is looked up.
            pager(quiz).setCurrentItem(i);
            idle();
            // Reads the activity's own answer list, so the test needs no knowledge of the question
            // data.
            String answer = quiz.correctAnswers.get(i);
            answer(quiz, i < right ? answer : wrong(answer));
        }
    }

    /**
     * Submits through the toolbar item and confirms; the returned intent is the result screen's.
     */
    private static Intent submit(QuizPageActivity quiz) {
        menu(quiz, R.id.action_submit_quiz);
        assertEquals("Do you want to submit the quiz ?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        return sent(quiz);
    }

    @Test
    public void thirtyLevelsAndOnlyUnlockedOnesStartTheQuiz() {
        Activity levels = levels();
        assertEquals("Choose Level", levels.getTitle().toString());
        // Thirty rows, the last one labelled "लेवल 30".
        assertEquals(30, list(levels).getAdapter().getItemCount());
        assertEquals("लेवल 30", rowText(levels, 29, R.id.textViewCategory));
        tapRow(levels, 1);
        assertEquals("You have not unlocked this level.", toast());
        tapRow(levels, 0);
        Intent quiz = sent(levels);
        assertEquals("QuizPageActivity", screen(quiz));
        assertEquals(1, quiz.getIntExtra("quiz_level", 0));
        assertEquals("Game Level - 1", quiz.getStringExtra("quiz_title"));
    }

    /** Unlocked levels are the passed ones plus one. */
    @Test
    public void passedLevelsUnlockTheNextOne() {
        MainActivity main = main();
        // Two saved scores count as two passed levels, so levels 1 to 3 are unlocked.
        sql("INSERT INTO quiz_level (quiz_level_score) VALUES (15), (20)");
        tap(main, "Quiz");
        Activity levels = follow(main);
        for (int i = 0; i < 4; i++) {
            ImageView arrow = (ImageView) row(levels, i).findViewById(R.id.imageView);
            // Only unlocked rows show a drawable in the arrow view; level 4's is empty.
            assertEquals("level " + (i + 1), i < 3, arrow.getDrawable() != null);
        }
        tapRow(levels, 3);
        assertEquals("You have not unlocked this level.", toast());
        tapRow(levels, 2);
        assertEquals(3, sent(levels).getIntExtra("quiz_level", 0));
    }

    @Test
    public void quizTimesTenQuestionsAnsweredOnceAndSubmits() {
        QuizPageActivity quiz = quiz();
        assertEquals(10, pager(quiz).getAdapter().getCount());
        shadowOf(quiz.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Matches only a prefix of the title, so it does not depend on the exact second shown
        // after one simulated minute.
        assertTrue(quiz.getTitle().toString().startsWith("Time Left 08:5"));
        assertEquals("1 / 10", text(quiz, R.id.textViewCurrentQuestion));

        String right = quiz.correctAnswers.get(0);
        answer(quiz, right);
        assertEquals(GREEN, color(option(quiz, right)));
        answer(quiz, wrong(right));
        assertEquals("You cannot change your answer.", toast());
        click(quiz, R.id.imageViewPrevious);
        assertEquals("There is no previous questions.", toast());
        click(quiz, R.id.imageViewNext);
        // Next moves the pager, and the counter follows.
        assertEquals("2 / 10", text(quiz, R.id.textViewCurrentQuestion));

        pager(quiz).setCurrentItem(9);
        idle();
        assertEquals(View.VISIBLE, page(quiz).findViewById(R.id.textViewResult).getVisibility());
        click(quiz, R.id.imageViewNext);
        assertEquals("Do you want to submit the quiz ?", dialogMessage());
        // Negative closes the dialog without submitting, so the test can go on to the back-press
        // check.
        press(DialogInterface.BUTTON_NEGATIVE);

        quiz.onBackPressed();
        idle();
        assertEquals("Are you sure you want to exit?", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the exit dialog leaves the quiz running.
        assertFalse(quiz.isFinishing());

        Intent result = submit(quiz);
        assertEquals("QuizResultActivity", screen(result));
        assertEquals(1, result.getIntExtra("quiz_right_answer", -1));
        // Only page 1 was answered, so 9 stay unattempted.
        assertEquals(9, result.getIntExtra("quiz_un_attempt_question", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void timerSubmitsAfterTenMinutes() {
        QuizPageActivity quiz = quiz();
        shadowOf(quiz.getMainLooper()).idleFor(Duration.ofSeconds(590));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        shadowOf(quiz.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Nothing is started at 590 s, and by 601 s the result has been sent: the timer fires
        // inside that window.
        assertEquals("QuizResultActivity", screen(sent(quiz)));
    }

    @Test
    public void timerStopsWithTheScreen() {
        Activity levels = levels();
        tapRow(levels, 0);
        // Builds its own controller rather than calling start(), so the activity's lifecycle can
        // be driven to destroy.
        ActivityController<QuizPageActivity> destroyed = Robolectric.buildActivity(QuizPageActivity.class, sent(levels)).setup();
        destroyed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // Eleven minutes is past the time limit; no result means destroying the screen also
        // stopped its timer.
        assertNull(shadowOf(destroyed.get()).getNextStartedActivity());
    }

    @Test
    public void exitAfterConfirmingLeavesWithoutSubmitting() {
        QuizPageActivity quiz = quiz();
        quiz.onBackPressed();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());
        shadowOf(quiz.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // Confirmed exit finishes the screen, and the timer no longer submits afterwards.
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    /** Five right answers save the level with 3 points each, less one per wrong answer. */
    @Test
    public void fiveRightAnswersSaveTheLevelAndFourDoNot() {
        QuizPageActivity quiz = quiz();
        play(quiz, 5, 2);
        Intent result = submit(quiz);
        assertEquals(5, result.getIntExtra("quiz_right_answer", -1));
        assertEquals(2, result.getIntExtra("quiz_wrong_answer", -1));
        assertEquals(3, result.getIntExtra("quiz_un_attempt_question", -1));
        assertEquals("Success! You have unlocked the next level", result.getStringExtra("quiz_status"));
        // 5 × 3 − 2 = 13, stored as the level's score.
        assertEquals(Arrays.asList("13"), column("SELECT quiz_level_score FROM quiz_level"));

        QuizPageActivity again = quiz();
        play(again, 4, 0);
        assertEquals("Level 1 not completed please try again", submit(again).getStringExtra("quiz_status"));
        // Four right answers change nothing: the table still holds the single row "13".
        assertEquals(Arrays.asList("13"), column("SELECT quiz_level_score FROM quiz_level"));
    }

    @Test
    public void resultShowsCountsAndChartSharesAndOpensTheSolution() {
        QuizPageActivity quiz = quiz();
        // 6 right, 2 wrong and 10 − 8 = 2 skipped.
        play(quiz, 6, 2);
        Activity result = start(submit(quiz));
        assertEquals("6", text(result, R.id.textViewCorrect));
        assertEquals("2", text(result, R.id.textViewIncorrect));
        assertEquals("2", text(result, R.id.textViewSkipped));
        assertEquals("Success! You have unlocked the next level", text(result, R.id.textViewQuizMessage));
        assertTrue(result.findViewById(R.id.chart1) instanceof PieChart);

        tap(result, "Share");
        assertTrue(sent(result).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.calratro.physicsinhindi"));
        tap(result, "View Solution");
        Intent solution = sent(result);
        assertEquals("QuizSolutionActivity", screen(solution));
        // The result screen forwards the quiz's id and answer lists as their toString forms.
        assertEquals(quiz.questionIds.toString(), solution.getStringExtra("quiz_question_ids"));
        assertEquals(quiz.givenAnswers.toString(), solution.getStringExtra("quiz_given_answers"));
    }

    @Test
    public void solutionMarksAnswersAndBookmarksReportsShares() {
        QuizPageActivity quiz = quiz();
        play(quiz, 1, 1);
        // Changes the rows before the solution screen starts, so that screen reads the updated
        // values.
        sql("UPDATE question_master SET difficulty = 2");
        Activity result = start(submit(quiz));
        tap(result, "View Solution");
        Activity solution = follow(result);
        assertEquals(10, pager(solution).getAdapter().getCount());
        String right = quiz.correctAnswers.get(0);
        assertEquals(GREEN, color(option(solution, right)));
        // Page 1 was answered right: the right option is green and the status says so.
        assertEquals("Correct answer", text(solution, R.id.textViewQuestionStatus));

        click(solution, R.id.imageViewNext);
        right = quiz.correctAnswers.get(1);
        assertEquals(GREEN, color(option(solution, right)));
        // Page 2 was answered wrong: the wrong pick is red and the right option green.
        assertEquals(RED, color(option(solution, wrong(right))));
        assertEquals("Wrong answer", text(solution, R.id.textViewQuestionStatus));
        assertEquals("2 / 10", menuTitle(solution, R.id.action_submit_quiz));

        click(solution, R.id.imageViewBookmark);
        // The bookmark stores the id of the page shown, here the quiz's second question.
        assertEquals(quiz.questionIds.subList(1, 2), column("SELECT question_id FROM my_questions"));
        click(solution, R.id.imageViewBookmark);
        assertEquals(Arrays.asList(), column("SELECT question_id FROM my_questions"));
        click(solution, R.id.imageViewReport);
        Intent report = chosen(solution);
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("I report on Question Number - " + quiz.questionIds.get(1), report.getStringExtra(Intent.EXTRA_TEXT));
        click(solution, R.id.imageViewShare);
        assertEquals(Intent.ACTION_SEND, chosen(solution).getAction());

        click(solution, R.id.imageViewNext);
        assertEquals("Not attempted", text(solution, R.id.textViewQuestionStatus));
        // A skipped page still shows its right answer in green.
        assertEquals(GREEN, color(option(solution, quiz.correctAnswers.get(2))));
    }
}

/*
 * Serves quiz content and user progress from a SQLite file bundled as an app asset. onCreate
 * builds no tables. Instead, openPrebuiltDatabase copies the asset into the databases folder when
 * no file is there yet. Raising the version passed to the superclass makes onUpgrade empty
 * question_master, and populateQuestions then reinserts its rows from a fresh copy of the asset.
 * Read methods run raw SELECTs and map rows to Question and Category by column position, so they
 * depend on the asset's column order. Bookmarks and level scores live in my_questions and
 * quiz_level in the same file.
 */
package com.calratro.physicsinhindi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuizDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Supplies the assets, the app data directory and the database path. It is kept for the
     * helper's whole lifetime.
     */
    final Context context;

    public QuizDatabaseHelper(Context context) {
        // Version 3: when the file on the device records a lower version, opening it through this
        // helper calls onUpgrade.
        super(context, "my_database.sqlite", null, 3);
        this.context = context;
    }

    /**
     * Left empty because the tables arrive with the asset copy, so a database file the helper
     * creates from nothing has none of them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Builds the destination path by hand from dataDir; copyDatabaseFromAssets writes the asset to
     * this path.
     */
    private String getDatabaseFilePath() {
        return context.getApplicationInfo().dataDir + "/databases/my_database.sqlite";
    }

    public void copyDatabaseFromAssets() throws IOException {
        InputStream in = context.getAssets().open("my_database.sqlite");
        String out = getDatabaseFilePath();

        File file = new File(context.getApplicationInfo().dataDir + "/databases/");
        boolean exists = file.exists();
        // mkdir creates only the last folder level. If it fails, exists stays false, nothing is
        // copied and the method still returns normally.
        if (!exists) {
            exists = file.mkdir();
        }

        if (exists) {
            // FileOutputStream replaces any file already at this path, so a second call overwrites
            // the stored tables with the asset's.
            copyStream(in, new FileOutputStream(out));
        }

        in.close();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream. It closes output
     * but leaves in open for the caller to close.
     */
    private static void copyStream(InputStream in, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.flush();
        output.close();
    }

    /**
     * Refills question_master from the shipped asset, as after onUpgrade has emptied it. Only
     * that table is written, so bookmarks in my_questions and passed levels in quiz_level stay.
     */
    public void populateQuestions() {
        // openDatabase needs a real file path, so the asset is first copied into the cache folder.
        // The finally block deletes that temporary file.
        File source = new File(context.getCacheDir(), "my_database_source.sqlite");
        try {
            InputStream in = context.getAssets().open("my_database.sqlite");
            copyStream(in, new FileOutputStream(source));
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("Error reading source database", e);
        }

        // Opened read-only, and NO_LOCALIZED_COLLATORS skips setting up locale collation on the
        // temporary copy.
        SQLiteDatabase sourceDb = SQLiteDatabase.openDatabase(source.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = sourceDb.rawQuery("SELECT * FROM question_master", null);
        // getWritableDatabase may run onUpgrade first when the stored version is lower, emptying
        // question_master just before the loop refills it.
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows go in one transaction. Any exception inside skips setTransactionSuccessful, so
        // endTransaction rolls back and no partial refill remains.
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Values are keyed by column name, so column order may differ between the two
                    // files. Every value is read through getString and inserted from that text.
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }
                // insert returns -1 instead of throwing when a row breaks a constraint. Rows that
                // clash with ones still in question_master are therefore left out without an
                // error.
                db.insert("question_master", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            sourceDb.close();
            source.delete();
        }
    }

    /**
     * Bookmarks a question by adding a row to my_questions. The handle is closed afterwards, so
     * the next call to the helper opens it again.
     */
    public void addQuestionId(String question_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("question_id", question_id);
        db.insert("my_questions", null, values);
        db.close();
    }

    /**
     * Adds a new row on every call; nothing here stops the same score from being stored twice.
     */
    public void addQuizLevel(int score) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("quiz_level_score", score);
        db.insert("quiz_level", null, values);
        db.close();
    }

    /**
     * Counts by stepping through every row rather than with COUNT. category_id 0 drops the filter,
     * so 0 returns the size of the whole of question_master.
     */
    public int countQuestionsInCategory(int category_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        int cnt = 0;
        String selectQuery = "SELECT * FROM question_master WHERE category_id IN ( " + category_id + " )";
        if (category_id == 0) {
            selectQuery = "SELECT * FROM question_master";

        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ++cnt;
            } while (cursor.moveToNext());
        }

        cursor.close();
        return cnt;
    }

    /**
     * Counts the rows of single_question_master and returns 0 when the table is empty.
     */
    public int countSingleQuestions() {
        SQLiteDatabase db = this.getReadableDatabase();
        int cnt = 0;
        String selectQuery = "SELECT * FROM single_question_master";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // The cursor starts before the first row, so each moveToNext counts one row.
        while (cursor.moveToNext()) {
            ++cnt;
        }

        cursor.close();
        return cnt;
    }

    /**
     * Gives the same number as countQuestionsInCategory(0).
     */
    public int countQuestions() {
        SQLiteDatabase db = this.getReadableDatabase();
        int cnt = 0;
        String selectQuery = "SELECT * FROM question_master";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // The cursor starts before the first row, so each moveToNext counts one row.
        while (cursor.moveToNext()) {
            ++cnt;
        }

        cursor.close();
        return cnt;
    }

    // Removes a saved question id from my_questions
    public void removeQuestionId(String question_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a parameter. Every row with that id is removed, so repeated bookmarks
        // of one question all go at once.
        db.delete("my_questions", "question_id = ?", new String[]{
                String.valueOf(question_id)
        });
        db.close();
    }

    /**
     * The first column is parsed as an integer for the id and the second gives the name. parseInt
     * throws if the id text is not numeric.
     */
    public List<Category> getCategories() {
        List<Category> categoryList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM category_master";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Category _category = new Category();
                _category.setId(Integer.parseInt(cursor.getString(0)));
                _category.setName(cursor.getString(1));
                categoryList.add(_category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryList;
    }

    /**
     * Here page counts from 0, with start = page * num_of_ques. For example, page 2 with 10 per
     * page gives LIMIT 20,10, the 21st to 30th highest ids. The page == 0 branch yields the same 0
     * as the formula.
     */
    public List<Question> getQuestionsByCategoryPage(int category_id, int page,
                                                     int num_of_ques) {
        int start;
        if (page == 0)
        {
            start = 0;
        }
        else {
            start = page * num_of_ques;
        }
        List<Question> my_quest = new ArrayList<Question>();
        // SQLite reads LIMIT a,b as skipping a rows and then returning at most b.
        String selectQuery = "SELECT * FROM question_master WHERE category_id IN ( " + category_id + " ) ORDER BY id DESC LIMIT " + start + ","
                + num_of_ques;
        if (category_id == 0) {
            selectQuery ="SELECT * FROM question_master ORDER BY id DESC LIMIT " + start + "," + num_of_ques;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);

        if (cursor_quest != null) {

            if (cursor_quest.moveToFirst()){

                do {
                    Question objquestion = new Question();
                    // Column positions are 0 id, 2 text, 3 to 6 options A to D, 7 explanation, 8
                    // answer and 13 difficulty; columns 1 and 9 to 12 are not read. Each question
                    // query below repeats this mapping.
                    objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                    objquestion.setQuestionText(cursor_quest.getString(2));
                    objquestion.setOptionA(cursor_quest.getString(3));
                    objquestion.setOptionB(cursor_quest.getString(4));
                    objquestion.setOptionC(cursor_quest.getString(5));
                    objquestion.setOptionD(cursor_quest.getString(6));
                    objquestion.setExplanation(cursor_quest.getString(7));
                    objquestion.setAnswer(cursor_quest.getString(8));
                    objquestion.setDifficulty(cursor_quest.getInt(13));
                    my_quest.add(objquestion);
                } while (cursor_quest.moveToNext());

            }

            cursor_quest.close();
        }
        return my_quest;
    }

    /**
     * quest_ids goes into the IN list as given, for example "5,12,40". Results come highest id
     * first, not in list order, and ids with no row are simply absent.
     */
    public List<Question> getQuestionsByIds(String quest_ids) {

        List<Question> my_quest = new ArrayList<Question>();
        String selectQuery = "SELECT * FROM question_master WHERE id IN ( " + quest_ids + " ) ORDER BY id DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);

        if (cursor_quest != null) {

            if (cursor_quest.moveToFirst()){

                do {
                    Question objquestion = new Question();
                    objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                    objquestion.setQuestionText(cursor_quest.getString(2));
                    objquestion.setOptionA(cursor_quest.getString(3));
                    objquestion.setOptionB(cursor_quest.getString(4));
                    objquestion.setOptionC(cursor_quest.getString(5));
                    objquestion.setOptionD(cursor_quest.getString(6));
                    objquestion.setExplanation(cursor_quest.getString(7));
                    objquestion.setAnswer(cursor_quest.getString(8));
                    objquestion.setDifficulty(cursor_quest.getInt(13));
                    my_quest.add(objquestion);
                } while (cursor_quest.moveToNext());

            }

            cursor_quest.close();
        }
        return my_quest;
    }

    /**
     * Takes the name from the third column of practice_notes_category, whereas getCategories reads
     * the second.
     */
    public List<Category> getPracticeNotesCategories() {
        List<Category> categoryList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  practice_notes_category";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Category _category = new Category();
                _category.setId(Integer.parseInt(cursor.getString(0)));
                _category.setName(cursor.getString(2));
                categoryList.add(_category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryList;
    }

    /**
     * Filters by category_id and takes the name from the fourth column.
     */
    public List<Category> getPracticeNotesSubCategories(int category_id) {
        List<Category> categoryList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  practice_notes_sub_category"
                + " WHERE category_id=" + category_id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Category _category = new Category();
                _category.setId(Integer.parseInt(cursor.getString(0)));
                _category.setName(cursor.getString(3));
                categoryList.add(_category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryList;
    }

    /**
     * Here page counts from 1, with start = (page - 1) * num_of_ques. For example, page 3 with 10
     * per page gives LIMIT 20,10. The page == 1 branch matches the formula.
     */
    public List<Question> getQuestionPage(int page, int num_of_ques) {
        int start;
        if (page == 1)
            start = 0;
        else
            start = (page - 1) * num_of_ques;

        List<Question> my_quest = new ArrayList<Question>();
        String selectQuery = "SELECT * FROM question_master ORDER BY id DESC LIMIT " + start + ","
                + num_of_ques;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);

        if (cursor_quest != null) {

            if (cursor_quest.moveToFirst()){

                do {
                    Question objquestion = new Question();
                    objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                    objquestion.setQuestionText(cursor_quest.getString(2));
                    objquestion.setOptionA(cursor_quest.getString(3));
                    objquestion.setOptionB(cursor_quest.getString(4));
                    objquestion.setOptionC(cursor_quest.getString(5));
                    objquestion.setOptionD(cursor_quest.getString(6));
                    objquestion.setExplanation(cursor_quest.getString(7));
                    objquestion.setAnswer(cursor_quest.getString(8));
                    objquestion.setDifficulty(cursor_quest.getInt(13));
                    my_quest.add(objquestion);
                } while (cursor_quest.moveToNext());

            }

            cursor_quest.close();
        }
        return my_quest;
    }

    public List<Question> getRandomQuestions() {
        List<Question> my_quest = new ArrayList<Question>();

        // The inner query picks up to 10 rows at random and the outer one sorts them by id
        // descending. With fewer than 10 questions, all of them come back.
        String selectQuery = "SELECT * FROM (SELECT * FROM question_master ORDER BY RANDOM() LIMIT 10) AS question_master ORDER BY id DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);
        if (cursor_quest.moveToFirst()) {
            do {
                Question objquestion = new Question();

                objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                objquestion.setQuestionText(cursor_quest.getString(2));
                objquestion.setOptionA(cursor_quest.getString(3));
                objquestion.setOptionB(cursor_quest.getString(4));
                objquestion.setOptionC(cursor_quest.getString(5));
                objquestion.setOptionD(cursor_quest.getString(6));
                objquestion.setExplanation(cursor_quest.getString(7));
                objquestion.setAnswer(cursor_quest.getString(8));
                objquestion.setDifficulty(cursor_quest.getInt(13));
                my_quest.add(objquestion);
            } while (cursor_quest.moveToNext());
        }
        cursor_quest.close();
        return my_quest;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Empties only question_master, so the bookmark and level tables keep their rows.
        // Refilling is left to populateQuestions.
        db.execSQL("DELETE FROM question_master");

    }

    /**
     * Runs the same query as getPracticeNotesSubCategories and also sets the description from the
     * fifth column.
     */
    public List<Category> getPracticeNotesSubCategoryDetails(int categoryId) {
        List<Category> categoryList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  practice_notes_sub_category"
                + " WHERE category_id=" + categoryId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Category _category = new Category();
                _category.setId(Integer.parseInt(cursor.getString(0)));
                _category.setName(cursor.getString(3));
                _category.setDescription(cursor.getString(4));
                categoryList.add(_category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryList;
    }

    /**
     * Same query, paging from 1 and column mapping as getQuestionPage.
     */
    public List<Question> getQuestionPageList(int page, int num_of_ques) {
        int start;
        if (page == 1)
            start = 0;
        else
            start = (page - 1) * num_of_ques;

        List<Question> my_quest = new ArrayList<Question>();
        String selectQuery = "SELECT * FROM question_master ORDER BY id DESC LIMIT " + start + ","
                + num_of_ques;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);

        if (cursor_quest != null) {

            if (cursor_quest.moveToFirst()){

                do {
                    Question objquestion = new Question();
                    objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                    objquestion.setQuestionText(cursor_quest.getString(2));
                    objquestion.setOptionA(cursor_quest.getString(3));
                    objquestion.setOptionB(cursor_quest.getString(4));
                    objquestion.setOptionC(cursor_quest.getString(5));
                    objquestion.setOptionD(cursor_quest.getString(6));
                    objquestion.setExplanation(cursor_quest.getString(7));
                    objquestion.setAnswer(cursor_quest.getString(8));
                    objquestion.setDifficulty(cursor_quest.getInt(13));
                    my_quest.add(objquestion);
                } while (cursor_quest.moveToNext());

            }

            cursor_quest.close();
        }
        return my_quest;
    }

    /**
     * Pages single_question_master the same way, from 1, and maps its columns with the
     * question_master positions.
     */
    public List<Question> getSingleQuestionPage(int page, int num_of_ques) {
        int start;
        if (page == 1)
            start = 0;
        else
            start = (page - 1) * num_of_ques;

        List<Question> my_quest = new ArrayList<Question>();
        String selectQuery = "SELECT * FROM single_question_master ORDER BY id DESC LIMIT " + start + ","
                + num_of_ques;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_quest = db.rawQuery(selectQuery, null);

        if (cursor_quest != null) {

            if (cursor_quest.moveToFirst()){

                do {
                    Question objquestion = new Question();
                    objquestion.setQuestionId(Integer.parseInt(cursor_quest.getString(0)));
                    objquestion.setQuestionText(cursor_quest.getString(2));
                    objquestion.setOptionA(cursor_quest.getString(3));
                    objquestion.setOptionB(cursor_quest.getString(4));
                    objquestion.setOptionC(cursor_quest.getString(5));
                    objquestion.setOptionD(cursor_quest.getString(6));
                    objquestion.setExplanation(cursor_quest.getString(7));
                    objquestion.setAnswer(cursor_quest.getString(8));
                    objquestion.setDifficulty(cursor_quest.getInt(13));
                    my_quest.add(objquestion);
                } while (cursor_quest.moveToNext());

            }

            cursor_quest.close();
        }
        return my_quest;
    }

    /**
     * Returns the second column of each my_questions row as text. The list is empty when nothing
     * is bookmarked.
     */
    public List<String> getQuestionIds() {
        List<String> questionList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM my_questions";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String questionId = cursor.getString(1);
                questionList.add(questionId);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return questionList;
    }

    /**
     * Returns each stored score as text from the second column of quiz_level, so callers must
     * convert it to get a number.
     */
    public List<String> getQuizLevels() {
        List<String> quizLevelList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM quiz_level";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String levelScore = cursor.getString(1);
                quizLevelList.add(levelScore);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return quizLevelList;
    }

    /**
     * Copies the asset only when no file exists at the database path, so an existing file keeps
     * its bookmarks and scores. If the copy wrote nothing, CREATE_IF_NECESSARY makes openDatabase
     * create an empty file. The returned handle is separate from the helper's own, and the caller
     * must close it.
     */
    public SQLiteDatabase openPrebuiltDatabase() {
        File databaseFile = context.getDatabasePath("my_database.sqlite");

        if (!databaseFile.exists()) {
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }

        return SQLiteDatabase.openDatabase(databaseFile.getPath(),
                null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public void deleteDatabaseFile(){
        // Removes the database file along with its journal files, so the next openPrebuiltDatabase
        // copies the asset again.
        context.deleteDatabase("my_database.sqlite");
    }
}

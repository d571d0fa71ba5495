/*
 * Holds one multiple-choice question as plain fields. QuizDatabaseHelper creates one per database
 * row and fills it through the setters. Nothing is validated, and any field not set stays null or
 * 0.
 */
package com.calratro.physicsinhindi;

public class Question {

    /**
     * Every text field is stored exactly as read from the database. The answer is not checked
     * against the four options.
     */
    String explanation, optionA, optionB, optionC, optionD, questionText, answer;
    /**
     * The helper sets questionId from the row's first column and difficulty from its fourteenth
     * column.
     */
    int questionId, difficulty;

    public String getExplanation() {
        return explanation;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswer() {
        return answer;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}

/*
 * A plain data holder with no logic: each setter stores its argument and each getter returns it
 * unchanged, so callers read back exactly what was set, nulls included.
 */
package com.calratro.physicsinhindi;

/**
 * Holds one row from category_master, practice_notes_category or practice_notes_sub_category.
 * QuizDatabaseHelper fills every field through the setters.
 */
public class Category {

    /**
     * description is set only for practice-notes sub-categories and stays null elsewhere.
     */
    String name, description;
    /**
     * Stays 0 until setId runs; the notes screen passes it on as the categoryId extra.
     */
    int id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

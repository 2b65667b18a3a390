package com.nornetec.signInUpScreen;

/**
 * One row of MainSubjectAdapter (not parsed from JSON): the subject title shown.
 */
public class SubjectShowGet_Set {
    private String title;

    public SubjectShowGet_Set() {
    }

    public String getTitle() {
        return title;
    }
}

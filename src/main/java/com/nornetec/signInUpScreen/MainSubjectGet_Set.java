/*
 * Holds one subject name string, set through the one-argument constructor or the setter and read
 * back by the getter.
 */
package com.nornetec.signInUpScreen;

public class MainSubjectGet_Set {

    private String tv_MainSubject;

    public MainSubjectGet_Set() {
    }

    public MainSubjectGet_Set(String tv_MainSubject) {
        this.tv_MainSubject = tv_MainSubject;
    }

    public String getTv_MainSubject() {
        return tv_MainSubject;
    }

    public void setTv_MainSubject(String tv_MainSubject) {
        this.tv_MainSubject = tv_MainSubject;
    }
}

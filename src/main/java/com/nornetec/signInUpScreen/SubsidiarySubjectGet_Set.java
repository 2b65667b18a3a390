/*
 * Mutable holder for one string value, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.nornetec.signInUpScreen;

public class SubsidiarySubjectGet_Set {

    private String tv_SubSubject;

    public SubsidiarySubjectGet_Set() {
    }

    public SubsidiarySubjectGet_Set(String tv_SubSubject) {
        this.tv_SubSubject = tv_SubSubject;
    }

    public String getTv_SubSubject() {
        return tv_SubSubject;
    }

    public void setTv_SubSubject(String tv_SubSubject) {
        this.tv_SubSubject = tv_SubSubject;
    }
}

/*
 * Holds one question-and-answer entry as an int plus seven strings, filled either all at once
 * through the full constructor or field by field through the setters. No method checks or changes
 * a value, so each getter returns exactly what was last stored, null included.
 */
package com.nornetec.QAScreen;

public class QAGet_Set {
    private int img_User;
    private String tv_ProfStudName,
            tv_PostQueryStatus,
            tv_Title,
            tv_UserType,
            tv_CourseSubject,
            tv_Date,
            tv_Description;

    /**
     * Leaves the int at 0 and every string null until the setters run.
     */
    public QAGet_Set(){

    }
    /**
     * The seven String parameters share one type, so arguments passed in the wrong order still
     * compile and simply land in the wrong fields.
     */
    public QAGet_Set(int img_User, String tv_ProfStudName, String tv_PostQueryStatus, String tv_Title, String tv_UserType, String tv_CourseSubject, String tv_Date, String tv_Description) {
        this.img_User = img_User;
        this.tv_ProfStudName = tv_ProfStudName;
        this.tv_PostQueryStatus = tv_PostQueryStatus;
        this.tv_Title = tv_Title;
        this.tv_UserType = tv_UserType;
        this.tv_CourseSubject = tv_CourseSubject;
        this.tv_Date = tv_Date;
        this.tv_Description = tv_Description;
    }

    public int getImg_User() {
        return img_User;
    }

    /**
     * Any int is accepted; there is no range check.
     */
    public void setImg_User(int img_User) {
        this.img_User = img_User;
    }

    public String getTv_ProfStudName() {
        return tv_ProfStudName;
    }

    public void setTv_ProfStudName(String tv_ProfStudName) {
        this.tv_ProfStudName = tv_ProfStudName;
    }

    public String getTv_PostQueryStatus() {
        return tv_PostQueryStatus;
    }

    public void setTv_PostQueryStatus(String tv_PostQueryStatus) {
        this.tv_PostQueryStatus = tv_PostQueryStatus;
    }

    public String getTv_Title() {
        return tv_Title;
    }

    public void setTv_Title(String tv_Title) {
        this.tv_Title = tv_Title;
    }

    public String getTv_UserType() {
        return tv_UserType;
    }

    public void setTv_UserType(String tv_UserType) {
        this.tv_UserType = tv_UserType;
    }

    public String getTv_CourseSubject() {
        return tv_CourseSubject;
    }

    public void setTv_CourseSubject(String tv_CourseSubject) {
        this.tv_CourseSubject = tv_CourseSubject;
    }

    public String getTv_Date() {
        return tv_Date;
    }

    public void setTv_Date(String tv_Date) {
        this.tv_Date = tv_Date;
    }

    public String getTv_Description() {
        return tv_Description;
    }

    /**
     * Like every setter here, it accepts null and replaces the previous value outright.
     */
    public void setTv_Description(String tv_Description) {
        this.tv_Description = tv_Description;
    }
}

/*
 * Gson model for a response that lists blocked students. A top-level success flag and message wrap
 * a "data" object, which holds the student list under its own "data" key and metadata under
 * "meta". The meta type is reused from the notification response model, so both responses share
 * one shape for it. The getters and setters only read and write the public fields.
 */
package com.nornetec.profileScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

public class BlockedStudent_GetSet {
    @SerializedName("data")
    public BlockedStudentsData blockedStudentsData;
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;

    public BlockedStudentsData getBlockedStudentsData() {
        return blockedStudentsData;
    }

    public void setBlockedStudentsData(BlockedStudentsData blockedStudentsData) {
        this.blockedStudentsData = blockedStudentsData;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The nested "data" object is a non-static inner class, so each instance belongs to an
     * enclosing BlockedStudent_GetSet.
     */
    public class BlockedStudentsData {
        @SerializedName("data")
        ArrayList<BlockedStudents> blockedStudentsList;
        @SerializedName("meta")
        public MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta;

        public ArrayList<BlockedStudents> getBlockedStudentsList() {
            return blockedStudentsList;
        }

        public void setBlockedStudentsList(ArrayList<BlockedStudents> blockedStudentsList) {
            this.blockedStudentsList = blockedStudentsList;
        }

        public MyNotificationGet_Set.NotificationData.NotificationMeta getNotificationMeta() {
            return notificationMeta;
        }

        public void setNotificationMeta(MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta) {
            this.notificationMeta = notificationMeta;
        }
    }

    /**
     * One blocked student entry: a display name, a uuid and an image path, each mapped from the
     * JSON key named in its annotation.
     */
    class BlockedStudents {

        @SerializedName("name")
        public String name;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("full_image_path")
        public String full_image_path;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getFull_image_path() {
            return full_image_path;
        }

        public void setFull_image_path(String full_image_path) {
            this.full_image_path = full_image_path;
        }
    }

}

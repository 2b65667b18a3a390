/*
 * Gson-mapped model of a server reply: a success flag, a message and a "data" object read into the
 * inner RequestInfoData. RequestInfoData holds a request uuid, an acceptance value, two request
 * flags and mute details. Both classes are plain fields with getters and setters and no logic.
 */
package com.nornetec.messageAndRequest;

import com.google.gson.annotations.SerializedName;

public class RequestInfoResponse {

    @SerializedName("success")
    boolean success;
    @SerializedName("message")
    String message;
    @SerializedName("data")
    RequestInfoData requestInfoData;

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

    public RequestInfoData getRequestInfoData() {
        return requestInfoData;
    }

    public void setRequestInfoData(RequestInfoData requestInfoData) {
        this.requestInfoData = requestInfoData;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing RequestInfoResponse.
     */
    public class RequestInfoData{

        @SerializedName("uuid")
        String requestUuid;
        /**
         * is_accept is held as an int, not as a boolean like is_request and has_request, so a
         * caller compares it to a number.
         */
        @SerializedName("is_accept")
        int isAccept;
        @SerializedName("is_request")
        boolean isRequest;
        @SerializedName("has_request")
        boolean hasRequest;
        @SerializedName("mute")
        int mute;
        @SerializedName("mute_by")
        String muteBy;

        public int getMute() {
            return mute;
        }

        public void setMute(int mute) {
            this.mute = mute;
        }

        public String getMuteBy() {
            return muteBy;
        }

        public void setMuteBy(String muteBy) {
            this.muteBy = muteBy;
        }

        public String getRequestUuid() {
            return requestUuid;
        }

        public void setRequestUuid(String requestUuid) {
            this.requestUuid = requestUuid;
        }

        public int getIsAccept() {
            return isAccept;
        }

        public void setIsAccept(int isAccept) {
            this.isAccept = isAccept;
        }

        public boolean isRequest() {
            return isRequest;
        }

        /**
         * The accessors drop the "is" of the field name: isRequest() and setRequest(boolean) both
         * work on the isRequest field.
         */
        public void setRequest(boolean request) {
            isRequest = request;
        }

        public boolean isHasRequest() {
            return hasRequest;
        }

        public void setHasRequest(boolean hasRequest) {
            this.hasRequest = hasRequest;
        }
    }
}

package com.nornetec.homeScreen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a status-only response: {"success": bool, "message": str}. Answer of api/logout and the other account calls.
 */
public class LogoutGet_Set {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

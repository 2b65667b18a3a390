package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a status-only response: {"success": bool, "message": str}. Answer of api/verify-change-password and api/user-change-password.
 */
public class ChangePasswordGet_Set {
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

package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the api/update-user-profile answer, parsed by hand from the raw body:
 * {"success": bool, "message": str, "full_image_path": str} (the photo URL at the top level).
 */
public class UpdateProfileGet_SetList {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("full_image_path")
    public String full_image_path;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getFull_image_path() {
        return full_image_path;
    }
}

package com.nornetec.homeScreen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a status-only response: {"success": bool, "message": str}. Answer of upload-notes, edit-user-notes, post-query and professor-reply-query (parsed by hand).
 */
public class AddNoteGet_SetList {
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

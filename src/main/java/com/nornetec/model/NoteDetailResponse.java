package com.nornetec.model;

import com.google.gson.annotations.SerializedName;
import com.nornetec.myNotesScreen.MyNoteListGet_Set;

/**
 * Gson model of the api/get-note-deatils answer: {"success", "message", "data": {one note, same keys
 * as a MyNoteListGet_Set row}}.
 */
public class NoteDetailResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public MyNoteListGet_Set.MyNoteData.Data noteDetailResponseData;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public MyNoteListGet_Set.MyNoteData.Data getNoteDetailResponseData() {
        return noteDetailResponseData;
    }
}

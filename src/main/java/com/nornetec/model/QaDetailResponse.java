package com.nornetec.model;

import com.google.gson.annotations.SerializedName;
import com.nornetec.QAScreen.QaListGet_Set;

/**
 * Gson model of the api/get-query-deatils answer: {"success", "message", "data": {one query, same
 * keys as a QaListGet_Set row}}.
 */
public class QaDetailResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public QaListGet_Set.QAData.Data detailQueryData;

    public boolean isSuccess() {
        return success;
    }

    public QaListGet_Set.QAData.Data getDetailQueryData() {
        return detailQueryData;
    }
}

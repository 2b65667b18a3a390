package com.nornetec.allSubject;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a status-only response: {"success": bool, "message": str}. Answer of api/purchase-package.
 */
public class PaymentGet_Set {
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

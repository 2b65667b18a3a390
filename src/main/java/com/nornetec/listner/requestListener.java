/*
 * Callback passing a position plus two boolean flags, isSendRequest and isRejectRequest.
 */
package com.nornetec.listner;

public interface requestListener {

    void onClick(int position, boolean isSendRequest, boolean isRejectRequest);

}

/*
 * Immutable holder for one chat message: the constructor sets every field once and the getters
 * only read them, so a new status means building a new instance.
 */
package com.nornetec.messageAndRequest;

import java.util.Date;

/**
 * One chat message (built from Firestore, not from JSON). msgStatus is "seen" or "Unseen".
 */
public class ChatModel {
    private final String chatMsg;
    private final String senderUuid;
    private final String receiverUuid;
    /**
     * Sending time as given; the constructor does no checks, so a null date is stored as null.
     */
    private final Date date;
    private final String msgStatus;

    public ChatModel(String chatMsg, String senderUuid, String receiverUuid, Date date, String msgStatus) {
        this.chatMsg = chatMsg;
        this.senderUuid = senderUuid;
        this.receiverUuid = receiverUuid;
        this.date = date;
        this.msgStatus = msgStatus;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public String getSenderUuid() {
        return senderUuid;
    }

    public Date getDate() {
        return date;
    }

    public String getMsgStatus() {
        return msgStatus;
    }
}

package com.nornetec.messageAndRequest;

import java.util.Objects;

/**
 * One row of the chat list (built from Firestore, not from JSON): the other user and the pair id
 * of the conversation. Two rows are equal when they are for the same user (uuid).
 */
public class ChatUserModel {
    private final String uuid;
    private final String name;
    private final String profilePicture;
    private final String chatID;
    private final String message;

    public ChatUserModel(String uuid, String name, String profilePicture, String chatID, String message) {
        this.uuid = uuid;
        this.name = name;
        this.profilePicture = profilePicture;
        this.chatID = chatID;
        this.message = message;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getChatID() {
        return chatID;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatUserModel)) return false;
        return Objects.equals(uuid, ((ChatUserModel) o).uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }
}

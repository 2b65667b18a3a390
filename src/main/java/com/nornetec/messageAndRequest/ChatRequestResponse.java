/*
 * Gson model for a chat-request list response: a top-level success flag and message, plus a "data"
 * object. That object holds a meta object, whose type is reused from MyNotificationGet_Set, and an
 * inner "data" array of request entries. Each entry carries four SenderInfo records (sender,
 * receiver and their _data variants), the request uuid and three status values. Gson fills fields
 * by their @SerializedName keys, so accessor names play no part in mapping. Keys missing from the
 * JSON leave false, 0 or null.
 */
package com.nornetec.messageAndRequest;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.List;

public class ChatRequestResponse {
    @SerializedName("success")
    boolean success;

    @SerializedName("message")
    String message;

    /**
     * The key "data" appears at two levels; this outer one is an object, not the list.
     */
    @SerializedName("data")
    ChatRequestData chatRequestData;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChatRequestData getChatRequestData() {
        return chatRequestData;
    }

    public void setChatRequestData(ChatRequestData chatRequestData) {
        this.chatRequestData = chatRequestData;
    }

    /**
     * These are non-static inner classes, so each instance is tied to an enclosing instance. Gson
     * builds them while parsing, but creating one by hand needs an outer object first.
     */
    public class ChatRequestData {

        /**
         * Reuses the notification response's meta type, so changing that type also changes how
         * this response's meta is read.
         */
        @SerializedName("meta")
        MyNotificationGet_Set.NotificationData.NotificationMeta meta;

        /**
         * Holds the inner "data" array; it stays null when the key is absent, so callers need to
         * check before iterating.
         */
        @SerializedName("data")
        List<ChatRequestDataList> chatRequestDataListList;

        public MyNotificationGet_Set.NotificationData.NotificationMeta getMeta() {
            return meta;
        }

        public void setMeta(MyNotificationGet_Set.NotificationData.NotificationMeta meta) {
            this.meta = meta;
        }

        public List<ChatRequestDataList> getChatRequestDataListList() {
            return chatRequestDataListList;
        }

        public void setChatRequestDataListList(List<ChatRequestDataList> chatRequestDataListList) {
            this.chatRequestDataListList = chatRequestDataListList;
        }

        public class ChatRequestDataList {

            /**
             * Four JSON keys map onto the same SenderInfo type, so each of them is parsed for
             * uuid, name, image and full_image_path.
             */
            @SerializedName("sender")
            SenderInfo senderInfo;

            /**
             * The key is spelled "reciver" and has to stay that way to match the JSON; renaming
             * the Java field alone does not affect parsing.
             */
            @SerializedName("reciver")
            SenderInfo receiverInfo;

            @SerializedName("reciver_data")
            SenderInfo receiverInfoData;

            @SerializedName("sender_data")
            SenderInfo senderInfoData;

            @SerializedName("uuid")
            String requestUuid;

            @SerializedName("has_request")
            boolean hasRequest;

            /**
             * The accessors are isRequested() and setRequested(), but parsing depends only on the
             * is_request key.
             */
            @SerializedName("is_request")
            boolean isRequested;

            /**
             * Unlike the two flags above, is_accept is read as an int, so a JSON true or false
             * here would fail to parse. An absent key leaves 0.
             */
            @SerializedName("is_accept")
            int isAccept;

            public int getIsAccept() {
                return isAccept;
            }

            public void setIsAccept(int isAccept) {
                this.isAccept = isAccept;
            }

            public boolean isRequested() {
                return isRequested;
            }

            public void setRequested(boolean requested) {
                isRequested = requested;
            }

            public boolean isHasRequest() {
                return hasRequest;
            }

            public void setHasRequest(boolean hasRequest) {
                this.hasRequest = hasRequest;
            }

            public SenderInfo getSenderInfoData() {
                return senderInfoData;
            }

            public void setSenderInfoData(SenderInfo senderInfoData) {
                this.senderInfoData = senderInfoData;
            }

            public String getRequestUuid() {
                return requestUuid;
            }

            public void setRequestUuid(String requestUuid) {
                this.requestUuid = requestUuid;
            }

            public SenderInfo getSenderInfo() {
                return senderInfo;
            }

            public void setSenderInfo(SenderInfo senderInfo) {
                this.senderInfo = senderInfo;
            }

            public SenderInfo getReceiverInfo() {
                return receiverInfo;
            }

            public void setReceiverInfo(SenderInfo receiverInfo) {
                this.receiverInfo = receiverInfo;
            }

            public SenderInfo getReceiverInfoData() {
                return receiverInfoData;
            }

            public void setReceiverInfoData(SenderInfo receiverInfoData) {
                this.receiverInfoData = receiverInfoData;
            }

            /**
             * One shape shared by all four party records; image and full_image_path are stored as
             * separate strings and are not combined here.
             */
            public class SenderInfo {
                @SerializedName("uuid")
                String uuid;

                @SerializedName("name")
                String name;

                @SerializedName("image")
                String image;

                @SerializedName("full_image_path")
                String fullImagePath;

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getFullImagePath() {
                    return fullImagePath;
                }

                public void setFullImagePath(String fullImagePath) {
                    this.fullImagePath = fullImagePath;
                }
            }
        }
    }
}

// Stands in for com.google.firebase.messaging.RemoteMessage (FCM; the served versions need androidx).
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Returns the sender, id, type and data exactly as passed in, where FCM's class is read from a
 * Bundle.
 */
public class RemoteMessage {
    private final String from;
    private final String messageId;
    private final String messageType;
    private final Map<String, String> data;

    public RemoteMessage(String from, String messageId, String messageType, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.messageType = messageType;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public Map<String, String> getData() {
        return data;
    }
}

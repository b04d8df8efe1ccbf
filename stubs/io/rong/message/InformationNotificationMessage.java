/*
 * Stand-in for the chat SDK's notice message, shown in a conversation as a grey line.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Keeps only the text; the SDK's class also carries an extra field and implements encoding.
 */
public class InformationNotificationMessage extends MessageContent {

    private final String message;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

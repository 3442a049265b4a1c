/*
 * Waits for the SaveSettingsResultMessage that carries its request id; on that match it detaches
 * from the conversation, stores the message and marks itself complete, and any other or later
 * message changes nothing.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

/**
 * A MessageHandler that specifically waits for the result of a request to save settings.
 */
public class SaveSettingsResultAwaiter implements MessageHandler<SaveSettingsResultMessage> {

    private final long requestId;

    private volatile boolean completed;

    private SaveSettingsResultMessage result;

    public SaveSettingsResultAwaiter(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, SaveSettingsResultMessage message) {
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            result = message;
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSuccessful() {
        // Call only after isCompleted returns true; the result is stored just before completed is
        // set.
        return result.getSuccessfull();
    }
}

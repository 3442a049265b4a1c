/*
 * Waits for the SaveBackupScheduleResultMessage with its request id, then removes itself from the
 * conversation and keeps the result; other ids and later duplicates are ignored.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

/**
 * A MessageHandler that specifically waits for the result of a request to save the backup schedule.
 */
public class SaveBackupScheduleResultAwaiter implements MessageHandler<SaveBackupScheduleResultMessage> {

    private final long requestId;

    private volatile boolean completed;

    private SaveBackupScheduleResultMessage result;

    public SaveBackupScheduleResultAwaiter(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, SaveBackupScheduleResultMessage message) {
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            result = message;
            // Written after the result, so a thread that sees isCompleted true also sees the
            // stored message.
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Valid only after isCompleted returns true; before that no result is stored.
     */
    public boolean isSuccessful() {
        return result.getSuccessfull();
    }
}

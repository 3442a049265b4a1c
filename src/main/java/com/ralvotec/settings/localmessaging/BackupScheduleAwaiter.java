/*
 * Waits for the BackupScheduleMessage carrying its own request id, then detaches itself from the
 * conversation and keeps the message; messages with other ids, or any arriving after completion,
 * change nothing.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;
import com.ralvotec.model.BackupSchedule;

/**
 * A handler that specifically waits for a proper response of the backup schedule message.
 */
public class BackupScheduleAwaiter implements MessageHandler<BackupScheduleMessage> {

    private final long requestId;

    private volatile boolean completed;

    private BackupScheduleMessage message;

    public BackupScheduleAwaiter(long requestId) {

        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, BackupScheduleMessage message) {
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            this.message = message;
            // Set last so that a thread polling isCompleted and seeing true also sees the stored
            // message.
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public BackupSchedule getBackupSchedule() {
        return message.getBackupSchedule();
    }
}

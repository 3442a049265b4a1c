/*
 * Saves a requested backup schedule on a separate thread and reports the boolean outcome on the
 * conversation under the request's id. If the save throws, the thread's exception handler still
 * sends a failed result, so the waiting awaiter gets an answer either way.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import unnamed.ServiceLocator;
import unnamed.ThreadExceptionHandler;

/**
 * A MessageHandler for logic related to requesting the saving of the backup schedule settings.
 */
public class RequestSaveBackupScheduleHandler implements MessageHandler<RequestSaveBackupScheduleMessage> {

    @Override
    public void handle(Conversation conversation, RequestSaveBackupScheduleMessage message) {

        Thread thread = new Thread(() -> conversation.sendMessage(new SaveBackupScheduleResultMessage(
                message.getRequestId(),
                ServiceLocator.INSTANCE.getSettingsService().saveBackupSchedule(message.getBackupSchedule()))),
                "SaveBackupScheduleThread");
        // Without this handler, a throw from the save would send no result at all.
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                super.uncaughtException(t, e);
                conversation.sendMessage(new SaveBackupScheduleResultMessage(
                        message.getRequestId(),
                        false));
            }
        });
        thread.start();

    }
}

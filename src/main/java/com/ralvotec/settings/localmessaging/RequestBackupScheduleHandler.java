/*
 * Answers a backup schedule request on the same conversation by reading the current schedule from
 * the settings service and echoing the request id, so the requester's awaiter can match the reply.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import unnamed.ServiceLocator;

/**
 * A MessageHandler for logic related to requesting current backup schedule settings.
 */
public class RequestBackupScheduleHandler implements MessageHandler<RequestBackupScheduleMessage> {

    @Override
    public void handle(Conversation conversation, RequestBackupScheduleMessage message) {

        conversation.sendMessage(new BackupScheduleMessage(
                message.getRequestId(),
                ServiceLocator.INSTANCE.getSettingsService().getBackupSchedule()));
    }
}

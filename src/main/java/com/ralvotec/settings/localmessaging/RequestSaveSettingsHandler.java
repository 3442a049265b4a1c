/*
 * Saves the settings carried by a request on its own thread, named with the request id, and sends
 * back a SaveSettingsResultMessage with the service's boolean outcome. An uncaught exception in
 * the save still produces a result marked unsuccessful, so the requester is answered in both
 * cases.
 */
package com.ralvotec.settings.localmessaging;

import java.util.ArrayList;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

import unnamed.ServiceLocator;
import unnamed.ThreadExceptionHandler;

/**
 * A MessageHandler for logic related to requesting the saving of settings.
 */
public class RequestSaveSettingsHandler implements MessageHandler<RequestSaveSettingsMessage> {

    @Override
    public void handle(Conversation conversation, RequestSaveSettingsMessage message) {

        // getSettingsValues rebuilds each Setting from its wrapper, and the new ArrayList gives
        // the service a list of its own.
        Thread thread = new Thread(() -> conversation.sendMessage(new SaveSettingsResultMessage(
                message.getRequestId(),
                ServiceLocator.INSTANCE.getSettingsService().saveSettings(new ArrayList<>(message.getSettingsValues())))),
                "RequestSaveSettingsMessageHandler" + message.getRequestId());
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                super.uncaughtException(t, e);
                conversation.sendMessage(new SaveSettingsResultMessage(
                        message.getRequestId(),
                        false));
            }
        });
        thread.start();

    }
}

/*
 * Waits for the SettingsMessage answering its request id, detaching from the conversation and
 * storing it on the first match; mismatched ids and later copies are ignored.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;
import com.ralvotec.behavior.settings.ISetting;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler that specifically waits for a proper response of settings.
 */
public class SettingsAwaiter implements MessageHandler<SettingsMessage> {

    private final long requestId;

    private volatile boolean completed;

    private SettingsMessage settingsMessage;

    public SettingsAwaiter(long requestId) {

        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, SettingsMessage message) {
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            settingsMessage = message;
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public List<ISetting> getSettings() {
        // Rebuilds the settings from the stored wrappers and returns them in a new list typed as
        // ISetting; isCompleted must be true first.
        return new ArrayList<>(settingsMessage.getSettingsValues());
    }
}

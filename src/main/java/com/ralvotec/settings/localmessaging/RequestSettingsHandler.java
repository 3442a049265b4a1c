/*
 * Replies to a settings request with a SettingsMessage under the same request id, holding the
 * values the settings service returns for the requested names. Each returned value is cast to
 * Setting, because SettingsMessage wraps only that type, so the service must return Setting
 * instances.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;
import com.ralvotec.settings.model.Setting;

import java.util.ArrayList;
import java.util.stream.Collectors;

import unnamed.ServiceLocator;

/**
 * A MessageHandler for logic related to requesting the current settings.
 */
public class RequestSettingsHandler implements MessageHandler<RequestSettingsMessage> {

    @Override
    public void handle(Conversation conversation, RequestSettingsMessage message) {

        conversation.sendMessage(new SettingsMessage(message.getRequestId(),
                ServiceLocator.INSTANCE.getSettingsService().getSettings(new ArrayList<>(message.getRequestedSettings()))
                        .stream().map(genericSetting -> (Setting) genericSetting).collect(Collectors.toList())));
    }
}

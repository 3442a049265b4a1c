package com.ralvotec.behavior.messaging;

/**
 * Takes the messages that name its class, on the end of the conversation it is added to.
 */
public interface MessageHandler<T extends IMessage>
{
    void handle(Conversation conversation, T message);
}

package com.ralvotec.behavior.messaging;

/**
 * A message on the local bus. It is taken by the handlers of the class it names.
 */
public interface IMessage
{
    Class<? extends MessageHandler<?>> getHandlerClass();
}

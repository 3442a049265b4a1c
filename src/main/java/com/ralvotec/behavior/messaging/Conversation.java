package com.ralvotec.behavior.messaging;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * One end of the local message bus. A message sent on one end crosses as XML to the other end,
 * whose handlers of the message's handler class take it there and answer on that end.
 */
public class Conversation
{
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

    private final List<MessageHandler<?>> handlers = new CopyOnWriteArrayList<>();
    private Conversation otherEnd;

    public Conversation()
    {
    }

    /**
     * Opens the end that talks with the given end.
     */
    public Conversation(Conversation otherEnd)
    {
        this.otherEnd = otherEnd;
        otherEnd.otherEnd = this;
    }

    public void addHandler(MessageHandler<?> handler)
    {
        handlers.add(handler);
    }

    public void removeHandler(MessageHandler<?> handler)
    {
        handlers.remove(handler);
    }

    public void sendMessage(IMessage message)
    {
        try
        {
            StringWriter xml = new StringWriter();
            context(message.getClass()).createMarshaller().marshal(message, xml);
            otherEnd.receive(message.getClass(), xml.toString());
        }
        catch (JAXBException ex)
        {
            throw new IllegalStateException("Could not send " + message.getClass().getSimpleName(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private void receive(Class<? extends IMessage> type, String xml) throws JAXBException
    {
        IMessage message = type.cast(context(type).createUnmarshaller().unmarshal(new StringReader(xml)));
        for (MessageHandler<?> handler : handlers)
        {
            if (message.getHandlerClass().isInstance(handler))
            {
                ((MessageHandler<IMessage>) handler).handle(this, message);
            }
        }
    }

    private static JAXBContext context(Class<?> type) throws JAXBException
    {
        JAXBContext context = CONTEXTS.get(type);
        if (context == null)
        {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }
}

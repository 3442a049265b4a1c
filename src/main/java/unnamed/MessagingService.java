package unnamed;

import com.ralvotec.behavior.messaging.Conversation;

/**
 * Holds the service's end of the local message bus.
 */
public enum MessagingService
{
    INSTANCE;

    private final Conversation bus = new Conversation();

    public Conversation getBus()
    {
        return bus;
    }
}

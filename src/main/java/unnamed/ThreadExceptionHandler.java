/*
 * Logs at error level, with the stack trace and the thread's name, any throwable that escapes a
 * thread this is installed on.
 */
package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs what a thread did not catch.
 */
public class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final Logger LOGGER = LogManager.getLogger(ThreadExceptionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        LOGGER.error("Uncaught exception in thread " + thread.getName(), throwable);
    }
}

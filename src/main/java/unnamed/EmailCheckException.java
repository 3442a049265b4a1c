package unnamed;

/**
 * The backend could not be reached.
 */
public class EmailCheckException extends Exception
{
    public EmailCheckException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

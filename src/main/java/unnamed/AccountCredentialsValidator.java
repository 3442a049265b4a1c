package unnamed;

import java.io.IOException;

/**
 * Account calls to the backend, made with the account's key and username.
 */
public interface AccountCredentialsValidator
{
    /**
     * @return whether the account gets backup alerts
     * @throws IOException when the backend refuses the credentials or cannot be reached
     */
    boolean validate(String accountKey, String username) throws IOException;

    /**
     * Deletes a device of the account, asked from the current machine.
     *
     * @return false when the backend refuses
     * @throws EmailCheckException when the backend cannot be reached
     */
    boolean validate(String accountKey, String username, String currentMachineId, String deviceId)
            throws EmailCheckException;
}

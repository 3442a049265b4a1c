/*
 * Makes three account calls to the gateway through BackendService: reading the backup-alerts flag,
 * deleting a device, and setting the alerts flag. The read fails with IOException on any answer
 * that is not OK, while both POST calls turn the status into a boolean. When the backend cannot be
 * reached, the delete wraps the failure as EmailCheckException, and setBackupAlerts logs it and
 * returns false.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Account calls to the backend's gateway.
 */
public class AccountValidator implements AccountCredentialsValidator
{
    private static final Logger LOGGER = LogManager.getLogger(AccountValidator.class);

    @Override
    public boolean validate(String accountKey, String username) throws IOException
    {
        // The body is trimmed first; then only "true", in any case, reads as true, and any other
        // text reads as false.
        return Boolean.parseBoolean(BackendService.call("GET", ServerEndpoints.gatewayEndpoint, "/backupalerts",
                "accountKey", accountKey, "username", username).trim());
    }

    @Override
    public boolean validate(String accountKey, String username, String currentMachineId, String deviceId)
            throws EmailCheckException
    {
        try
        {
            // Any status other than 200 gives false without an exception; only an IOException is
            // turned into EmailCheckException.
            return BackendService.send("POST", ServerEndpoints.gatewayEndpoint, "/devices/delete", "accountKey",
                    accountKey, "username", username, "machineId", currentMachineId, "deviceId", deviceId)
                    .statusCode() == HttpURLConnection.HTTP_OK;
        }
        catch (IOException ex)
        {
            throw new EmailCheckException("Backend unreachable", ex);
        }
    }

    public boolean setBackupAlerts(String accountKey, String username, boolean enabled)
    {
        try
        {
            // Sends the flag as the text "true" or "false".
            return BackendService.send("POST", ServerEndpoints.gatewayEndpoint, "/backupalerts", "accountKey",
                    accountKey, "username", username, "enabled", String.valueOf(enabled))
                    .statusCode() == HttpURLConnection.HTTP_OK;
        }
        catch (IOException ex)
        {
            LOGGER.error("Could not set backup alerts", ex);
            return false;
        }
    }
}

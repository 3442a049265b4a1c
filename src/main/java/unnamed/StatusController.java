/*
 * Fetches the account's quota from the gateway's /quota path, sending the account key and username
 * held in SettingsCache, and reads the XML reply into a QuotaInfo with JAXB. A failed call or an
 * unreadable reply is logged and turned into null, so callers must check for null.
 */
package unnamed;

import com.ralvotec.model.QuotaInfo;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXB;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The account's status on the backend.
 */
public class StatusController
{
    private static final Logger LOGGER = LogManager.getLogger(StatusController.class);

    /**
     * @return the account's quota, or null when it can't be had
     */
    public QuotaInfo getQuotaInfo()
    {
        try
        {
            return JAXB.unmarshal(new StringReader(BackendService.call("GET", ServerEndpoints.gatewayEndpoint, "/quota",
                    "accountKey", SettingsCache.INSTANCE.getAccountKey().getValue(),
                    "username", SettingsCache.INSTANCE.getAccountUsername().getValue())), QuotaInfo.class);
        }
        catch (IOException | DataBindingException ex)
        {
            LOGGER.error("Could not read the quota", ex);
            return null;
        }
    }
}

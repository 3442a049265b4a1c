/*
 * Holds shared constants, including four groups of SQL statements with one shape: the preferences,
 * account data, global context and local context tables are each key/value stores with an insert,
 * an update and a select of the value by key.
 */
package unnamed;

public interface AppConstants
{
    String TERMS_OF_USE_URL = "http://www.vendor.example/terms_of_use.php";
    int TIMEOUT_SECONDS = 30;
    int RETRY_LIMIT = 5;

    interface PreferencesQueries extends QueryDefinitions
    {
        /**
         * Parameter order differs between the statements: the insert binds key then value, the
         * update binds value then key, and the select binds only the key; this holds in every
         * group.
         */
        String INSERT_PREFERENCE =
                "INSERT INTO preferences (key, value) VALUES (? ,?)";
        //noinspection SqlResolve
        String UPDATE_PREFERENCE =
                "UPDATE preferences SET value = ? WHERE key = ?";
        String SELECT_PREFERENCE =
                "SELECT value FROM preferences WHERE key = ?";

    }

    interface AccountDataQueries extends QueryDefinitions
    {
        String INSERT_ACCOUNT_DATA =
                "INSERT INTO account_data (key, value) VALUES (? ,?)";
        //noinspection SqlResolve
        String UPDATE_ACCOUNT_DATA =
                "UPDATE account_data SET value = ? WHERE key = ?";
        String SELECT_ACCOUNT_DATA =
                "SELECT value FROM account_data WHERE key = ?";
    }

    interface GlobalContextQueries extends QueryDefinitions
    {
        String INSERT_GLOBAL_CONTEXT =
                "INSERT INTO global_context_data (key, value) VALUES (? ,?)";
        //noinspection SqlResolve
        String UPDATE_GLOBAL_CONTEXT =
                "UPDATE global_context_data SET value = ? WHERE key = ?";
        String SELECT_GLOBAL_CONTEXT =
                "SELECT value FROM global_context_data WHERE key = ?";
    }

    interface LocalContextQueries extends QueryDefinitions
    {
        String INSERT_LOCAL_CONTEXT =
                "INSERT INTO local_context_data (key, value) VALUES (? ,?)";
        //noinspection SqlResolve
        String UPDATE_LOCAL_CONTEXT =
                "UPDATE local_context_data SET value = ? WHERE key = ?";
        String SELECT_LOCAL_CONTEXT =
                "SELECT value FROM local_context_data WHERE key = ?";
    }
}

package unnamed;

import com.ralvotec.behavior.settings.DatabaseConfig;
import com.ralvotec.behavior.settings.SettingType;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compile time known settings for which a database entry shall be done. This class takes care of loading and saving
 * a setting in its database.
 */
public enum SettingsDatabase {

    /**
     * Each constant opens or creates its database while the enum initializes. A creation failure
     * throws RuntimeException, which surfaces to the first user of the enum as
     * ExceptionInInitializerError.
     */
    LOCAL_CONTEXT(SettingType.LOCAL_CONTEXT,
            TrayIconHelper.Resources.Files.Databases.LOCAL_CONTEXT_FILE,
            TrayIconHelper.Resources.Files.Databases.LOCAL_CONTEXT_SCRIPT,
            AppConstants.LocalContextQueries.INSERT_LOCAL_CONTEXT,
            AppConstants.LocalContextQueries.UPDATE_LOCAL_CONTEXT,
            AppConstants.LocalContextQueries.SELECT_LOCAL_CONTEXT
    ),
    GLOBAL_CONTEXT(SettingType.GLOBAL_CONTEXT,
            TrayIconHelper.Resources.Files.Databases.GLOBAL_CONTEXT_FILE,
            TrayIconHelper.Resources.Files.Databases.GLOBAL_CONTEXT_SCRIPT,
            AppConstants.GlobalContextQueries.INSERT_GLOBAL_CONTEXT,
            AppConstants.GlobalContextQueries.UPDATE_GLOBAL_CONTEXT,
            AppConstants.GlobalContextQueries.SELECT_GLOBAL_CONTEXT
    ),
    ACCOUNT_DATA(SettingType.ACCOUNT_DATA,
            TrayIconHelper.Resources.Files.Databases.ACCOUNT_DATA_FILE,
            TrayIconHelper.Resources.Files.Databases.ACCOUNT_DATA_SCRIPT,
            AppConstants.AccountDataQueries.INSERT_ACCOUNT_DATA,
            AppConstants.AccountDataQueries.UPDATE_ACCOUNT_DATA,
            AppConstants.AccountDataQueries.SELECT_ACCOUNT_DATA
    ),
    PREFERENCES(SettingType.PREFERENCE,
            TrayIconHelper.Resources.Files.Databases.PREFERENCES_FILE,
            TrayIconHelper.Resources.Files.Databases.PREFERENCES_SCRIPT,
            AppConstants.PreferencesQueries.INSERT_PREFERENCE,
            AppConstants.PreferencesQueries.UPDATE_PREFERENCE,
            AppConstants.PreferencesQueries.SELECT_PREFERENCE
    );

    private static final Logger LOGGER = LogManager.getLogger(SettingsDatabase.class);

    private final SettingType settingType;
    private SqlDatabase database;
    private final DatabaseConfig queries;

    SettingsDatabase(final SettingType settingsType,
            final File databaseFile,
            final File databaseCreateScript,
            final String insertStatement,
            final String updateStatement,
            final String retrieveQuery) {
        settingType = settingsType;
        queries = new DatabaseConfig() {

            @Override
            public String getDatabaseName() {
                // The database name is the SettingType's string form.
                return settingsType.toString();
            }

            @Override
            public String getInsertStatement() {
                return insertStatement;
            }

            @Override
            public String getUpdateStatement() {
                return updateStatement;
            }

            @Override
            public String getRetrieveQuery() {
                return retrieveQuery;
            }

            @Override
            public File getDatabaseFile() {
                return databaseFile;
            }

            @Override
            public File getCreateScript() {
                return databaseCreateScript;
            }
        };
        init();
    }

    public void init() {
        // an existing database file is opened, otherwise the database is created from its script
        if (queries.getDatabaseFile().exists()) {
            // An existing file is opened as is; the create script runs only when the file is
            // absent.
            database = new SqlDatabase(queries.getDatabaseName(), queries.getDatabaseFile());
        } else {
            try {
                database = new SqlDatabase(queries.getDatabaseName(), queries.getDatabaseFile(), queries.getCreateScript());
            } catch (SQLException ex) {
                throw new RuntimeException("Failed to initialize " + queries.getDatabaseName(), ex);
            }
        }
    }

    /**
     * Retrieves the value of a setting. If the value cannot be retrieved, then a Setting with a null value is
     * returned.
     *
     * @param settingName The name of the setting to be loaded
     * @return The Setting object containing the value of the setting
     */
    public Setting loadSetting(SettingName settingName) {
        // Keys and values are stored encrypted. The lookup compares the encrypted key, so it finds
        // a row only if encrypt returns the same text for the same name.
        try {
            SelectQuery query = new SelectQuery(database, queries.getRetrieveQuery(),
                    Arrays.asList(DigitKeyCipher.INSTANCE.encrypt(settingName.toString()))
            ).execute();
            if (query.getRows().isEmpty()) {
                return new Setting(settingName, null);
            }
            // Only the first row is read if several match the key.
            return new Setting(settingName, DigitKeyCipher.INSTANCE.decrypt((String) query.getRows().iterator().next().get("value")));
        } catch (SQLException ex) {
            LOGGER.error("Could not retreive setting " + settingName, ex);
            // A SQL error gives the same null-valued result as a missing row, so callers cannot
            // tell the two apart.
            return new Setting(settingName, null);
        }
    }

    /**
     * Saves a setting value. If the value cannot be saved, a SQL Exception is fired, so a Rollback can be done.
     *
     * @param setting The setting to be saved
     * @return <code>true</code> when the setting has been written
     * @throws SQLException If a statement fails on the database
     */
    public boolean saveSetting(Setting setting) throws SQLException {
        // first try to update
        database.executeUpdate(queries.getUpdateStatement(),
                Arrays.asList(
                        DigitKeyCipher.INSTANCE.encrypt(setting.getValue()),
                        DigitKeyCipher.INSTANCE.encrypt(setting.getSettingName().toString())
                )
        );
        // if update does not update, insert
        if (isStored(setting)) {
            // Reading the value back decides whether the update hit a row. A null value with no
            // row also reads back as null, so nothing is inserted.
            return true;
        }
        database.executeUpdate(queries.getInsertStatement(),
                Arrays.asList(
                        DigitKeyCipher.INSTANCE.encrypt(setting.getSettingName().toString()),
                        DigitKeyCipher.INSTANCE.encrypt(setting.getValue())
                )
        );
        // Always true when no statement threw; failure is signalled only by SQLException, which
        // lets the transaction roll back.
        return true;
    }

    private boolean isStored(Setting setting) {
        return Objects.equals(readStoredValue(setting), setting.getValue());
    }

    private String readStoredValue(Setting setting) {
        return loadSetting(setting.getSettingName()).getValue();
    }

    public SettingType getSettingType() {
        return settingType;
    }

    public SqlDatabase getDatabase() {
        return database;
    }

}

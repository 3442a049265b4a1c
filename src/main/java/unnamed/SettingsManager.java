/*
 * Serves and stores settings and registers four request handlers on the message bus when
 * constructed. Each setting is routed to the SettingsDatabase constant whose SettingType matches
 * the type of the setting's name. Writes are gathered into one DatabaseTransaction and, on
 * success, pushed into SettingsCache. The backup schedule is stored as five separate settings and
 * rebuilt from them when read.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.model.BackupSchedule;
import com.ralvotec.settings.localmessaging.RequestBackupScheduleHandler;
import com.ralvotec.settings.localmessaging.RequestSaveBackupScheduleHandler;
import com.ralvotec.settings.localmessaging.RequestSaveSettingsHandler;
import com.ralvotec.settings.localmessaging.RequestSettingsHandler;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SettingsManager implements ISettingsController {

    private static final Logger LOGGER = LogManager.getLogger(SettingsManager.class);

    private final RequestSettingsHandler settingsHandler = new RequestSettingsHandler();
    private final RequestSaveSettingsHandler saveSettingsHandler = new RequestSaveSettingsHandler();
    private final RequestBackupScheduleHandler backupScheduleHandler = new RequestBackupScheduleHandler();
    private final RequestSaveBackupScheduleHandler saveBackupScheduleHandler = new RequestSaveBackupScheduleHandler();

    public SettingsManager() {
        MessagingService.INSTANCE.getBus().addHandler(settingsHandler);
        MessagingService.INSTANCE.getBus().addHandler(saveSettingsHandler);
        MessagingService.INSTANCE.getBus().addHandler(backupScheduleHandler);
        MessagingService.INSTANCE.getBus().addHandler(saveBackupScheduleHandler);
    }

    @Override
    public ISetting getSetting(ISettingIdentifier settingName) {
        // The four constants have distinct setting types, so at most one matches, and null is
        // returned when none does. The identifier must be a SettingName, or the cast throws
        // ClassCastException. A read that fails inside loadSetting returns a Setting with a null
        // value, not null.
        for (SettingsDatabase database : SettingsDatabase.values()) {
            if (database.getSettingType().equals(settingName.getSettingType())) {
                return database.loadSetting((SettingName) settingName);
            }
        }
        return null;
    }

    @Override
    public List<ISetting> getSettings(List<ISettingIdentifier> requestedSettings) {
        List<ISetting> settings = new ArrayList<>();
        // The results keep the request order, one entry per request, including null for an
        // unmatched type.
        requestedSettings.stream().forEach(settingName -> {
            settings.add(getSetting(settingName));
        });
        return settings;
    }

    @Override
    public boolean saveSetting(ISetting setting) {
        return saveSettings(Arrays.asList(setting));
    }

    @Override
    public boolean saveSettings(List<ISetting> settings) {
        DatabaseTransaction transaction = new DatabaseTransaction("Save Settings");
        // There is one save action per setting, each bound to the database of that setting's own
        // type; an action throws SQLException when a statement fails.
        settings.stream().forEach(setting -> {
            for (SettingsDatabase database : SettingsDatabase.values()) {
                if (database.getSettingType().equals(setting.getSettingName().getSettingType())) {
                    transaction.add(() -> {
                        return database.saveSetting((Setting) setting);
                    });
                }
            }
        });

        for (SettingsDatabase database : SettingsDatabase.values()) {
            // The whole transaction runs through the database of the first setting's type, so the
            // list must not be empty: get(0) on an empty list throws IndexOutOfBoundsException.
            if (database.getSettingType().equals(settings.get(0).getSettingName().getSettingType())) {
                try {
                    boolean successfull = database.getDatabase().execute(transaction);
                    if (successfull) {
                        // update cache
                        settings.stream().forEach(setting -> {
                            // The cache is updated only after the transaction reports success;
                            // after false or an SQLException, nothing is cached.
                            SettingsCache.INSTANCE.updateSetting(setting);
                        });
                    }
                    return successfull;
                } catch (SQLException ex) {
                    LOGGER.error("Error while saving settings", ex);
                }
            }
        }
        // This is reached when the first setting's type has no database or the transaction threw.
        return false;
    }

    @Override
    public BackupSchedule getBackupSchedule() {
        // Each of the five settings is copied into the matching BackupSchedule field by its name.
        List<ISetting> scheduleSettings = getSettings(Arrays.asList(
                SettingName.CONTINUOUS_SCHEDULE,
                SettingName.USE_EXCLUDED_INTERVAL_SCHEDULE,
                SettingName.START_EXCLUDED_INTERVAL_TIMESTAMP,
                SettingName.END_EXCLUDED_INTERVAL_TIMESTAMP,
                SettingName.DAILY_SCHEDULE_TIMESTAMP
        ));
        BackupSchedule backupSchedule = new BackupSchedule();
        scheduleSettings.stream().forEach(setting -> {
            switch ((SettingName) setting.getSettingName()) {
                case CONTINUOUS_SCHEDULE:
                    backupSchedule.setIsContinuous(setting.boolValue());
                    break;
                case USE_EXCLUDED_INTERVAL_SCHEDULE:
                    backupSchedule.setIsExcludingInterval(setting.boolValue());
                    break;
                case START_EXCLUDED_INTERVAL_TIMESTAMP:
                    backupSchedule.setStartExcludingIntervalTime(setting.longValue());
                    break;
                case END_EXCLUDED_INTERVAL_TIMESTAMP:
                    backupSchedule.setEndExcludingIntervalTime(setting.longValue());
                    break;
                case DAILY_SCHEDULE_TIMESTAMP:
                    backupSchedule.setDailyTime(setting.longValue());
                    break;
                default:
                    // This is only reached if a returned setting carries a name outside the five
                    // requested.
                    throw new IllegalStateException("Setting is not part of the Backup Schedule");
            }
        });
        return backupSchedule;
    }

    @Override
    public boolean saveBackupSchedule(BackupSchedule backupSchedule) {
        // Values are stored as String.valueOf text, for example true becomes "true" and 3600000
        // becomes "3600000"; all five are saved in one transaction.
        boolean saved = saveSettings(Arrays.asList(
                new Setting(SettingName.CONTINUOUS_SCHEDULE, String.valueOf(backupSchedule.getIsContinuous())),
                new Setting(SettingName.USE_EXCLUDED_INTERVAL_SCHEDULE, String.valueOf(backupSchedule.getIsExcludingInterval())),
                new Setting(SettingName.START_EXCLUDED_INTERVAL_TIMESTAMP, String.valueOf(backupSchedule.getStartExcludingIntervalTime())),
                new Setting(SettingName.END_EXCLUDED_INTERVAL_TIMESTAMP, String.valueOf(backupSchedule.getEndExcludingIntervalTime())),
                new Setting(SettingName.DAILY_SCHEDULE_TIMESTAMP, String.valueOf(backupSchedule.getDailyTime()))
        ));
        if (saved) {
            // update cache
            SettingsCache.INSTANCE.setBackupSchedule(getBackupSchedule());
        }
        return saved;
    }

}

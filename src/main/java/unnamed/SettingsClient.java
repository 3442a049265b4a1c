/*
 * Implements the settings controller by sending request messages over the application message bus
 * and blocking the calling thread until the matching reply arrives. Each call first registers an
 * awaiter keyed by the outgoing message's request id, then sends the message. It then polls the
 * awaiter with Sleeper.pause() until the awaiter reports completion. Successful saves are copied
 * into SettingsCache so that later cached reads see the new values.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.model.BackupSchedule;
import com.ralvotec.settings.localmessaging.BackupScheduleAwaiter;
import com.ralvotec.settings.localmessaging.RequestBackupScheduleMessage;
import com.ralvotec.settings.localmessaging.RequestSaveBackupScheduleMessage;
import com.ralvotec.settings.localmessaging.RequestSaveSettingsMessage;
import com.ralvotec.settings.localmessaging.RequestSettingsMessage;
import com.ralvotec.settings.localmessaging.SaveBackupScheduleResultAwaiter;
import com.ralvotec.settings.localmessaging.SaveSettingsResultAwaiter;
import com.ralvotec.settings.localmessaging.SettingsAwaiter;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SettingsClient implements ISettingsController {

    private static final Logger LOGGER = LogManager.getLogger(SettingsClient.class);

    @Override
    public ISetting getSetting(final ISettingIdentifier settingName) {
        // Wraps the identifier in a one-element list and returns the first entry of the reply; an
        // empty reply list makes get(0) throw IndexOutOfBoundsException.
        return getSettings(Arrays.asList(settingName)).get(0);
    }

    @Override
    public List<ISetting> getSettings(final List<ISettingIdentifier> requestedSettings) {
        final RequestSettingsMessage requestSettingsMessage = new RequestSettingsMessage(requestedSettings);

        final SettingsAwaiter settingsMessageHandler = new SettingsAwaiter(requestSettingsMessage.getRequestId());
        // The handler is registered before the message is sent, so a reply that comes back at once
        // is not missed.
        ApplicationController.instance.getMessageBus().addHandler(settingsMessageHandler);
        ApplicationController.instance.getMessageBus().sendMessage(requestSettingsMessage);

        // Blocks with no time limit until the awaiter marks the reply as received.
        while (!settingsMessageHandler.isCompleted()) {
            Sleeper.pause();
        }

        return settingsMessageHandler.getSettings();
    }

    @Override
    public boolean saveSetting(final ISetting setting) {
        // Delegates to saveSettings with a one-element list, so a successful save also refreshes
        // the cache for this setting.
        return saveSettings(Arrays.asList(setting));
    }

    @Override
    public boolean saveSettings(final List<ISetting> settings) {
        final RequestSaveSettingsMessage requestSaveSettingsMessage = new RequestSaveSettingsMessage(settings);

        final SaveSettingsResultAwaiter saveSettingsMessageHandler = new SaveSettingsResultAwaiter(
                requestSaveSettingsMessage.getRequestId());
        ApplicationController.instance.getMessageBus().addHandler(saveSettingsMessageHandler);
        ApplicationController.instance.getMessageBus().sendMessage(requestSaveSettingsMessage);

        while (!saveSettingsMessageHandler.isCompleted()) {
            Sleeper.pause();
        }

        // The cache is updated only after the reply reports success; a failed save leaves the
        // cached values as they were.
        if (saveSettingsMessageHandler.isSuccessful()) {
            settings.stream().forEach((setting) -> {
                SettingsCache.INSTANCE.updateSetting(setting);
            });
        }

        return saveSettingsMessageHandler.isSuccessful();
    }

    @Override
    public BackupSchedule getBackupSchedule() {
        // The request is built with a null argument; the request id is what ties the reply to this
        // awaiter.
        final RequestBackupScheduleMessage requestBackupScheduleMessage = new RequestBackupScheduleMessage(null);

        final BackupScheduleAwaiter backupScheduleMessageHandler = new BackupScheduleAwaiter(
                requestBackupScheduleMessage.getRequestId());
        ApplicationController.instance.getMessageBus().addHandler(backupScheduleMessageHandler);
        ApplicationController.instance.getMessageBus().sendMessage(requestBackupScheduleMessage);

        while (!backupScheduleMessageHandler.isCompleted()) {
            Sleeper.pause();
        }

        return backupScheduleMessageHandler.getBackupSchedule();
    }

    @Override
    public boolean saveBackupSchedule(final BackupSchedule backupSchedule) {
        final RequestSaveBackupScheduleMessage requestSaveBackupScheduleMessage = new RequestSaveBackupScheduleMessage(
                backupSchedule);

        final SaveBackupScheduleResultAwaiter saveBackupScheduleResultMessageHandler = new SaveBackupScheduleResultAwaiter(
                requestSaveBackupScheduleMessage.getRequestId());
        // As with settings, the awaiter is registered before sending so that the reply cannot
        // arrive before anyone listens for it.
        ApplicationController.instance.getMessageBus().addHandler(saveBackupScheduleResultMessageHandler);
        ApplicationController.instance.getMessageBus().sendMessage(requestSaveBackupScheduleMessage);

        while (!saveBackupScheduleResultMessageHandler.isCompleted()) {
            Sleeper.pause();
        }

        // On success, the cached schedule is replaced with the object that was sent, not with one
        // read back from the reply.
        if (saveBackupScheduleResultMessageHandler.isSuccessful()) {
            SettingsCache.INSTANCE.setBackupSchedule(backupSchedule);
        }

        return saveBackupScheduleResultMessageHandler.isSuccessful();
    }

}

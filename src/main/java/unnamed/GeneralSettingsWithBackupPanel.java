/*
 * Binds the general settings plus backup-related controls to their stored values: restore alerts,
 * backup alerts, and excluding OS-specific folders and hidden files from backup. The constructor
 * loads six of the seven controls from SettingsCache. The backup alerts toggle is not among the
 * requested settings; reset() fills it instead by starting a BackupAlertsTask on a daemon thread.
 * Each control gets a change listener that is told the setting, the values to write and a result
 * indicator. The backup alerts listener is kept as a field so the task can be handed the same
 * instance that is attached to the toggle.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.model.TransferSpeed;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;
import java.util.List;

import javafx.concurrent.Task;

public class GeneralSettingsWithBackupPanel implements SettingsPanel {

    private final CheckBoxControl sysTrayToggle;
    private final CheckBoxControl allUsersToggle;
    private final CheckBoxControl restoreAlertsToggle;
    private final CheckBoxControl backupAlertsToggle;
    private final CheckBoxControl specialFoldersToggle;
    private final CheckBoxControl hiddenFilesToggle;
    private final TransferSpeedSlider transferSpeedSlider;

    private final ResultIndicator sysTrayResult;
    private final ResultIndicator allUsersResult;
    private final ResultIndicator backupAlertsResult;
    private final ResultIndicator restoreAlertsResult;
    private final ResultIndicator specialFoldersResult;
    private final ResultIndicator hiddenFilesResult;
    private final ResultIndicator transferSpeedResult;

    /**
     * Built in the constructor from the backup alerts toggle and its indicator, then shared by
     * bindListeners() and the task that reset() starts.
     */
    private final ConsoleBackupAlertsSettingChangeListener backupAlertsListener;

    public GeneralSettingsWithBackupPanel(final CheckBoxControl sysTrayToggle, final CheckBoxControl allUsersToggle,
                                          final CheckBoxControl restoreAlertsToggle, final CheckBoxControl backupAlertsNotificationToggle,
                                          final CheckBoxControl specialFoldersToggle, final CheckBoxControl hiddenFilesToggle,
                                          final TransferSpeedSlider maximumTransferSpeedSlider,
                                          final ResultIndicator sysTrayResultPlaceholder, final ResultIndicator allUsersResultPlaceholder,
                                          final ResultIndicator backupAlertsResultPlaceholder, final ResultIndicator restoreAlertsResultPlaceholder,
                                          final ResultIndicator backupFailedNotificationResultPlaceholder,
                                          final ResultIndicator spacialFoldersResultPlaceholder,
                                          final ResultIndicator hiddenFilesResultPlaceholder,
                                          final ResultIndicator transferSpeedResultPlaceholder) {
        this.sysTrayToggle = sysTrayToggle;
        this.allUsersToggle = allUsersToggle;
        this.restoreAlertsToggle = restoreAlertsToggle;
        this.backupAlertsToggle = backupAlertsNotificationToggle;
        this.specialFoldersToggle = specialFoldersToggle;
        this.hiddenFilesToggle = hiddenFilesToggle;
        this.transferSpeedSlider = maximumTransferSpeedSlider;

        this.sysTrayResult = sysTrayResultPlaceholder;
        this.allUsersResult = allUsersResultPlaceholder;
        this.backupAlertsResult = backupAlertsResultPlaceholder;
        this.restoreAlertsResult = restoreAlertsResultPlaceholder;
        this.specialFoldersResult = spacialFoldersResultPlaceholder;
        this.hiddenFilesResult = hiddenFilesResultPlaceholder;
        this.transferSpeedResult = transferSpeedResultPlaceholder;

        // initValues() runs before any listener is attached, so filling the six loaded controls
        // does not fire their change listeners.
        initValues();
        // Unlike the other listeners, this one is created here and stored rather than made inline
        // in bindListeners(), so reset() can pass the same object to the background task.
        this.backupAlertsListener = new ConsoleBackupAlertsSettingChangeListener(backupAlertsNotificationToggle.selectedProperty(),
                backupAlertsResultPlaceholder);
        bindListeners();
    }

    private void initValues() {
        final List<ISetting> settings = SettingsCache.INSTANCE.getRequestedSettings(Arrays.<ISettingIdentifier>asList(
                SettingName.SYS_TRAY, SettingName.ALLOWED_USER, SettingName.RESTORE_ALERTS,
                SettingName.EXCLUDE_OS_SPECIFIC_FROM_BACKUP, SettingName.EXCLUDE_HIDDEN_FROM_BACKUP,
                SettingName.MAXIMUM_TRANSFER_SPEED));

        settings.stream().forEach((ISetting setting) -> {
            // Each setting is matched by name to its control; any other name throws
            // IllegalStateException and aborts construction.
            switch ((SettingName) setting.getSettingName()) {
                case SYS_TRAY:
                    this.sysTrayToggle.setSelected(setting.boolValue());
                    break;
                case ALLOWED_USER:
                    // Ticked only when the stored value equals "-1"; "0" or any other string
                    // clears the box.
                    this.allUsersToggle.setSelected(setting.getValue().equals(String.valueOf(-1)));
                    break;
                case RESTORE_ALERTS:
                    // The restore-alert toggle and both exclusion toggles follow the stored
                    // boolean directly.
                    this.restoreAlertsToggle.setSelected(setting.boolValue());
                    break;
                case EXCLUDE_OS_SPECIFIC_FROM_BACKUP:
                    this.specialFoldersToggle.setSelected(setting.boolValue());
                    break;
                case EXCLUDE_HIDDEN_FROM_BACKUP:
                    this.hiddenFilesToggle.setSelected(setting.boolValue());
                    break;
                case MAXIMUM_TRANSFER_SPEED:
                    // The stored long is wrapped in a TransferSpeed before it is handed to the
                    // slider.
                    this.transferSpeedSlider.setValue(TransferSpeed.of(setting.longValue()));
                    break;
                default:
                    throw new IllegalStateException("Setting is not part of the General Settings.");
            }
        });
    }

    private void bindListeners() {
        this.sysTrayToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.sysTrayToggle.selectedProperty(),
                SettingName.SYS_TRAY, String.valueOf(true), String.valueOf(false), this.sysTrayResult));
        // Ticking writes "-1" and clearing writes DesktopUtils.getDisabledValue(), which lines up
        // with the "-1" test in initValues().
        this.allUsersToggle.selectedProperty().addListener(new SyncFolderBooleanSettingChangeListener(this.allUsersToggle.selectedProperty(),
                SettingName.ALLOWED_USER, String.valueOf(-1), DesktopUtils.getDisabledValue(), this.allUsersResult));
        this.restoreAlertsToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.restoreAlertsToggle.selectedProperty(),
                SettingName.RESTORE_ALERTS, String.valueOf(true), String.valueOf(false), this.restoreAlertsResult));
        // Ticked means the setting is stored as "true", so OS-specific folders are excluded from
        // backup; the hidden-files toggle below works the same way.
        this.specialFoldersToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.specialFoldersToggle.selectedProperty(),
                SettingName.EXCLUDE_OS_SPECIFIC_FROM_BACKUP, String.valueOf(true), String.valueOf(false), this.specialFoldersResult));
        this.hiddenFilesToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.hiddenFilesToggle.selectedProperty(),
                SettingName.EXCLUDE_HIDDEN_FROM_BACKUP, String.valueOf(true), String.valueOf(false), this.hiddenFilesResult));
        this.transferSpeedSlider.valueProperty().addListener(new NumberSettingChangeListener(this.transferSpeedSlider.valueProperty(),
                SettingName.MAXIMUM_TRANSFER_SPEED, this.transferSpeedResult));
        // Attached last, reusing the stored listener instead of creating a new one.
        this.backupAlertsToggle.selectedProperty().addListener(this.backupAlertsListener);
    }

    /**
     * Clears every result indicator and then reloads only the backup alerts state in the
     * background; the other controls keep their current values.
     */
    public void reset() {
        this.sysTrayResult.reset();
        this.allUsersResult.reset();
        this.backupAlertsResult.reset();
        this.restoreAlertsResult.reset();
        this.specialFoldersResult.reset();
        this.hiddenFilesResult.reset();
        this.transferSpeedResult.reset();

        // The progress display is shown here and is not hidden by this method.
        ApplicationController.instance.showProgress();
        // The task receives the toggle together with the very listener instance attached to it in
        // bindListeners().
        final Task task = new BackupAlertsTask(this.backupAlertsToggle, this.backupAlertsListener);
        final Thread thread = new Thread(task, "GetBackupAlertsTask");
        // Making the thread a daemon means an unfinished fetch does not keep the JVM running at
        // exit.
        thread.setDaemon(true);
        thread.start();
    }
}

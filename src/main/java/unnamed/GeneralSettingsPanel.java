/*
 * Binds the general settings controls to their stored values: the system tray, all-users sync and
 * maximum transfer speed. The constructor first copies the current values from SettingsCache into
 * the controls. It then attaches a change listener to each control, giving it the setting name,
 * the values to write and a result indicator to report on. reset() clears those indicators only
 * and does not reload values.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.model.TransferSpeed;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;
import java.util.List;

public class GeneralSettingsPanel implements SettingsPanel {

    private final CheckBoxControl sysTrayToggle;
    private final CheckBoxControl allUsersToggle;
    private final TransferSpeedSlider transferSpeedSlider;

    private final ResultIndicator sysTrayResult;
    private final ResultIndicator allUsersResult;

    private final ResultIndicator transferSpeedResult;

    public GeneralSettingsPanel(final CheckBoxControl sysTrayToggle, final CheckBoxControl allUsersToggle,
                                final TransferSpeedSlider maximumTransferSpeedSlider,
                                final ResultIndicator sysTrayResultPlaceholder, final ResultIndicator allUsersResultPlaceholder,
                                final ResultIndicator transferSpeedResultPlaceholder) {
        this.sysTrayToggle = sysTrayToggle;
        this.allUsersToggle = allUsersToggle;
        this.transferSpeedSlider = maximumTransferSpeedSlider;

        this.sysTrayResult = sysTrayResultPlaceholder;
        this.allUsersResult = allUsersResultPlaceholder;

        this.transferSpeedResult = transferSpeedResultPlaceholder;

        // Values must be set before bindListeners(); reversing the order would fire the change
        // listeners for the initial values.
        initValues();
        bindListeners();
    }

    private void initValues() {
        final List<ISetting> settings = SettingsCache.INSTANCE.getRequestedSettings(Arrays.<ISettingIdentifier>asList(
                SettingName.SYS_TRAY, SettingName.ALLOWED_USER, SettingName.MAXIMUM_TRANSFER_SPEED));

        // Each returned setting is routed by name to its control; any name other than the three
        // requested throws IllegalStateException and aborts construction.
        settings.stream().forEach((ISetting setting) -> {
            switch ((SettingName) setting.getSettingName()) {
                case SYS_TRAY:
                    this.sysTrayToggle.setSelected(setting.boolValue());
                    break;
                case ALLOWED_USER:
                    // The box is ticked only when the stored value is exactly the string "-1"; for
                    // example "0" or any other string leaves it unticked.
                    this.allUsersToggle.setSelected(setting.getValue().equals(String.valueOf(-1)));
                    break;
                case MAXIMUM_TRANSFER_SPEED:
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
        // The slider reports each new value to a listener that saves it as the maximum transfer
        // speed setting.
        this.transferSpeedSlider.valueProperty().addListener(new NumberSettingChangeListener(this.transferSpeedSlider.valueProperty(),
                SettingName.MAXIMUM_TRANSFER_SPEED, this.transferSpeedResult));
    }

    public void reset() {
        this.sysTrayResult.reset();
        this.allUsersResult.reset();
        this.transferSpeedResult.reset();
    }
}

/*
 * Maps two retention settings onto on/off toggles: the number of days deleted files are kept and
 * the number of file versions kept. Values are loaded into the toggles before the listeners are
 * attached. After that, each toggle writes a fixed number back whenever it changes.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;
import java.util.List;

public class RetentionSettingsPanel implements RetentionView {

    private final CheckBoxControl retentionToggle;
    private final CheckBoxControl historyToggle;

    private final ResultIndicator retentionResult;
    private final ResultIndicator historyResult;

    public RetentionSettingsPanel(final CheckBoxControl retentionToggleButton, final CheckBoxControl historyToggleButton,
                                  final ResultIndicator retentionResultPlaceHolder,
                                  final ResultIndicator historyResultPlaceHolder) {
        this.retentionToggle = retentionToggleButton;
        this.historyToggle = historyToggleButton;

        this.retentionResult = retentionResultPlaceHolder;
        this.historyResult = historyResultPlaceHolder;

        initValues();
        bindListeners();
    }

    private void initValues() {
        final List<ISetting> settings = SettingsCache.INSTANCE.getRequestedSettings(Arrays.<ISettingIdentifier>asList(
                SettingName.RETENTION_DELETED_FILES_DAYS, SettingName.RETENTION_ACTIVE_FILES_VERSIONS));

        settings.stream().forEach((ISetting setting) -> {

            if (setting.getSettingName().equals(SettingName.RETENTION_DELETED_FILES_DAYS)) {
                // Any day count other than "0" counts as on: "30" or "7" tick the box, and "0"
                // clears it.
                this.retentionToggle.setSelected(!setting.getValue().equals(String.valueOf(0)));
            }

            if (setting.getSettingName().equals(SettingName.RETENTION_ACTIVE_FILES_VERSIONS)) {
                // A version count of "1" means history is off; "5" or any other value ticks the
                // box.
                this.historyToggle.setSelected(!setting.getValue().equals(String.valueOf(1)));
            }
        });
    }

    private void bindListeners() {
        // Ticking stores 30 days and clearing stores 0. A custom count such as 7, read at load
        // time, becomes 30 once the user turns the toggle off and on again.
        this.retentionToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.retentionToggle.selectedProperty(),
                SettingName.RETENTION_DELETED_FILES_DAYS, String.valueOf(30), String.valueOf(0), this.retentionResult));
        // Ticking stores 5 versions and clearing stores 1, which is the value initValues() reads
        // as off.
        this.historyToggle.selectedProperty().addListener(new BooleanSettingChangeListener(this.historyToggle.selectedProperty(),
                SettingName.RETENTION_ACTIVE_FILES_VERSIONS, String.valueOf(5), String.valueOf(1), this.historyResult));
    }

    public void reset() {
        this.retentionResult.reset();
        this.historyResult.reset();
    }
}

/*
 * Extends the boolean settings listener: in one saveSettings call it writes the toggled setting
 * together with SYNC_FOLDER_PARENT, whose path TrayIconHelper gives for the negated toggle value.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;

import javafx.beans.property.Property;

public class SyncFolderBooleanSettingChangeListener extends BooleanSettingChangeListener
{
    public SyncFolderBooleanSettingChangeListener(Property<Boolean> property, SettingName settingName, String trueValue,
                                                  String falseValue, ResultIndicator resultPlaceholder)
    {
        super(property, settingName, trueValue, falseValue, resultPlaceholder);
    }

    @Override
    protected boolean saveValue(boolean newValue)
    {
        // The controller's result for the pair is the save result, so when it reports false the
        // base class restores the property.
        return ApplicationController.instance.getSettingsController().saveSettings(Arrays.<ISetting>asList(
                new Setting(getSettingName(), newValue ? getTrueValue() : getFalseValue()),
                new Setting(SettingName.SYNC_FOLDER_PARENT, TrayIconHelper.syncFolderParentPath(!newValue))));
    }
}

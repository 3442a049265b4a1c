/*
 * Saves a numeric UI property as a text setting through the settings controller each time it
 * changes, working on a daemon thread. On failure it restores the old number and reports "false"
 * to the result indicator.
 */
package unnamed;

import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class NumberSettingChangeListener implements ChangeListener<Number>
{
    private final SettingName settingName;
    private final Property<Number> property;
    private final ResultIndicator placeholder;

    public NumberSettingChangeListener(Property<Number> property, SettingName settingName,
                                       ResultIndicator resultPlaceholder)
    {
        this.property = property;
        this.settingName = settingName;
        this.placeholder = resultPlaceholder;
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, final Number oldValue, Number newValue)
    {
        ApplicationController.instance.showProgress();

        // The stored text is Number.toString of the new value: an Integer 512 becomes "512" and a
        // Double 512 becomes "512.0". Setting.longValue and intValue read only integer text.
        Thread thread = new Thread(
                () -> onSaveResult(ApplicationController.instance.getSettingsController().saveSetting(
                        new Setting(settingName, String.valueOf(newValue))), oldValue), "Save Setting Thread");
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable)
            {
                super.uncaughtException(thread, throwable);
                // An exception from the save is reported like a failed save, with rollback and the
                // progress indicator hidden.
                onSaveResult(false, oldValue);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void onSaveResult(boolean successfull, final Number oldValue)
    {
        ApplicationController.instance.runLater(() ->
        {
            if (!successfull)
            {
                restoreValue(oldValue);
            }
            placeholder.setResult(String.valueOf(successfull));
            ApplicationController.instance.hideProgress();
        });
    }

    private void restoreValue(final Number oldValue)
    {
        // Detached so that restoring the old number does not start another save.
        property.removeListener(this);
        property.setValue(oldValue);
        property.addListener(this);
    }
}

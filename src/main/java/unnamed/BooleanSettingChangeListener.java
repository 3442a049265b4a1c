/*
 * Saves a boolean UI property as a text setting whenever it changes, mapping true and false to the
 * two configured strings. Each change shows progress and saves on a new daemon thread. The outcome
 * comes back through runLater, where a failed save puts the property back to its old value and the
 * result indicator receives "true" or "false". Subclasses change only what saveValue writes.
 */
package unnamed;

import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class BooleanSettingChangeListener implements ChangeListener<Boolean>
{
    private final String trueValue;
    private final String falseValue;
    private final SettingName settingName;
    private final Property<Boolean> property;
    private final ResultIndicator placeholder;

    public BooleanSettingChangeListener(Property<Boolean> property, SettingName settingName, String trueValue,
                                        String falseValue, ResultIndicator resultPlaceholder)
    {
        this.property = property;
        this.settingName = settingName;
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        this.placeholder = resultPlaceholder;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, final Boolean oldValue, Boolean newValue)
    {
        placeholder.reset();
        ApplicationController.instance.showProgress();

        // The save runs off the calling thread; the daemon flag keeps a pending save from holding
        // the JVM open at exit.
        Thread thread = new Thread(() -> onSaveResult(saveValue(newValue), oldValue), "Save Setting Thread");
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable)
            {
                super.uncaughtException(thread, throwable);
                // An exception that escapes the save counts as a failed save, so the old value is
                // still restored and the progress indicator hidden.
                onSaveResult(false, oldValue);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    protected boolean saveValue(boolean newValue)
    {
        return ApplicationController.instance.getSettingsController().saveSetting(
                new Setting(settingName, newValue ? trueValue : falseValue));
    }

    private void onSaveResult(boolean successfull, final Boolean oldValue)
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

    private void restoreValue(final Boolean oldValue)
    {
        // Detaching first stops the restore from firing changed again and starting another save.
        property.removeListener(this);
        property.setValue(oldValue);
        property.addListener(this);
    }

    protected SettingName getSettingName()
    {
        return settingName;
    }

    protected String getFalseValue()
    {
        return falseValue;
    }

    protected String getTrueValue()
    {
        return trueValue;
    }
}

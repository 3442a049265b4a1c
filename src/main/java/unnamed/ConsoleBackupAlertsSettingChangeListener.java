/*
 * Follows the same change, save and restore cycle as the boolean settings listener, but sends the
 * new checkbox value to the server as the account's backup alerts flag instead of storing a local
 * setting. BackupAlertsTask detaches an instance of this listener while it sets the checkbox from
 * the server.
 */
package unnamed;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class ConsoleBackupAlertsSettingChangeListener implements ChangeListener<Boolean>
{
    private final Property<Boolean> property;
    private final ResultIndicator placeholder;
    private final AccountValidator authenticator = new AccountValidator();

    public ConsoleBackupAlertsSettingChangeListener(Property<Boolean> property, ResultIndicator resultPlaceholder)
    {
        this.property = property;
        this.placeholder = resultPlaceholder;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, final Boolean oldValue, Boolean newValue)
    {
        placeholder.reset();
        ApplicationController.instance.showProgress();

        // Each change starts its own thread, so saves from quick successive toggles may finish in
        // any order.
        Thread thread = new Thread(() -> onSaveResult(saveValue(newValue), oldValue), "Save Setting Thread");
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable)
            {
                super.uncaughtException(thread, throwable);
                onSaveResult(false, oldValue);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    protected boolean saveValue(boolean newValue)
    {
        // The server call's boolean is the save result; the cached account key and username are
        // read here, on the save thread.
        return authenticator.setBackupAlerts(SettingsCache.INSTANCE.getAccountKey().getValue(), SettingsCache.INSTANCE.getAccountUsername().getValue(), newValue);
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
        // Detached around setValue so the rollback itself is not sent to the server.
        property.removeListener(this);
        property.setValue(oldValue);
        property.addListener(this);
    }
}

/*
 * Runs in the background to ask the server, through the account validator, whether backup alerts
 * are on for the cached account, then mirrors the answer into a checkbox. On success it hides the
 * progress indicator. On any failure it logs, shows an error dialog and ends the process with
 * status 1.
 */
package unnamed;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BackupAlertsTask extends Task<Void>
{
    public static final String TASK_NAME = "GetBackupAlertsTask";
    private static final Logger LOGGER = LogManager.getLogger(BackupAlertsTask.class);
    private final AccountCredentialsValidator authenticator = new AccountValidator();
    private final CheckBoxControl checkBox;
    private final ConsoleBackupAlertsSettingChangeListener listener;

    public BackupAlertsTask(CheckBoxControl checkBox, ConsoleBackupAlertsSettingChangeListener consoleBackupAlertsSettingChangeListener)
    {
        this.checkBox = checkBox;
        this.listener = consoleBackupAlertsSettingChangeListener;
    }

    @Override
    protected Void call() throws Exception
    {
        LOGGER.trace("{} Started", TASK_NAME);

        // Runs on the task's worker thread and needs the cached account key and username; if
        // SettingsCache is not initialized, getCachedSetting throws and the task goes to failed.
        final boolean backupAlerts = authenticator.validate(SettingsCache.INSTANCE.getAccountKey().getValue(), SettingsCache.INSTANCE.getAccountUsername().getValue());
        ApplicationController.instance.runLater(() ->
        {
            // The change listener is detached around setSelected, so showing the server's value
            // does not trigger it and send the same value back to the server.
            checkBox.selectedProperty().removeListener(listener);
            checkBox.setSelected(backupAlerts);
            checkBox.selectedProperty().addListener(listener);
        });
        return null;
    }

    @Override
    protected void failed()
    {
        super.failed();
        LOGGER.error("Failed to execute GetBackupAlertsTask", getException());
        showFailureAndExit();
    }

    @Override
    protected void succeeded()
    {
        super.succeeded();

        ApplicationController.instance.hideProgress();
        LOGGER.trace("{} Done", TASK_NAME);
    }

    private void showFailureAndExit()
    {
        ApplicationController.instance.runLater(() ->
        {
            ErrorDialog errorMessage = new ErrorDialog("Server Unavailable Or Authentication Failed.", ErrorDialog.Type.ERROR);
            errorMessage.showOn(ApplicationController.instance.getWindow());
            System.exit(1);
        });
    }
}

/*
 * Checks the stored account credentials against a device identifier on a background JavaFX task,
 * reports problems in error dialogs, and refreshes the quota status. call validates the account
 * key, username and current machine identifier together with the device's identifier. A false
 * result shows a delete-failed dialog, but the quota refresh still runs. An EmailCheckException
 * ends the task normally with a server-unavailable dialog; any other exception fails the task, and
 * failed logs it and shows an unexpected-error dialog.
 */
package unnamed;

import com.ralvotec.model.Device;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Requests the deletion of a device. After the request, the quota status is refreshed through the QuotaMonitor.
 */
public class DeleteDeviceTask extends Task<Void> {

    private static final Logger LOGGER = LogManager.getLogger(DeleteDeviceTask.class);

    public static final String TASK_NAME = "Delete Device Task";

    private final Device device;
    private final AccountCredentialsValidator authChecker = new AccountValidator();

    public DeleteDeviceTask(Device device) {
        this.device = device;
    }

    @Override
    protected Void call() throws Exception {
        LOGGER.trace("{} Started", TASK_NAME);
        try {
            if (!authChecker.validate(SettingsCache.INSTANCE.getAccountKey().getValue(),
                    SettingsCache.INSTANCE.getAccountUsername().getValue(),
                    SettingsCache.INSTANCE.getCurrentMachineIdentifier().getValue(),
                    device.getIdentifier())) {
                // Execution continues to the quota refresh, and succeeded runs afterwards because
                // call returns normally.
                showDeleteFailed();
            }
            QuotaMonitor.INSTANCE.refreshQuota(ApplicationController.instance.getAccountInfo());
            return null;
        } catch (EmailCheckException ex) {
            LOGGER.error("Failed to check email", ex);
            showServerUnavailable();
            return null;
        }
    }

    @Override
    protected void failed() {
        super.failed();
        // This is reached only for exceptions other than EmailCheckException, which call catches
        // itself.
        LOGGER.error("Failed to execute " + TASK_NAME, getException());
        showUnexpectedError();
    }

    @Override
    protected void succeeded() {
        super.succeeded();
        // This also runs after a false validation or an EmailCheckException, in which case
        // progress is hidden both here and by the dialog helper.
        ApplicationController.instance.hideProgress();
        LOGGER.trace("{} Done", TASK_NAME);
    }

    private void showUnexpectedError() {
        // Each dialog helper queues its work with runLater so it can be called from call's worker
        // thread, and hides progress itself.
        ApplicationController.instance.runLater(() -> {
            ErrorDialog errorMessage = new ErrorDialog("Unexpected Error on " + TASK_NAME,
                    ErrorDialog.Type.ERROR);
            errorMessage.showOn(ApplicationController.instance.getWindow());
            ApplicationController.instance.hideProgress();
        });
    }

    private void showDeleteFailed() {
        ApplicationController.instance.runLater(() -> {
            ErrorDialog errorMessage = new ErrorDialog("Could not delete device. Please retry later.",
                    ErrorDialog.Type.ERROR);
            errorMessage.showOn(ApplicationController.instance.getWindow());
            ApplicationController.instance.hideProgress();
        });
    }

    private void showServerUnavailable() {
        ApplicationController.instance.runLater(() -> {
            ErrorDialog errorMessage = new ErrorDialog("Server Unavailable.",
                    ErrorDialog.Type.ERROR);
            errorMessage.showOn(ApplicationController.instance.getWindow());
            ApplicationController.instance.hideProgress();
        });
    }

}

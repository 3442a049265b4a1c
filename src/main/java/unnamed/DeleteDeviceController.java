/*
 * Asks the user to confirm deleting a device chosen in the device list. It then runs the deletion
 * on a background daemon thread. When the deletion succeeds, it redraws the list from the quota
 * data that QuotaMonitor currently holds, and reload() triggers the same redraw.
 */
package unnamed;

import com.ralvotec.model.DeviceInformation;
import com.ralvotec.model.QuotaInfo;

import java.util.Set;
import java.util.stream.Collectors;

public class DeleteDeviceController implements Reloadable {

    private final DeviceListView manageDevicesList;

    public DeleteDeviceController(final DeviceListView manageDevicesList) {
        this.manageDevicesList = manageDevicesList;
        bindActions();
    }

    private void bindActions() {
        this.manageDevicesList.setOnDeleteRequest((deviceInformation) -> {
            final ConfirmationDialog confirmationDialog = new ConfirmationDialog("ARE YOU SURE?",
                    "Do you wish to delete the device: \n" + deviceInformation.getMachineName(), false);
            confirmationDialog.showOn(ApplicationController.instance.getWindow());

            // Only an explicit YES answer continues; any other answer leaves the device in place
            // and shows no progress.
            if (confirmationDialog.getResult() == ConfirmationDialog.Answer.YES) {
                ApplicationController.instance.showProgress();

                final DeleteDeviceTask task = new DeleteDeviceTask(deviceInformation);
                // The list is redrawn only when the task succeeds; no refresh is triggered here on
                // failure or cancellation.
                task.setOnSucceeded((event) -> refreshDeviceList());

                final Thread thread = new Thread(task, "Delete Device Task");
                // Making the thread a daemon means a deletion still running does not keep the JVM
                // alive at exit.
                thread.setDaemon(true);
                thread.start();
            }
        });
    }

    private void refreshDeviceList() {
        final QuotaInfo quotaInfo = QuotaMonitor.INSTANCE.getQuotaInfo();
        final Set<DeviceInformation> allDevices = quotaInfo.getDevices().stream()
                .filter((d) -> true)
                .collect(Collectors.toSet());

        this.manageDevicesList.setDevices(allDevices, quotaInfo.getQuotaLimit());
    }

    public void reload() {
        refreshDeviceList();
    }
}

/*
 * Tests the jobs that talk to the backend, against the app that TestApp starts once for every test
 * class. They cover what the start saved from the backend, the backup-alerts checkbox's round
 * trip, deleting devices with the dialogs for a refusal and for an unreachable gateway, and the
 * marks and warning that come with the quota. All the tests share one running app, its settings
 * and the static gateway endpoint, which withGatewayUnreachable changes around a call and then
 * restores. UI state is read on the JavaFX thread through TestApp.fx.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.model.DeviceInformation;
import com.ralvotec.settings.model.SettingName;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListCell;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BackendJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start();
    }

    @Test
    void theStartSavesWhatTheBackendHandsOut()
    {
        ISettingsController service = ServiceLocator.INSTANCE.getSettingsService();
        // The setting and the live endpoint must both hold the backend's URL. This shows the
        // start's reply was both stored and put to use.
        assertEquals(TestApp.backendUrl, service.getSetting(SettingName.GATEWAY_URL).getValue());
        assertEquals("127.0.0.1", service.getSetting(SettingName.SERVER_FILESYSTEM_BROWSER_HOST).getValue());
        assertEquals("8443", service.getSetting(SettingName.SERVER_FILESYSTEM_BROWSER_PORT).getValue());
        assertEquals(TestApp.backendUrl, ServerEndpoints.gatewayEndpoint.getUrl());
    }

    @Test
    void backupAlertsAreReadFromTheBackendAndWrittenToIt() throws Exception
    {
        CheckBoxControl alerts = TestApp.checkBox("Backup alerts by e-mail");
        // the General tab's reset at the start read the account's flag
        assertTrue(TestApp.fx(alerts::isSelected));

        assertEquals("Saved", TestApp.click(alerts));
        // Right after the click reports Saved, the backend's flag is checked directly, without
        // going through the UI.
        assertFalse(new AccountValidator().validate(TestApp.ACCOUNT_KEY, TestApp.USERNAME));

        // with the backend unreachable the toggle goes back; selecting the tab reads the flag again
        AtomicBoolean offFx = TestApp.changesOffFx(alerts.selectedProperty());
        assertEquals("Not saved", withGatewayUnreachable(() -> TestApp.click(alerts)));
        assertFalse(TestApp.fx(alerts::isSelected));
        // The flag is set on the backend directly, so the re-read has a true value to bring back
        // while the checkbox shows false.
        assertTrue(new AccountValidator().setBackupAlerts(TestApp.ACCOUNT_KEY, TestApp.USERNAME, true));
        TestApp.selectTab("About");
        TestApp.selectTab("General");
        // The checkbox turns true only once the re-read has finished, so the check polls rather
        // than asserting once.
        TestApp.waitFor(() -> TestApp.fx(alerts::isSelected));
        assertFalse(offFx.get());
    }

    @Test
    void aDeviceIsDeletedOnTheBackendAndARefusedDeleteShowsAnError() throws Exception
    {
        TestApp.selectTab("Devices");
        TestApp.waitFor(() -> deleteButton("old-desktop") != null);
        // The device is captured before it is deleted, so the same device can be sent to the
        // backend again later.
        DeviceInformation oldDesktop = QuotaMonitor.INSTANCE.getQuotaInfo().getDevices().stream()
                .filter(device -> device.getMachineName().equals("old-desktop")).findFirst().orElseThrow();
        // fire must run on the JavaFX thread. runLater returns at once, leaving the test thread
        // free to wait for the confirmation dialog.
        Platform.runLater(deleteButton("old-desktop")::fire);
        DialogPane confirmation = TestApp.awaitDialog();
        assertTrue(confirmation.getContentText().contains("old-desktop"));
        TestApp.answer(confirmation, ButtonType.YES);

        // Waiting for the laptop's row as well shows that the list has been drawn again, not
        // merely emptied.
        TestApp.waitFor(() -> deleteButton("old-desktop") == null && deleteButton("laptop") != null);
        // The used quota was refreshed along with the list, so it already reflects the deletion.
        assertEquals(9_663_676_416L, QuotaMonitor.INSTANCE.getQuotaInfo().getUsedQuota());

        // the same device again: the backend refuses
        new Thread(new DeleteDeviceTask(oldDesktop)).start();
        DialogPane refused = TestApp.awaitDialog();
        assertEquals("Could not delete device. Please retry later.", refused.getContentText());
        TestApp.answer(refused, ButtonType.OK);
        // Waiting until no dialog is open keeps the next awaitDialog from picking up this one.
        TestApp.waitFor(() -> TestApp.openDialog() == null);

        // Both the task's start and the wait for its dialog happen inside the call, so the task
        // meets the changed gateway and the URL is restored only after the attempt.
        DialogPane unreachable = withGatewayUnreachable(() ->
        {
            new Thread(new DeleteDeviceTask(oldDesktop)).start();
            return TestApp.awaitDialog();
        });
        assertEquals("Server Unavailable.", unreachable.getContentText());
        TestApp.answer(unreachable, ButtonType.OK);
        TestApp.waitFor(() -> TestApp.openDialog() == null);
    }

    @Test
    void theQuotaMarksTheMachinesAndWarnsOnce()
    {
        // the stand-in's account is at 90% or more: the start warned
        assertEquals(List.of("WARNING!"), TestApp.START_DIALOGS);

        // After a fresh refresh, only the workstation must be marked as the current machine and
        // only the laptop as the sync machine.
        assertTrue(QuotaMonitor.INSTANCE.refreshQuota(ApplicationController.instance.getAccountInfo()));
        for (DeviceInformation device : QuotaMonitor.INSTANCE.getQuotaInfo().getDevices())
        {
            assertEquals(device.getMachineName().equals("workstation"), device.isCurrentMachine());
            assertEquals(device.getMachineName().equals("laptop"), device.isSyncMachine());
        }
        // The refresh must not warn again: the only warning is the one from the start.
        assertNull(TestApp.openDialog());
    }

    /**
     * Runs the call with the gateway pointed at a closed port, then points it back.
     */
    private static <T> T withGatewayUnreachable(Callable<T> call) throws Exception
    {
        // The URL is saved and then restored in finally, so a call that throws does not leave
        // later tests pointed at the closed port.
        String gateway = ServerEndpoints.gatewayEndpoint.getUrl();
        ServerEndpoints.gatewayEndpoint.setUrl("http://127.0.0.1:1");
        try
        {
            return call.call();
        }
        finally
        {
            ServerEndpoints.gatewayEndpoint.setUrl(gateway);
        }
    }

    private static Button deleteButton(String machineName)
    {
        // Searches the selected tab's list cells on the JavaFX thread and returns the graphic of
        // the first cell showing the named machine, which is its delete button. It returns null
        // when no cell shows that machine, which the waits use to tell that a row is gone.
        return TestApp.fx(() -> TestApp.tabs().getSelectionModel().getSelectedItem().getContent()
                .lookupAll(".list-cell").stream().map(cell -> (ListCell<?>) cell)
                .filter(cell -> cell.getItem() != null
                        && ((DeviceInformation) cell.getItem()).getMachineName().equals(machineName))
                .map(cell -> (Button) cell.getGraphic()).findFirst().orElse(null));
    }
}

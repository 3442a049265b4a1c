/*
 * Drives the running settings window through TestApp and checks each change twice: the row's
 * result indicator must read "Saved" or "Not saved", and the value read back through SERVICE must
 * match. Failed saves are forced by holding an exclusive SQLite lock on one of the program's
 * database files while the change is made. The tests then check that the control reverts and that
 * its property never changes off the JavaFX thread. All tests share one app started in start(),
 * and stored state carries over between them, so tests read the current control state before
 * acting instead of assuming defaults.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.model.BackupSchedule;
import com.ralvotec.model.TransferSpeed;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.io.File;
import java.sql.Connection;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsWindowTest
{
    /**
     * stored() reads through this controller, so assertions check what was persisted rather than
     * what the control shows.
     */
    private static final ISettingsController SERVICE = ServiceLocator.INSTANCE.getSettingsService();
    /**
     * In these tests, locking LOCAL_CONTEXT makes the tray checkbox's save fail, and locking
     * PREFERENCES makes the transfer speed and schedule saves fail.
     */
    private static final File LOCAL_CONTEXT = TrayIconHelper.Resources.Files.Databases.LOCAL_CONTEXT_FILE;
    private static final File PREFERENCES = TrayIconHelper.Resources.Files.Databases.PREFERENCES_FILE;

    @BeforeAll
    static void start() throws Exception
    {
        // Returns at once after the first call, so every test class and test shares the same
        // running program.
        TestApp.start();
    }

    private static String stored(SettingName name)
    {
        return SERVICE.getSetting(name).getValue();
    }

    @Test
    void generalSettingsAreSavedAsTheyChange() throws Exception
    {
        TestApp.selectTab("General");
        CheckBoxControl sysTray = TestApp.checkBox("Show icon in the system tray");
        // This is the expected value after the click, the opposite of the current state, so the
        // check holds whichever state an earlier test left.
        boolean tray = !TestApp.fx(sysTray::isSelected);
        assertEquals("Saved", TestApp.click(sysTray));
        assertEquals(String.valueOf(tray), stored(SettingName.SYS_TRAY));

        CheckBoxControl allUsers = TestApp.checkBox("Back up for all users of this computer");
        // One click stores "-1" as the allowed user and the home folder's parent, for example
        // /home for /home/user. Clicking again stores the user name and the home folder itself, so
        // the box ends as it started.
        assertEquals("Saved", TestApp.click(allUsers));
        String home = System.getProperty("user.home");
        assertEquals("-1", stored(SettingName.ALLOWED_USER));
        assertEquals(new File(home).getAbsoluteFile().getParent(), stored(SettingName.SYNC_FOLDER_PARENT));
        assertEquals("Saved", TestApp.click(allUsers));
        assertEquals(System.getProperty("user.name"), stored(SettingName.ALLOWED_USER));
        assertEquals(home, stored(SettingName.SYNC_FOLDER_PARENT));

        // the fourth step of the slider is 1 MB/s
        TransferSpeedSlider speed = TestApp.find(TransferSpeedSlider.class, slider -> true);
        // The change runs on the inner Slider found by its style class, not on the
        // TransferSpeedSlider wrapper.
        assertEquals("Saved", TestApp.change(TestApp.resultOf(speed),
                () -> ((Slider) speed.lookup(".slider")).setValue(3)));
        // 1048576 is 1024 × 1024 bytes per second, and the same limit must also reach
        // BandwidthManager.instance.
        assertEquals("1048576", stored(SettingName.MAXIMUM_TRANSFER_SPEED));
        assertEquals(1_048_576, BandwidthManager.instance.getLimit());
    }

    @Test
    void aFailedSavePutsTheControlBackOnTheJavaFxThread() throws Exception
    {
        CheckBoxControl sysTray = TestApp.checkBox("Show icon in the system tray");
        boolean before = TestApp.fx(sysTray::isSelected);
        // Registered before the failing click, so any revert done from a background thread sets
        // this flag.
        AtomicBoolean trayOffFx = TestApp.changesOffFx(sysTray.selectedProperty());
        // The lock is held only for this click; closing the connection lets later saves succeed
        // again.
        try (Connection lock = TestApp.lock(LOCAL_CONTEXT))
        {
            assertEquals("Not saved", TestApp.click(sysTray));
        }
        assertEquals(before, TestApp.fx(sysTray::isSelected));
        assertEquals(before, Boolean.parseBoolean(stored(SettingName.SYS_TRAY)));
        assertFalse(trayOffFx.get());

        TransferSpeedSlider speed = TestApp.find(TransferSpeedSlider.class, slider -> true);
        Number speedBefore = TestApp.fx(speed.valueProperty()::getValue);
        AtomicBoolean speedOffFx = TestApp.changesOffFx(speed.valueProperty());
        // Picks a speed other than the current one: ordinal 1 when the current speed maps to
        // ordinal 0, otherwise ordinal 0. For example, a current ordinal of 3 gives values()[0].
        TransferSpeed other = TransferSpeed.values()[TransferSpeed.of(speedBefore.longValue()).ordinal() == 0 ? 1 : 0];
        try (Connection lock = TestApp.lock(PREFERENCES))
        {
            assertEquals("Not saved", TestApp.change(TestApp.resultOf(speed), () -> speed.setValue(other)));
        }
        assertEquals(speedBefore, TestApp.fx(speed.valueProperty()::getValue));
        assertFalse(speedOffFx.get());
    }

    @Test
    void retentionTogglesStoreDaysAndVersions() throws Exception
    {
        TestApp.selectTab("Retention");
        CheckBoxControl deletedFiles = TestApp.checkBox("Keep deleted files for 30 days");
        CheckBoxControl versions = TestApp.checkBox("Keep 5 versions of each file");
        // Two passes toggle each box on and off, so both stored values are checked whatever state
        // the boxes start in.
        for (int i = 0; i < 2; i++)
        {
            assertEquals("Saved", TestApp.click(deletedFiles));
            assertEquals(TestApp.fx(deletedFiles::isSelected) ? "30" : "0", stored(SettingName.RETENTION_DELETED_FILES_DAYS));
            assertEquals("Saved", TestApp.click(versions));
            assertEquals(TestApp.fx(versions::isSelected) ? "5" : "1", stored(SettingName.RETENTION_ACTIVE_FILES_VERSIONS));
        }
    }

    @Test
    void theScheduleIsSavedAndAFailedSaveRestoresTheControls() throws Exception
    {
        TestApp.selectTab("Schedule");
        CheckBoxControl continuous = TestApp.checkBox("Back up continuously");
        CheckBoxControl excludeInterval = TestApp.checkBox("except between");
        CheckBoxControl daily = TestApp.checkBox("Back up once a day at");
        // The daily and spinner changes below are also awaited on this indicator of the continuous
        // row.
        ResultIndicator result = TestApp.resultOf(continuous);
        // only the selected mode can be clicked: make it daily
        if (TestApp.fx(continuous::isSelected))
        {
            assertEquals("Saved", TestApp.click(continuous));
        }
        // After the possible click above, daily must be the selected mode.
        assertTrue(TestApp.fx(daily::isSelected));

        @SuppressWarnings("unchecked")
        Spinner<Integer> dailyHours = (Spinner<Integer>) TestApp.find(Spinner.class, spinner -> !spinner.isDisabled());
        AtomicInteger scheduleSaves = new AtomicInteger();
        // Counts schedule events so the number caused by one successful change can serve as a
        // baseline.
        SettingsCache.INSTANCE.setBackupScheduleListener(event -> scheduleSaves.incrementAndGet());
        try
        {
            assertEquals("Saved", TestApp.change(result, () -> dailyHours.increment(3)));
            BackupSchedule saved = SERVICE.getBackupSchedule();
            assertFalse(saved.getIsContinuous());
            // The modulo keeps the time of day, and the division and multiplication cut it to
            // whole hours. For example, a time of day of 9 h 30 min gives 32_400_000, which must
            // equal 9 × 3_600_000.
            assertEquals(TestApp.fx(dailyHours::getValue) * 3_600_000L, saved.getDailyTime() % 86_400_000 / 3_600_000 * 3_600_000);
            // The pause lets late listener events arrive before they are counted.
            Thread.sleep(300);
            int savesPerChange = scheduleSaves.getAndSet(0);

            // a failed switch to continuous puts daily back, and starts no other save
            try (Connection lock = TestApp.lock(PREFERENCES))
            {
                assertEquals("Not saved", TestApp.change(result, daily::fire));
            }
            assertTrue(TestApp.fx(daily::isSelected));
            assertFalse(TestApp.fx(continuous::isSelected) || TestApp.fx(excludeInterval::isSelected));

            assertEquals("Saved", TestApp.change(result, dailyHours::increment));
            // One increment adds exactly one hour to the stored daily time.
            assertEquals(saved.getDailyTime() + 3_600_000, SERVICE.getBackupSchedule().getDailyTime());
            Thread.sleep(300);
            // Equal counts show that the failed switch added no listener events of its own.
            assertEquals(savesPerChange, scheduleSaves.get());
        }
        finally
        {
            // Clears the listener so the counter does not outlive this test.
            SettingsCache.INSTANCE.setBackupScheduleListener(null);
        }
    }

    @Test
    void productDetailsShowTheStoredValuesAndRefreshTheIntegrityCheck() throws Exception
    {
        // find throws when nothing matches, so these lookups act as assertions. The values come
        // from the CLIENT_VERSION and ACCOUNT_USERNAME launch arguments.
        TestApp.find(Label.class, label -> "1.2.3".equals(label.getText()));
        TestApp.find(Label.class, label -> TestApp.USERNAME.equals(label.getText()));

        long check = 1_700_000_000_000L;
        // Saved through the service, not the window, after start; the About tab is expected to
        // show it once selected.
        assertTrue(SERVICE.saveSetting(new Setting(SettingName.LAST_INTEGRITY_CHECK,
                String.valueOf(check))));
        TestApp.selectTab("About");
        // Formatted with the panel's own format in the system zone, so the expected text matches
        // on any machine.
        String formatted = ProductDetailsPanel.DATE_FORMAT.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(check), ZoneId.systemDefault()));
        TestApp.find(Label.class, label -> formatted.equals(label.getText()));
        TestApp.find(Label.class, label -> "Online".equals(label.getText()));
    }
}

/*
 * Checks the settings store end to end and in parts. Settings and a backup schedule saved through
 * the client-side controller are read back, the database files hold none of the plain names or
 * values, and a new connection decrypts a stored value. A transaction with a refusing step or a
 * failing statement leaves its table empty. A bus reply reaches only the awaiter with its request
 * id. The first test uses the app TestApp starts once, the second uses its own database in a
 * temporary folder, and the last builds its own pair of Conversations.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.model.BackupSchedule;
import com.ralvotec.settings.localmessaging.SettingsAwaiter;
import com.ralvotec.settings.localmessaging.SettingsMessage;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsStoreTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start();
    }

    @Test
    void settingsAndScheduleCrossTheBusAndAreStoredEncrypted() throws Exception
    {
        // The client-side controller is used, so each save and read crosses the message bus to the
        // service and back.
        ISettingsController client = ApplicationController.instance.getSettingsController();
        assertTrue(client.saveSettings(List.of(new Setting(SettingName.ENCRYPTION_KEY, "secret-value-41"),
                new Setting(SettingName.CONTINUOUS_SCHEDULE_INTERVAL, "900000"))));
        BackupSchedule schedule = new BackupSchedule();
        schedule.setIsContinuous(true);
        schedule.setIsExcludingInterval(true);
        schedule.setStartExcludingIntervalTime(32_400_000);
        schedule.setEndExcludingIntervalTime(61_200_000);
        schedule.setDailyTime(0);
        assertTrue(client.saveBackupSchedule(schedule));

        assertEquals("secret-value-41", client.getSetting(SettingName.ENCRYPTION_KEY).getValue());
        // A value saved as the string "900000" must come back readable as a number.
        assertEquals(900_000, client.getSetting(SettingName.CONTINUOUS_SCHEDULE_INTERVAL).longValue());
        BackupSchedule stored = client.getBackupSchedule();
        assertTrue(stored.getIsContinuous() && stored.getIsExcludingInterval());
        assertEquals(32_400_000, stored.getStartExcludingIntervalTime());
        assertEquals(61_200_000, stored.getEndExcludingIntervalTime());

        // each lands in its own type's database, and neither name nor value is there as plain text
        for (File file : List.of(TrayIconHelper.Resources.Files.Databases.ACCOUNT_DATA_FILE,
                TrayIconHelper.Resources.Files.Databases.GLOBAL_CONTEXT_FILE,
                TrayIconHelper.Resources.Files.Databases.PREFERENCES_FILE))
        {
            // ISO-8859-1 maps every byte to one char, so the whole raw file, binary parts
            // included, can be searched as text without decode errors.
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            // Setting names are checked as well as values, since the stored key column must not
            // show a name either.
            for (String plain : List.of("secret-value-41", "ENCRYPTION_KEY", "900000", "32400000", "CONTINUOUS"))
            {
                assertFalse(content.contains(plain), plain + " in " + file);
            }
        }
        // a new connection, as after a restart, reads the value back
        SqlDatabase reopened = new SqlDatabase("account data", TrayIconHelper.Resources.Files.Databases.ACCOUNT_DATA_FILE);
        List<Map<String, Object>> rows = new SelectQuery(reopened, AppConstants.AccountDataQueries.SELECT_ACCOUNT_DATA,
                List.of(DigitKeyCipher.INSTANCE.encrypt("ENCRYPTION_KEY"))).execute().getRows();
        assertEquals("secret-value-41", DigitKeyCipher.INSTANCE.decrypt((String) rows.get(0).get("value")));
    }

    @Test
    void aTransactionWithAFailingStepLeavesNothingSaved(@TempDir Path folder) throws Exception
    {
        // The preferences script creates the table in a fresh file, so it starts empty and any row
        // left behind would come from these transactions.
        SqlDatabase database = new SqlDatabase("test", folder.resolve("test.db").toFile(),
                TrayIconHelper.Resources.Files.Databases.PREFERENCES_SCRIPT);
        DatabaseTransaction refused = new DatabaseTransaction("refused");
        refused.add(() -> database.executeUpdate(AppConstants.PreferencesQueries.INSERT_PREFERENCE, List.of("a", "1")) == 1);
        // This step refuses after the first insert, so execute rolls back the "a" row and returns
        // false.
        refused.add(() -> false);
        assertFalse(database.execute(refused));

        DatabaseTransaction failing = new DatabaseTransaction("failing");
        failing.add(() -> database.executeUpdate(AppConstants.PreferencesQueries.INSERT_PREFERENCE, List.of("b", "2")) == 1);
        // The missing table makes the insert throw inside execute, which rolls back the "b" row
        // and rethrows the SQLException.
        failing.add(() -> database.executeUpdate("INSERT INTO no_such_table VALUES (?)", List.of("x")) == 1);
        assertThrows(SQLException.class, () -> database.execute(failing));

        // An empty table shows that both transactions were fully undone.
        assertTrue(new SelectQuery(database, "SELECT * FROM preferences", List.of()).execute().getRows().isEmpty());
    }

    @Test
    void aReplyIsTakenOnlyByTheAwaiterOfItsRequestId()
    {
        Conversation service = new Conversation();
        // The client is built on the service's conversation, so messages the service sends reach
        // the handlers added to the client.
        Conversation client = new Conversation(service);
        SettingsAwaiter awaiter = new SettingsAwaiter(7);
        client.addHandler(awaiter);

        // Request id 8 does not match the awaiter's 7, so this reply is left alone.
        service.sendMessage(new SettingsMessage(8, List.of(new Setting(SettingName.SYNC, "false"))));
        assertFalse(awaiter.isCompleted());

        service.sendMessage(new SettingsMessage(7, List.of(new Setting(SettingName.SYNC, "true"))));
        assertTrue(awaiter.isCompleted());
        ISetting setting = awaiter.getSettings().get(0);
        assertEquals(SettingName.SYNC, setting.getSettingName());
        // The value travels as the string "true" and is read back as a boolean.
        assertTrue(setting.boolValue());
    }
}

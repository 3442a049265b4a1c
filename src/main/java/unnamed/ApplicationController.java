/*
 * A JavaFX application. In init it saves settings passed as NAME=value arguments, connects a
 * Conversation to the service's bus, fills SettingsCache, sets the tray listener and refreshes the
 * quota. In start it builds five tabs, and each tab keeps in its user data a Runnable that reloads
 * it when the tab is selected. Other classes reach the window, the host services and the progress
 * overlay through the static instance. The sync setting decides which General tab is built.
 */
package unnamed;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;
import com.ralvotec.settings.tray.TraySettingValueListener;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Starts the settings: the service side and its databases, the bus between the two sides, the
 * settings cache, and the settings window with a tab for each group of settings.
 */
public class ApplicationController extends Application
{
    /**
     * Set by the constructor, which JavaFX calls once during launch; it is null before that, and
     * DesktopUtils relies on it.
     */
    public static ApplicationController instance;

    /**
     * The controller handed to SettingsCache and returned by getSettingsController. The arguments
     * in init are saved through ServiceLocator's service instead.
     */
    private final ISettingsController settingsController = new SettingsClient();
    private final StatusController accountInfo = new StatusController();
    /**
     * One overlay shared by all tabs, stacked over them in the scene.
     */
    private final ProgressIndicator progress = new ProgressIndicator();
    /**
     * Set only in init, so getMessageBus returns null until init has run.
     */
    private Conversation messageBus;
    /**
     * Set in start, so getWindow returns null before start.
     */
    private Stage window;

    public ApplicationController()
    {
        instance = this;
    }

    /**
     * @param args NAME=value settings to save before the settings are read
     */
    public static void main(String[] args)
    {
        // launch builds the instance, runs init, then runs start on the JavaFX thread, and returns
        // only once the application exits.
        launch(args);
    }

    @Override
    public void init()
    {
        List<ISetting> givenSettings = new ArrayList<>();
        for (String argument : getParameters().getRaw())
        {
            // The limit of 2 keeps any later '=' in the value: "A=b=c" gives name A and value
            // "b=c". An argument with no '=' gives one element, so reading the value throws
            // ArrayIndexOutOfBoundsException. An unknown name makes valueOf throw
            // IllegalArgumentException.
            String[] nameAndValue = argument.split("=", 2);
            givenSettings.add(new Setting(SettingName.valueOf(nameAndValue[0]), nameAndValue[1]));
        }
        ISettingsController settingsService = ServiceLocator.INSTANCE.getSettingsService();
        // The given values are saved before SettingsCache is initialized, so the cache reads them.
        if (!givenSettings.isEmpty())
        {
            settingsService.saveSettings(givenSettings);
        }
        // The constructor links the new end and the bus's end both ways, so a message sent on
        // either end reaches the other.
        messageBus = new Conversation(MessagingService.INSTANCE.getBus());
        SettingsCache.INSTANCE.initialize(settingsController);
        SettingName.SYS_TRAY.setListener(new TraySettingValueListener());
        // Uses the same StatusController that getAccountInfo returns to the rest of the program.
        QuotaMonitor.INSTANCE.refreshQuota(getAccountInfo());
    }

    @Override
    public void start(Stage stage)
    {
        window = stage;
        // The sync setting chooses between the shorter General tab and the one with backup
        // options; the other four tabs are always present.
        TabPane tabs = new TabPane(
                SettingsCache.INSTANCE.getSync().boolValue() ? generalTab() : generalWithBackupTab(),
                scheduleTab(), retentionTab(), devicesTab(), aboutTab());
        tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // Selecting a tab runs the Runnable that tab() stored in its user data, for example
        // reloading the device list.
        tabs.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldTab, newTab) -> ((Runnable) newTab.getUserData()).run());
        progress.setVisible(false);
        // The maximum size stops the StackPane from stretching the indicator over the whole tab
        // area.
        progress.setMaxSize(60, 60);
        stage.setScene(new Scene(new StackPane(tabs, progress), 640, 440));
        stage.setTitle("Backup Settings");
        // The selection listener fires only on a change, so after the stage is shown the first
        // tab's Runnable is run directly. The tray icon is added only when SYS_TRAY is on.
        stage.show();
        ((Runnable) tabs.getSelectionModel().getSelectedItem().getUserData()).run();
        if (SettingsCache.INSTANCE.getSysTray().boolValue())
        {
            TrayIconHelper.addTrayIcon(stage);
        }
    }

    @Override
    public void stop()
    {
        TrayIconHelper.removeTrayIcon();
    }

    public Stage getWindow()
    {
        return window;
    }

    public void runLater(Runnable runnable)
    {
        // Queues the task on the JavaFX thread and returns at once; this is how code on other
        // threads can touch controls.
        Platform.runLater(runnable);
    }

    public void showProgress()
    {
        // Like any change to the scene, this and hideProgress belong on the JavaFX thread.
        progress.setVisible(true);
    }

    public void hideProgress()
    {
        progress.setVisible(false);
    }

    public ISettingsController getSettingsController()
    {
        return settingsController;
    }

    public Conversation getMessageBus()
    {
        return messageBus;
    }

    public StatusController getAccountInfo()
    {
        return accountInfo;
    }

    /**
     * @param onSelect what selecting the tab runs
     */
    private static Tab tab(String title, Node content, Runnable onSelect)
    {
        // The Runnable is kept as user data, where the selection listener in start reads it back.
        Tab tab = new Tab(title, content);
        tab.setUserData(onSelect);
        return tab;
    }

    private Tab generalWithBackupTab()
    {
        CheckBoxControl sysTray = new CheckBoxControl("Show icon in the system tray");
        CheckBoxControl allUsers = new CheckBoxControl("Back up for all users of this computer");
        CheckBoxControl restoreAlerts = new CheckBoxControl("Restore alerts");
        CheckBoxControl backupAlerts = new CheckBoxControl("Backup alerts by e-mail");
        CheckBoxControl specialFolders = new CheckBoxControl("Exclude operating system folders");
        CheckBoxControl hiddenFiles = new CheckBoxControl("Exclude hidden files");
        TransferSpeedSlider speed = new TransferSpeedSlider();
        // The grid puts each indicator in the right column of its row: results[0] beside the tray
        // box, and so on down to results[6] beside the speed slider.
        ResultIndicator[] results = results(7);
        GeneralSettingsWithBackupPanel panel = new GeneralSettingsWithBackupPanel(sysTray, allUsers, restoreAlerts,
                backupAlerts, specialFolders, hiddenFiles, speed, results[0], results[1], results[2], results[3],
                new ResultIndicator(), results[4], results[5], results[6]);
        // panel::reset runs each time this tab is selected.
        return tab("General", grid(sysTray, results[0], allUsers, results[1], backupAlerts, results[2],
                restoreAlerts, results[3], specialFolders, results[4], hiddenFiles, results[5],
                new Label("Maximum transfer speed"), null, speed, results[6]), panel::reset);
    }

    private Tab generalTab()
    {
        CheckBoxControl sysTray = new CheckBoxControl("Show icon in the system tray");
        CheckBoxControl allUsers = new CheckBoxControl("Sync for all users of this computer");
        TransferSpeedSlider speed = new TransferSpeedSlider();
        ResultIndicator[] results = results(3);
        GeneralSettingsPanel panel = new GeneralSettingsPanel(sysTray, allUsers, speed, results[0], results[1],
                results[2]);
        // The label row has an empty right cell, so the slider gets a row of its own with its
        // indicator.
        return tab("General", grid(sysTray, results[0], allUsers, results[1], new Label("Maximum transfer speed"), null,
                speed, results[2]), panel::reset);
    }

    private Tab scheduleTab()
    {
        CheckBoxControl continuous = new CheckBoxControl("Back up continuously");
        CheckBoxControl excludeInterval = new CheckBoxControl("except between");
        CheckBoxControl daily = new CheckBoxControl("Back up once a day at");
        TimePicker start = new TimePicker();
        TimePicker end = new TimePicker();
        TimePicker dailyTime = new TimePicker();
        ResultIndicator result = new ResultIndicator();
        BackupScheduleController controller = new BackupScheduleController(continuous, excludeInterval, daily, start,
                end, dailyTime, result);
        // The start and end pickers share one right cell inside an HBox; the single indicator sits
        // beside the continuous box.
        return tab("Schedule", grid(continuous, result, excludeInterval, new HBox(8, start, new Label("and"), end),
                daily, dailyTime), controller::reset);
    }

    private Tab retentionTab()
    {
        CheckBoxControl deletedFiles = new CheckBoxControl("Keep deleted files for 30 days");
        CheckBoxControl versions = new CheckBoxControl("Keep 5 versions of each file");
        ResultIndicator[] results = results(2);
        RetentionSettingsPanel panel = new RetentionSettingsPanel(deletedFiles, versions, results[0], results[1]);
        return tab("Retention", grid(deletedFiles, results[0], versions, results[1]), panel::reset);
    }

    private Tab devicesTab()
    {
        DeviceListView list = new DeviceListView();
        DeleteDeviceController controller = new DeleteDeviceController(list);
        // Selecting this tab reloads the devices through the controller, which holds the list.
        return tab("Devices", list, controller::reload);
    }

    private Tab aboutTab()
    {
        Label version = new Label();
        Label status = new Label();
        Label email = new Label();
        Label lastIntegrityCheck = new Label();
        Button licenseAgreement = new Button("Licence agreement");
        ProductDetailsPanel panel = new ProductDetailsPanel(version, status, email, lastIntegrityCheck,
                licenseAgreement);
        // The licence button is paired with null, which leaves its right cell empty.
        // panel::refresh refills the labels on each selection.
        return tab("About", grid(new Label("Version"), version, new Label("Status"), status, new Label("E-mail"), email,
                new Label("Last integrity check"), lastIntegrityCheck, licenseAgreement, null), panel::refresh);
    }

    private static ResultIndicator[] results(int count)
    {
        // Each slot gets its own indicator; a count of 0 gives an empty array.
        ResultIndicator[] results = new ResultIndicator[count];
        for (int i = 0; i < count; i++)
        {
            results[i] = new ResultIndicator();
        }
        return results;
    }

    /**
     * @param cells a row's two cells, row by row; a cell may be null
     */
    private static GridPane grid(Node... cells)
    {
        GridPane grid = new GridPane();
        grid.setHgap(16);
        grid.setVgap(12);
        grid.setPadding(new Insets(20));
        for (int i = 0; i < cells.length; i++)
        {
            if (cells[i] != null)
            {
                // Cell i goes to column i % 2 and row i / 2, so cell 5 lands in column 1, row 2. A
                // null still uses its slot, so the cells after it keep their places.
                grid.add(cells[i], i % 2, i / 2);
            }
        }
        return grid;
    }
}

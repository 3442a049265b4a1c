/*
 * Puts at most one icon on the system tray, a grey square whose action restores, shows and raises
 * the given JavaFX stage, and can take it off again. Both methods are synchronized on the class
 * and share the static trayIcon, which is non-null only while an icon is on the tray. The class
 * also works out the folder to sync under. Its nested holder classes name the settings database
 * files, in a folder under the user's home, and the scripts that create them, found on the
 * classpath.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URISyntaxException;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The system-tray icon, whose action brings the settings window back, and the files the settings
 * are kept in.
 */
public final class TrayIconHelper
{
    private static final Logger LOGGER = LogManager.getLogger(TrayIconHelper.class);
    private static final int ICON_SIZE = 16;
    /**
     * Null means no icon is on the tray. It is only written while the class lock is held.
     */
    private static TrayIcon trayIcon;

    private TrayIconHelper()
    {
    }

    public static synchronized void addTrayIcon(final Stage stage)
    {
        // A repeated call does nothing, so the stage passed first stays the one the icon brings
        // back.
        if (trayIcon != null)
        {
            return;
        }
        // With no tray, the app runs on without an icon, and removeTrayIcon has nothing to remove.
        if (!SystemTray.isSupported())
        {
            LOGGER.info("The desktop has no system tray: no tray icon added");
            return;
        }
        trayIcon = new TrayIcon(placeholderImage(), "Backup settings");
        // The action listener runs on the AWT event thread, so the stage work is handed to the
        // JavaFX thread. Clearing iconified before show brings back a window that was minimized.
        trayIcon.addActionListener(event -> Platform.runLater(() ->
        {
            stage.setIconified(false);
            stage.show();
            stage.toFront();
        }));
        try
        {
            SystemTray.getSystemTray().add(trayIcon);
        }
        catch (AWTException ex)
        {
            LOGGER.error("Could not add the tray icon", ex);
            // Resetting to null lets a later call try again and keeps removeTrayIcon from removing
            // an icon that never got onto the tray.
            trayIcon = null;
        }
    }

    public static synchronized void removeTrayIcon()
    {
        if (trayIcon != null)
        {
            SystemTray.getSystemTray().remove(trayIcon);
            trayIcon = null;
        }
    }

    /**
     * @param currentUserOnly whether only the current user syncs
     * @return the user's home folder for one user, the folder that holds the users' homes for all
     */
    public static String syncFolderParentPath(boolean currentUserOnly)
    {
        File home = new File(System.getProperty("user.home"));
        // Example: with a home of /home/user, one user gives /home/user and all users give /home.
        // The absolute form is taken so that a relative home still has a parent.
        return currentUserOnly ? home.getPath() : home.getAbsoluteFile().getParent();
    }

    /**
     * The icon's art is a blank placeholder: a plain square.
     */
    private static BufferedImage placeholderImage()
    {
        BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, ICON_SIZE, ICON_SIZE);
        graphics.dispose();
        return image;
    }

    public static final class Resources
    {
        private Resources()
        {
        }

        public static final class Files
        {
            private Files()
            {
            }

            /**
             * Each settings database, in a folder under the user's home, and the script that
             * creates it.
             */
            public static final class Databases
            {
                /**
                 * Example: with a home of /home/user, the files go in /home/user/.backup-settings,
                 * which SqlDatabase creates on first open.
                 */
                private static final File FOLDER = new File(System.getProperty("user.home"), ".backup-settings");

                public static final File LOCAL_CONTEXT_FILE = new File(FOLDER, "local_context.db");
                public static final File GLOBAL_CONTEXT_FILE = new File(FOLDER, "global_context.db");
                public static final File ACCOUNT_DATA_FILE = new File(FOLDER, "account_data.db");
                public static final File PREFERENCES_FILE = new File(FOLDER, "preferences.db");
                /**
                 * The scripts are looked up when this class is first loaded. Each one must exist
                 * as a plain file on the classpath, since a File can only be made from a file URI.
                 */
                public static final File LOCAL_CONTEXT_SCRIPT = script("local_context.sql");
                public static final File GLOBAL_CONTEXT_SCRIPT = script("global_context.sql");
                public static final File ACCOUNT_DATA_SCRIPT = script("account_data.sql");
                public static final File PREFERENCES_SCRIPT = script("preferences.sql");

                private Databases()
                {
                }

                private static File script(String name)
                {
                    try
                    {
                        // The leading slash looks the name up from the classpath root rather than
                        // from this class's package.
                        return new File(TrayIconHelper.class.getResource("/databases/" + name).toURI());
                    }
                    catch (URISyntaxException ex)
                    {
                        // This runs during class initialization, so the exception makes that
                        // initialization fail and the class cannot be used.
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }
}

/*
 * Every access to JavaFX nodes goes through fx, which queues the call with Platform.runLater and
 * blocks the test thread for up to 20 seconds waiting for its result. start clears the program's
 * data folder, starts BackendServer on a free loopback port, launches ApplicationController with
 * account and machine arguments, and polls with waitFor until the window is ready. Lookups walk
 * every tab's node tree depth first, whether or not the tab is selected. change and click reset a
 * row's ResultIndicator, apply the change and poll until the indicator shows text, while lock
 * makes saves to a database file fail.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

/**
 * Starts, once for all tests, the stand-in backend and the program as its main starts it, and
 * reaches into the settings window as a user would.
 */
final class TestApp
{
    static final String ACCOUNT_KEY = "K-4711-TRIAL";
    static final String USERNAME = "user@example.com";
    /** The header of each dialog that the start showed, closed with OK. */
    static final List<String> START_DIALOGS = new CopyOnWriteArrayList<>();
    /**
     * Also serves as the started flag: start sets it only after the backend is up, and returns
     * early once it is non-null.
     */
    static String backendUrl;

    private TestApp()
    {
    }

    static synchronized void start() throws Exception
    {
        if (backendUrl != null)
        {
            return;
        }
        // Clears the stored settings so a run starts empty. Reverse order puts children before
        // their folder, because File.delete cannot remove a folder that is not empty.
        Path data = Path.of(System.getProperty("user.home"), ".backup-settings");
        if (Files.exists(data))
        {
            try (Stream<Path> files = Files.walk(data))
            {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        int port;
        // Binding port 0 makes the system pick a free loopback port, which is released here for
        // the backend to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = socket.getLocalPort();
        }
        // BackendServer is in the default package, which a named package cannot import, so it is
        // reached by reflection. Its main returns once the HttpServer is started.
        Class.forName("BackendServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] {String.valueOf(port), "stubs/backend.properties"});
        backendUrl = "http://127.0.0.1:" + port;
        // Application.launch blocks until the application exits, so it gets its own thread. The
        // thread is a daemon so it does not keep the JVM alive after the tests.
        Thread launcher = new Thread(() -> Application.launch(ApplicationController.class,
                "DIRECTOR_URL=" + backendUrl, "REGISTRATION_COMPLETE=true", "ACCOUNT_KEY=" + ACCOUNT_KEY,
                "ACCOUNT_USERNAME=" + USERNAME, "CURRENT_MACHINE_NAME=workstation", "CURRENT_MACHINE_IDENTIFIER=dev-1",
                "SYNC_MACHINE_NAME=laptop", "CLIENT_VERSION=1.2.3", "LAST_INTEGRITY_CHECK=0"));
        launcher.setDaemon(true);
        launcher.start();
        waitFor(() ->
        {
            if (ApplicationController.instance == null)
            {
                return false;
            }
            // Each poll OKs at most one open dialog and records its header before checking
            // readiness again.
            DialogPane dialog = openDialog();
            if (dialog != null)
            {
                START_DIALOGS.add(dialog.getHeaderText());
                answer(dialog, ButtonType.OK);
            }
            Window window = ApplicationController.instance.getWindow();
            // the first tab's reset reads the backup alerts behind the progress indicator
            return window != null && fx(() -> window.isShowing() && !window.getScene().lookup(".progress-indicator").isVisible());
        });
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 20 ms and gives up after 20 seconds with an AssertionError, so a timeout
        // fails the test like an assertion does.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("Waited in vain");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Must not be called on the JavaFX thread: the queued call would wait behind the blocked
     * caller, and get would time out.
     */
    static <T> T fx(Callable<T> call)
    {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() ->
        {
            try
            {
                result.complete(call.call());
            }
            catch (Exception | AssertionError ex)
            {
                // AssertionError is caught too, so a failing check inside the call reaches the
                // test instead of ending on the JavaFX thread.
                result.completeExceptionally(ex);
            }
        });
        try
        {
            return result.get(20, TimeUnit.SECONDS);
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    static DialogPane openDialog()
    {
        // Finds the first showing window whose scene root is a DialogPane, or returns null when
        // there is none.
        return fx(() -> Window.getWindows().stream().filter(Window::isShowing).map(Window::getScene)
                .filter(scene -> scene.getRoot() instanceof DialogPane).map(scene -> (DialogPane) scene.getRoot())
                .findFirst().orElse(null));
    }

    static DialogPane awaitDialog() throws InterruptedException
    {
        waitFor(() -> openDialog() != null);
        return openDialog();
    }

    static void answer(DialogPane dialog, ButtonType button)
    {
        // Fires the button later on the JavaFX thread and returns before the dialog closes.
        Platform.runLater(() -> ((Button) dialog.lookupButton(button)).fire());
    }

    static TabPane tabs()
    {
        // Expects the TabPane to be the first child of the main window's root; it must run on the
        // JavaFX thread.
        return (TabPane) ((Parent) ApplicationController.instance.getWindow().getScene().getRoot())
                .getChildrenUnmodifiable().get(0);
    }

    static void selectTab(String title)
    {
        fx(() ->
        {
            // An unknown title throws NoSuchElementException, which fx wraps in
            // IllegalStateException.
            Tab tab = tabs().getTabs().stream().filter(t -> t.getText().equals(title)).findFirst().orElseThrow();
            tabs().getSelectionModel().select(tab);
            return null;
        });
    }

    /**
     * The first node of the type that passes the test, in any tab.
     */
    static <T extends Node> T find(Class<T> type, Predicate<T> test)
    {
        return fx(() -> tabs().getTabs().stream().flatMap(tab -> nodes(tab.getContent())).filter(type::isInstance)
                .map(type::cast).filter(test).findFirst().orElseThrow());
    }

    static CheckBoxControl checkBox(String text)
    {
        return find(CheckBoxControl.class, box -> box.getText().equals(text));
    }

    /**
     * The result indicator on the row of the given control.
     */
    static ResultIndicator resultOf(Node control)
    {
        // Matches on the same parent and the same GridPane row index as the control.
        return find(ResultIndicator.class, result -> result.getParent() == control.getParent()
                && GridPane.getRowIndex(result).equals(GridPane.getRowIndex(control)));
    }

    /**
     * Fires the control, as a click does, and waits for its save result.
     */
    static String click(CheckBoxControl box) throws InterruptedException
    {
        return change(resultOf(box), box::fire);
    }

    /**
     * Makes the change on the JavaFX thread and waits for the save result it shows.
     */
    static String change(ResultIndicator result, Runnable change) throws InterruptedException
    {
        fx(() ->
        {
            // Resetting first, in the same JavaFX call as the change, keeps the wait from stopping
            // at an earlier save's text. Empty text means no result has been shown yet.
            result.reset();
            change.run();
            return null;
        });
        waitFor(() -> !fx(result::getText).isEmpty());
        return fx(result::getText);
    }

    /**
     * @return set once the value changes off the JavaFX thread
     */
    static AtomicBoolean changesOffFx(ObservableValue<?> value)
    {
        AtomicBoolean offFx = new AtomicBoolean();
        fx(() ->
        {
            // compareAndSet from false means the flag, once set, stays set; changes made on the
            // JavaFX thread leave it false.
            value.addListener((observable, oldValue, newValue) -> offFx.compareAndSet(false,
                    !Platform.isFxApplicationThread()));
            return null;
        });
        return offFx;
    }

    /**
     * Holds the database file's write lock until the connection is closed, so that saves to it fail.
     */
    static Connection lock(File database) throws SQLException
    {
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database.getPath());
        // In SQLite, BEGIN EXCLUSIVE takes the file's write lock at once. Writes from other
        // connections fail as busy until this connection is closed, which ends the transaction.
        connection.createStatement().execute("BEGIN EXCLUSIVE");
        return connection;
    }

    private static Stream<Node> nodes(Node node)
    {
        // Pre-order: each node comes before its children, so find returns the outermost match
        // first.
        return Stream.concat(Stream.of(node), node instanceof Parent
                ? ((Parent) node).getChildrenUnmodifiable().stream().flatMap(TestApp::nodes) : Stream.empty());
    }
}

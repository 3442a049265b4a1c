package unnamed;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * A warning or an error for the user to close. Made and shown on the JavaFX thread.
 */
public class ErrorDialog
{
    public enum Type
    {
        WARNING,
        ERROR
    }

    private final Alert alert;

    public ErrorDialog(String title, String message, Type type)
    {
        this(message, type);
        alert.setHeaderText(title);
    }

    public ErrorDialog(String message, Type type)
    {
        alert = new Alert(Alert.AlertType.valueOf(type.name()), message, ButtonType.OK);
    }

    /**
     * Returns once the user has closed the dialog.
     */
    public void showOn(Window owner)
    {
        alert.initOwner(owner);
        alert.showAndWait();
    }
}

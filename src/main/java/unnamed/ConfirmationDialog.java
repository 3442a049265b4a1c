package unnamed;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Asks the user a yes or no question. Made and shown on the JavaFX thread.
 */
public class ConfirmationDialog
{
    public enum Answer
    {
        YES,
        NO
    }

    private final Alert alert;
    private Answer result = Answer.NO;

    /**
     * @param defaultYes whether Enter answers yes
     */
    public ConfirmationDialog(String title, String message, boolean defaultYes)
    {
        alert = new Alert(Alert.AlertType.CONFIRMATION, message, ButtonType.YES, ButtonType.NO);
        alert.setHeaderText(title);
        ((Button) alert.getDialogPane().lookupButton(ButtonType.YES)).setDefaultButton(defaultYes);
        ((Button) alert.getDialogPane().lookupButton(ButtonType.NO)).setDefaultButton(!defaultYes);
    }

    /**
     * Returns once the user has answered.
     */
    public void showOn(Window owner)
    {
        alert.initOwner(owner);
        result = alert.showAndWait().filter(ButtonType.YES::equals).isPresent() ? Answer.YES : Answer.NO;
    }

    public Answer getResult()
    {
        return result;
    }
}

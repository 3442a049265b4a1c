package unnamed;

import javafx.scene.control.Label;

/**
 * Shows whether the last save of a control's setting went through.
 */
public class ResultIndicator extends Label
{
    public void reset()
    {
        setText("");
    }

    /**
     * @param result "true" when the save went through
     */
    public void setResult(String result)
    {
        boolean saved = Boolean.parseBoolean(result);
        setText(saved ? "Saved" : "Not saved");
        setStyle(saved ? "-fx-text-fill: green;" : "-fx-text-fill: red;");
    }
}

package unnamed;

import javafx.scene.control.CheckBox;

/**
 * The toggle of a setting.
 */
public class CheckBoxControl extends CheckBox
{
    public CheckBoxControl(String text)
    {
        super(text);
    }
}

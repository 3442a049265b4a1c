/*
 * Picks one TransferSpeed step on a snapping slider whose positions are the enum's ordinals, and
 * exposes the chosen step as bytes per second in a LongProperty. Slider moves write the property
 * through takeSliderStep. Property changes, whether from code or from the slider, move the slider
 * and relabel it through show, and TransferSpeed.of maps a bytes-per-second value back to a step.
 */
package unnamed;

import com.ralvotec.model.TransferSpeed;

import javafx.beans.property.LongProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleLongProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;

/**
 * A slider over the transfer speed steps. Its value is the chosen step's bytes per second.
 */
public class TransferSpeedSlider extends HBox
{
    /**
     * Running from 0 to the number of steps minus 1 makes every whole position an ordinal.
     */
    private final Slider slider = new Slider(0, TransferSpeed.values().length - 1, 0);
    private final Label label = new Label();
    private final LongProperty value = new SimpleLongProperty();

    public TransferSpeedSlider()
    {
        super(10);
        setAlignment(Pos.CENTER_LEFT);
        slider.setSnapToTicks(true);
        slider.setMajorTickUnit(1);
        slider.setMinorTickCount(0);
        slider.setBlockIncrement(1);
        slider.setShowTickMarks(true);
        // a drag sets the value once, where it ends
        slider.valueProperty().addListener((observable, oldIndex, newIndex) -> takeSliderStep());
        // While a drag is in progress, value changes are ignored. When valueChanging turns false,
        // this listener takes the final position.
        slider.valueChangingProperty().addListener((observable, wasChanging, changing) -> takeSliderStep());
        value.addListener((observable, oldValue, newValue) -> show(TransferSpeed.of(newValue.longValue())));
        // The property starts at 0 and no change event fires for that, so the step for 0 is shown
        // here directly.
        show(TransferSpeed.of(0));
        getChildren().addAll(slider, label);
    }

    public void setValue(TransferSpeed speed)
    {
        value.set(speed.getBytesPerSecond());
    }

    public Property<Number> valueProperty()
    {
        return value;
    }

    private void takeSliderStep()
    {
        if (!slider.isValueChanging())
        {
            // Rounding turns a position between ticks into the nearest ordinal.
            setValue(TransferSpeed.values()[(int) Math.round(slider.getValue())]);
        }
    }

    private void show(TransferSpeed speed)
    {
        // Moving the slider here fires takeSliderStep, which writes the step's bytes per second
        // back. Writing an equal value fires no change listener, which ends the loop.
        slider.setValue(speed.ordinal());
        label.setText(speed.toString());
    }
}

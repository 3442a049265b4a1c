/*
 * Edits a time of day, held in a LongProperty of milliseconds after midnight, through an hour
 * spinner and a minute spinner. Spinner changes write the property through takeSpinners, and
 * property changes redraw the spinners through show. The showing flag breaks the loop between the
 * two. Seconds and milliseconds are dropped from what is shown.
 */
package unnamed;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

/**
 * Picks a time of day, in milliseconds after midnight, by hour and minute.
 */
public class TimePicker extends HBox
{
    private static final long HOUR = 3_600_000;
    private static final long MINUTE = 60_000;

    private final Spinner<Integer> hours = new Spinner<>(0, 23, 0);
    private final Spinner<Integer> minutes = new Spinner<>(0, 59, 0);
    private final LongProperty time = new SimpleLongProperty();
    private boolean showing;

    public TimePicker()
    {
        super(4);
        setAlignment(Pos.CENTER_LEFT);
        hours.setPrefWidth(70);
        minutes.setPrefWidth(70);
        hours.valueProperty().addListener((observable, oldValue, newValue) -> takeSpinners());
        minutes.valueProperty().addListener((observable, oldValue, newValue) -> takeSpinners());
        time.addListener((observable, oldValue, newValue) -> show(newValue.longValue()));
        getChildren().addAll(hours, new Label(":"), minutes);
    }

    public void setTime(long time)
    {
        this.time.set(time);
    }

    public long getTime()
    {
        return time.get();
    }

    public LongProperty timeProperty()
    {
        return time;
    }

    private void takeSpinners()
    {
        if (!showing)
        {
            // Example: 1 hour and 30 minutes gives 3,600,000 + 30 × 60,000 = 5,400,000.
            time.set(hours.getValue() * HOUR + minutes.getValue() * MINUTE);
        }
    }

    private void show(long time)
    {
        // Without the flag, the first setValue would fire takeSpinners with the new hour and the
        // old minute, writing a mixed time back into the property.
        showing = true;
        // The modulo wraps a value of a day or more. For example, 90,000,000 is 25 hours, which
        // shows as 1:00.
        hours.getValueFactory().setValue((int) (time / HOUR % 24));
        minutes.getValueFactory().setValue((int) (time / MINUTE % 60));
        showing = false;
    }
}

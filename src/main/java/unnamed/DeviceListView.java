/*
 * Lists the account's devices sorted by machine name. Each row shows the name, marks for this
 * machine and the sync machine, the used space against the quota limit, and a Delete button. The
 * button only passes the device to the consumer given through setOnDeleteRequest; the view deletes
 * nothing itself.
 */
package unnamed;

import com.ralvotec.model.DeviceInformation;

import java.util.Comparator;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

/**
 * The account's devices, each with its share of the quota and a button that asks to delete it.
 */
public class DeviceListView extends ListView<DeviceInformation>
{
    /**
     * Does nothing until setOnDeleteRequest replaces it, so Delete has no effect before then.
     */
    private Consumer<DeviceInformation> onDeleteRequest = device -> {
    };
    private long quotaLimit;

    public DeviceListView()
    {
        setCellFactory(list -> new ListCell<>()
        {
            @Override
            protected void updateItem(DeviceInformation device, boolean empty)
            {
                super.updateItem(device, empty);
                // Cells are reused, so an empty cell must clear its text and button, or it would
                // keep showing an earlier device.
                if (empty || device == null)
                {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                setText(device.getMachineName()
                        + (device.isCurrentMachine() ? " (this machine)" : "")
                        + (device.isSyncMachine() ? " (sync machine)" : "")
                        + "   " + SizeFormatter.INSTANCE.formatter.format(device.getUsedSpace())
                        + " of " + SizeFormatter.INSTANCE.formatter.format(quotaLimit));
                Button delete = new Button("Delete");
                // Each redraw makes a new button bound to this row's device.
                delete.setOnAction(event -> onDeleteRequest.accept(device));
                setGraphic(delete);
                setContentDisplay(ContentDisplay.RIGHT);
            }
        });
    }

    public void setOnDeleteRequest(Consumer<DeviceInformation> onDeleteRequest)
    {
        this.onDeleteRequest = onDeleteRequest;
    }

    public void setDevices(Set<DeviceInformation> devices, long quotaLimit)
    {
        // Stored before the items change, so the rows redrawn for the new items format the new
        // limit.
        this.quotaLimit = quotaLimit;
        getItems().setAll(devices.stream().sorted(Comparator.comparing(DeviceInformation::getMachineName))
                .collect(Collectors.toList()));
    }
}

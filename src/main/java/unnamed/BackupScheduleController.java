/*
 * Keeps a set of schedule check boxes and time pickers in step with the cached backup schedule,
 * and writes every edit back. The constructor loads the controls from SettingsCache, binds which
 * controls are disabled, and then registers listeners. Those listeners keep the continuous and
 * daily toggles opposite and start a background save that builds a BackupSchedule from the current
 * control values. The result is shown on the result indicator, and a failed save reverts the
 * controls to the cached schedule.
 */
package unnamed;

import com.ralvotec.model.BackupSchedule;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class BackupScheduleController implements ViewController {

    private final CheckBoxControl continuousToggle;
    private final CheckBoxControl excludeIntervalToggle;
    private final CheckBoxControl dailyToggle;
    private final TimePicker startExcludePicker;
    private final TimePicker endExcludePicker;
    private final TimePicker dailyPicker;
    private final ResultIndicator savePlaceholder;

    /**
     * The last schedule known to be stored: loaded from SettingsCache by initValues and replaced
     * by pendingSchedule after a successful save.
     */
    private BackupSchedule schedule;
    /**
     * The schedule being written by the current save thread; it is only assigned and read while
     * the controller's lock is held in saveSchedule.
     */
    private BackupSchedule pendingSchedule;
    /**
     * Takes off the listeners that addListeners added.
     */
    private final List<Runnable> listenerRemovals = new ArrayList<>();

    public BackupScheduleController(CheckBoxControl continuousToggle, CheckBoxControl excludeIntervalToggle,
            CheckBoxControl dailyToggle, TimePicker startExcludePicker,
            TimePicker endExcludePicker, TimePicker dailyPicker,
            ResultIndicator scheduleSavePlaceholder) {
        this.continuousToggle = continuousToggle;
        this.excludeIntervalToggle = excludeIntervalToggle;
        this.dailyToggle = dailyToggle;
        this.startExcludePicker = startExcludePicker;
        this.endExcludePicker = endExcludePicker;
        this.dailyPicker = dailyPicker;
        this.savePlaceholder = scheduleSavePlaceholder;
        // setting the properties that do not need a listener or a disable property of another control
        initValues();
        // setting the disable properties
        bindDisableStates();
        initHooks();
        // if an input is retrieved, then these listeners will save it in the database
        addListeners();
    }

    private void initValues() {
        // initialize the check box values
        schedule = SettingsCache.INSTANCE.getBackupSchedule();
        continuousToggle.setSelected(schedule.getIsContinuous());
        excludeIntervalToggle.setSelected(schedule.getIsExcludingInterval());
        // Daily is set to the opposite of continuous, so exactly one of the two toggles starts
        // selected; the exclude toggle keeps its own stored value.
        dailyToggle.setSelected(!schedule.getIsContinuous());

        // initialize timer values
        startExcludePicker.setTime(schedule.getStartExcludingIntervalTime());
        endExcludePicker.setTime(schedule.getEndExcludingIntervalTime());
        dailyPicker.setTime(schedule.getDailyTime());
    }

    private void bindDisableStates() {
        // a toggle is disabled while it is not selected
        continuousToggle.disableProperty().bind(continuousToggle.selectedProperty().not());
        dailyToggle.disableProperty().bind(dailyToggle.selectedProperty().not());

        // if the backed continuous is not enabled, and the daily scheduling is enabled, then exclude interval scheduling must be disabled
        excludeIntervalToggle.disableProperty().bind(continuousToggle.disableProperty());
        // The exclude pickers follow the exclude toggle's selection rather than its disable state.
        startExcludePicker.disableProperty().bind(excludeIntervalToggle.selectedProperty().not());
        endExcludePicker.disableProperty().bind(excludeIntervalToggle.selectedProperty().not());
        // Example: with continuous selected, the continuous toggle and the exclude toggle are
        // enabled, while the daily toggle and the daily picker are disabled.
        dailyPicker.disableProperty().bind(dailyToggle.disableProperty());
    }

    private void initHooks() {
    }

    private void removeListeners() {
        // Clearing after running means the next addListeners starts from an empty record, so old
        // listeners are not removed twice.
        listenerRemovals.forEach(Runnable::run);
        listenerRemovals.clear();
    }

    private <T> void listen(ObservableValue<T> property, ChangeListener<? super T> listener) {
        property.addListener(listener);
        // The removal closes over the same listener instance, because removeListener needs the
        // object that was added.
        listenerRemovals.add(() -> property.removeListener(listener));
    }

    private void addListeners() {
        // if one toggler is change, the other toggler is also changed
        listen(continuousToggle.selectedProperty(), (observable, oldValue, newValue) -> {
            // Changing either toggle sets the other to the opposite value and clears exclusion.
            dailyToggle.setSelected(!newValue);
            excludeIntervalToggle.setSelected(false);
        });
        listen(dailyToggle.selectedProperty(), (observable, oldValue, newValue) -> {
            continuousToggle.setSelected(!newValue);
            excludeIntervalToggle.setSelected(false);
        });

        // changes to the schedule are saved
        listen(continuousToggle.selectedProperty(), (observable, oldValue, newValue) -> {
            saveSchedule();
        });
        listen(excludeIntervalToggle.selectedProperty(), (observable, oldValue, newValue) -> {
            // Exclusion is saved on its own only while continuous is selected.
            if (continuousToggle.isSelected()) {
                saveSchedule();
            }
        });
        listen(startExcludePicker.timeProperty(), (observable, oldValue, newValue) -> {
            saveSchedule();
        });
        listen(endExcludePicker.timeProperty(), (observable, oldValue, newValue) -> {
            saveSchedule();
        });
        listen(dailyPicker.timeProperty(), (observable, oldValue, newValue) -> {
            saveSchedule();
        });
    }

    private void saveSchedule() {
        // Each save shows progress here and hides it once in onSaveResult.
        savePlaceholder.reset();
        ApplicationController.instance.showProgress();
        // One change can start several save threads; they save one at a time, as pendingSchedule is shared.
        Thread thread = new Thread(() -> {
            // The controller's lock covers both building and writing, so one thread cannot replace
            // pendingSchedule while another is storing it.
            synchronized (this) {
                this.pendingSchedule = new BackupSchedule();
                pendingSchedule.setIsContinuous(continuousToggle.isSelected());
                pendingSchedule.setIsExcludingInterval(excludeIntervalToggle.isSelected());
                pendingSchedule.setStartExcludingIntervalTime(startExcludePicker.getTime());
                pendingSchedule.setEndExcludingIntervalTime(endExcludePicker.getTime());
                pendingSchedule.setDailyTime(dailyPicker.getTime());

                onSaveResult(ApplicationController.instance.getSettingsController().saveBackupSchedule(pendingSchedule));
            }
        }, "Save Setting Thread");
        // A thrown exception goes to the base handler and is then reported as a failed save, so
        // the indicator and progress are still updated.
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                super.uncaughtException(thread, throwable);
                onSaveResult(false);
            }
        });
        // Daemon, so a save still running does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    private void onSaveResult(boolean successfull) {
        if (successfull) {
            this.schedule = pendingSchedule;
        }
        ApplicationController.instance.runLater(() -> {
            // The controls are reloaded with the listeners detached, so the revert does not start
            // another save; the disable bindings stay in place.
            if (!successfull) {
                removeListeners();
                initValues();
                addListeners();
            }
            // The indicator receives the text "true" or "false".
            savePlaceholder.setResult(String.valueOf(successfull));
            ApplicationController.instance.hideProgress();
        });
    }

    public void reset() {
        savePlaceholder.reset();
    }

}

/*
 * Holds the most recent QuotaInfo fetched through a StatusController as one shared instance. On
 * each refresh it marks which listed devices are the current machine and the sync machine by
 * comparing names with SettingsCache. It shows a storage warning dialog at most once, scheduled
 * through the application controller's runLater. refreshQuota() is synchronized and does not
 * return until any dialog it scheduled has been shown, which it tracks through the volatile ready
 * flag. In this class, categories are only ever reset to an empty list.
 */
package unnamed;

import com.ralvotec.model.CategoryInfo;
import com.ralvotec.model.DeviceInformation;
import com.ralvotec.model.QuotaInfo;

import java.util.ArrayList;
import java.util.Collection;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Checks the amount of quota in use, warns when storage runs low or is exceeded, and caches the results for
 * retrieval on request.
 */
public enum QuotaMonitor {

    INSTANCE;

    private static final Logger LOGGER = LogManager.getLogger(QuotaMonitor.class);
    /**
     * The fraction of the limit at which the low storage warning starts: 0.9 means 90 percent
     * used.
     */
    private static final double LOW_STORAGE_THRESHOLD = 0.9;

    private final ObjectProperty<QuotaInfo> quotaInfo = new SimpleObjectProperty<>();
    private final ObjectProperty<Collection<CategoryInfo>> categories = new SimpleObjectProperty<>();
    private volatile boolean ready;
    /**
     * Set once either dialog has been shown and never cleared in this class, so at most one
     * warning appears for the life of the instance.
     */
    private volatile boolean warningShown;

    public QuotaInfo getQuotaInfo() {
        return quotaInfo.get();
    }

    public synchronized boolean refreshQuota(final StatusController statusController) {
        final QuotaInfo newInfo = statusController.getQuotaInfo();
        // A null result leaves the previous QuotaInfo in place and reports false.
        if (newInfo == null) {
            LOGGER.warn("Could not refresh quota account information.");
            return false;
        }
        quotaInfo.set(newInfo);

        // The flags are recomputed on every refresh, so a changed name in SettingsCache takes
        // effect on the next call.
        quotaInfo.get().getDevices().forEach((DeviceInformation device) -> {
            device.setCurrentMachine(device.getMachineName()
                    .equals(SettingsCache.INSTANCE.getCurrentMachineName().getValue()));
        });

        quotaInfo.get().getDevices().forEach((DeviceInformation device) -> {
            device.setSyncMachine(device.getMachineName().equals(SettingsCache.INSTANCE.getSyncMachineName().getValue()));
        });

        ready = true;

        // The used share of the limit. For example, 95 used of 100 gives 0.95, which falls in the
        // warning band from 0.9 to 1.0. 120 of 100 gives 1.2, which takes the exceeded branch
        // instead.
        final double usedQuota = newInfo.getUsedQuota() * 1.0 / newInfo.getQuotaLimit();
        // ready is cleared before the dialog is scheduled so the wait loop below holds until the
        // dialog sets it back.
        if (!warningShown && usedQuota >= LOW_STORAGE_THRESHOLD && usedQuota <= 1.0) {
            ready = false;
            ApplicationController.instance.runLater(() -> {
                final ErrorDialog warning = new ErrorDialog("WARNING!", "You are running low on storage space. " +
                        "Your current usage is \n" + SizeFormatter.INSTANCE.formatter.format(newInfo.getUsedQuota())
                        + "/" + SizeFormatter.INSTANCE.formatter.format(newInfo.getQuotaLimit()), ErrorDialog.Type.WARNING);
                warning.showOn(ApplicationController.instance.getWindow());
                warningShown = true;
                ready = true;
            });
        }

        // The two usage bands do not overlap, so at most one dialog is scheduled per call.
        if (!warningShown && usedQuota > 1.0) {
            ready = false;
            ApplicationController.instance.runLater(() -> {
                final ErrorDialog warning = new ErrorDialog("QUOTA EXCEEDED!", "You are using more than your allocated storage space. " +
                        "Your current usage is \n" + SizeFormatter.INSTANCE.formatter.format(newInfo.getUsedQuota()) + "/" +
                        SizeFormatter.INSTANCE.formatter.format(newInfo.getQuotaLimit()), ErrorDialog.Type.WARNING);
                warning.showOn(ApplicationController.instance.getWindow());
                warningShown = true;
                ready = true;
            });
        }
        // Wait until a pending warning dialog has been shown.
        while (!ready) {
            Sleeper.pause();
        }
        return true;
    }

    public Collection<CategoryInfo> getCategories() {
        return categories.get();
    }

    public void resetCategories(final StatusController statusController) {
        categories.set(new ArrayList<>());
    }

}

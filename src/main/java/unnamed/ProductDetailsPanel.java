/*
 * Fills the product details labels from SettingsCache with the client version, the account user
 * name and the time of the last integrity check. It also wires the license agreement button to
 * open the terms of use URL. The integrity check time is read as epoch milliseconds and shown with
 * DATE_FORMAT in the system time zone. refresh() re-reads only that one setting through the
 * settings controller and redraws its label.
 */
package unnamed;

import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.settings.model.SettingName;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProductDetailsPanel implements ProductDetailsView {

    private static final Logger LOGGER = LogManager.getLogger(ProductDetailsPanel.class);

    private final Label versionLabel;
    private final Label statusLabel;
    private final Label emailLabel;
    private final Label lastIntegrityCheckLabel;
    private final Button licenseAgreementButton;

    /**
     * Two-digit month, day and year, with a 12-hour clock and an AM/PM marker.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MM-dd-yy hh:mm a");

    public ProductDetailsPanel(final Label versionValueLabel, final Label statusValueLabel, final Label emailValueLabel,
                               final Label lastIntegrityCheckValueLabel, final Button licenseAgreementButton) {
        this.versionLabel = versionValueLabel;
        this.statusLabel = statusValueLabel;
        this.emailLabel = emailValueLabel;
        this.lastIntegrityCheckLabel = lastIntegrityCheckValueLabel;
        this.licenseAgreementButton = licenseAgreementButton;

        initValues();
        bindActions();
        // The status label is set to the fixed text "Online" after initValues(); no setting feeds
        // it.
        statusValueLabel.setText("Online");
    }

    private void bindActions() {
        // Clicking the button opens the terms of use URL through DesktopUtils.
        this.licenseAgreementButton.setOnAction(event -> DesktopUtils.openUrl(AppConstants.TERMS_OF_USE_URL));
    }

    private void initValues() {
        final List<ISetting> settings = SettingsCache.INSTANCE.getRequestedSettings(Arrays.<ISettingIdentifier>asList(
                SettingName.CLIENT_VERSION, SettingName.ACCOUNT_USERNAME, SettingName.LAST_INTEGRITY_CHECK));
        settings.stream().forEach((ISetting setting) -> {
            // Any name beyond the three requested throws IllegalStateException and fails
            // construction.
            switch ((SettingName) setting.getSettingName()) {
                case CLIENT_VERSION:
                    this.versionLabel.setText(setting.getValue());
                    break;
                case ACCOUNT_USERNAME:
                    this.emailLabel.setText(setting.getValue());
                    break;
                case LAST_INTEGRITY_CHECK:
                    this.lastIntegrityCheckLabel.setText(formatIntegrityCheck(setting.getValue()));
                    break;
                default:
                    throw new IllegalStateException("Setting is not part of the Product Details.");
            }
        });
    }

    public void refresh() {
        // Only the integrity check label is redrawn; the version and e-mail labels keep what was
        // set at construction.
        final ISetting setting = ApplicationController.instance.getSettingsController().getSetting(SettingName.LAST_INTEGRITY_CHECK);
        this.lastIntegrityCheckLabel.setText(formatIntegrityCheck(setting.getValue()));
    }

    /**
     * A value that is not a whole number, such as a word, is returned unchanged and shown as is. A
     * null value also lands in the catch block and comes back as null. A number is read as
     * milliseconds since the epoch; for example "0" becomes the epoch instant, turned into local
     * time.
     */
    private String formatIntegrityCheck(final String lastIntegrityCheckSettingValue) {
        long lastIntegrityCheck = 0;
        try {
            lastIntegrityCheck = Long.parseLong(lastIntegrityCheckSettingValue);
        } catch (final NumberFormatException ex) {
            return lastIntegrityCheckSettingValue;
        }

        return DATE_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(lastIntegrityCheck), ZoneId.systemDefault()));
    }
}

/*
 * Edits the baud rate of the serial data link as one settings page. onCreateView inflates the
 * layout, hides the page's own button row and title, and builds serialSettings from the callback's
 * serial settings or, with no callback, from the global GpsConfigStore config. onActivityCreated
 * then fills the baud selector from serialSettings, so it depends on onCreateView having run
 * first. saveSettings reads the selector and writes the value straight into the global config, not
 * into serialSettings.
 */
package app.cors.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.SerialSettings;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

public class ExternalRadioSettingsFragment extends BaseSettingsFragment {

    /**
     * Set in onCreateView and read in onActivityCreated; it is null until onCreateView runs.
     */
    SerialSettings serialSettings = null;

    @Override
    public void saveSettings() {
        GeoTextViewLayoutSelectEdit baudInput = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_baud);
        // The value is written to the global store even when the page was opened with a callback,
        // and serialSettings is not updated.
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.serial.baudRate = baudInput.getIntValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int baud = serialSettings.baudRate;
        GeoTextViewLayoutSelectEdit baudInput = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_baud);
        baudInput.addOptions(new String[]{"9600", "19200", "38400", "57600", "115200"});
        baudInput.setValue(StringFormatter.formatInt(baud));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_external_rodio_set, container, false);

        // With no callback the page starts from the stored global config; otherwise it starts from
        // the callback's serial settings.
        if (callback == null) {
            serialSettings = new SerialSettings(GpsConfigStore.getInstance().getConfig().dataLinkConfig.serial);
        } else {
            serialSettings = new SerialSettings(callback.serial);
        }

        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);
        return rootView;
    }

    @Override
    public boolean tryConnect() {
        // Always false for this page.
        return false;
    }
}

/*
 * Edits a radio data-link profile. onCreateView picks the source: the callback's radio when a
 * callback exists, or the global GPS config otherwise. setupViews then fills the spinners, taking
 * protocol options from the profile's own list or from the connected radio's model.
 * onActivityCreated copies the profile values into the views, and onOptionSelected keeps the
 * frequency field and the spacing and FEC rows in step with the selection. saveSettings reads the
 * spinners back into the profile and stores it in the global config. Channels are numbered 1 to 8,
 * and channel n uses frequencies index n minus one.
 */
package app.cors.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.gnss.command.LinkController;
import app.model.Precision;
import app.model.RadioProfile;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

/**
* 配置电台参数的Fragment
*/
public class RadioSettingsFragment extends BaseSettingsFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener
{
    /**
     * Profile being edited. It is built in onCreateView, and setupViews, populateViews and
     * saveSettings all read it, so they must run after it is set.
     */
    RadioProfile settings = null;

    private GeoTextViewLayoutSelect channelSpinner, protocolSpinner, spacingSpinner, fecSpinner, powerSpinner;


    /**
     * Selects each spinner item whose id matches the stored value; the channel number is kept in
     * maxRetries and the protocol id in channel.
     */
    private void populateViews()
    {
        channelSpinner.selectById(settings.maxRetries);

        // Channel numbers start at 1, so the frequency index is one less. A stored 0 is clamped to
        // index 0 and shows the first frequency.
        int channel = settings.maxRetries - 1;
        if (channel < 0) channel = 0;

        GeoEditTextLayout edit = (GeoEditTextLayout) rootView.findViewById(R.id.editText_Frequency);
        edit.setDoubleValue(settings.frequencies[channel]);

        protocolSpinner.selectById(settings.channel);
        powerSpinner.selectById(settings.priority.getValue());
        // Spacing is matched by item text rather than id: a distance of 25.0 becomes the string
        // "25.0", which is the text of item id 2.
        spacingSpinner.setValue("" + settings.distance);
        fecSpinner.selectById(settings.verified ? 1 : 0);
    }


    /**
     * Builds every spinner's items; it must run before populateViews, because selectById can only
     * pick items that were already added.
     */
    private void setupViews()
    {
        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);

        channelSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_channel);
        channelSpinner.setOnItemSelectListener(this);
        // Adds channels 1 through 8, using each number as both the label and the id.
        for (int i = 1; i < 9; i++)
        {
            channelSpinner.addItemWithId("" + i, i);
        }

        protocolSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_protocol);
        protocolSpinner.setOnItemSelectListener(this);

        if (settings.enabled)
        {//如果配置了电台类型，则只允许选择配置的电台类型
            // The name holds protocol ids separated by "|", so "3|9" adds TrimTalk 450S(T) and
            // TrimMask III, and the model checks below are skipped.
            String [] protocols = settings.name.split("\\|");
            for (String protocol: protocols)
            {
                int type = GeoUtils.parseIntSafe(protocol);
                protocolSpinner.addItemWithId(protocolName(type), type);
            }
            protocolSpinner.setEnabled(true);

        }
        else if (LinkController.getInstance().status.radioInfo.model.contains("XDL"))
        {
            // The model branches are tested in order and the first substring match wins, so a
            // model string that contains several markers gets the earlier branch's list.
            protocolSpinner.addItemWithId(protocolName(0), 0);
            protocolSpinner.addItemWithId(protocolName(1), 1);
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);

            protocolSpinner.addItemWithId(protocolName(8), 8);
            protocolSpinner.setEnabled(true);
        }
        else if (LinkController.getInstance().status.radioInfo.model.contains("SATEL"))
        {
            protocolSpinner.addItemWithId(protocolName(0), 0);
            protocolSpinner.addItemWithId(protocolName(1), 1);
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.setEnabled(true);
        }
        else if (LinkController.getInstance ().status.radioInfo.model.contains ("U1002"))
        {
            protocolSpinner.addItemWithId (protocolName (6), 6);
            protocolSpinner.addItemWithId(protocolName(7), 7);
            protocolSpinner.setEnabled(true);
        }
        else if (LinkController.getInstance ().status.radioInfo.model.contains ("DU1003D"))
        {
            protocolSpinner.addItemWithId (protocolName (3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);
            protocolSpinner.setEnabled(true);
        }
        else if (LinkController.getInstance().status.radioInfo.model.contains("DU1006D")
                || LinkController.getInstance().status.radioInfo.model.contains("DU5001D"))
        {
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);
            protocolSpinner.addItemWithId(protocolName(9), 9);
            protocolSpinner.addItemWithId(protocolName(10), 10);
            protocolSpinner.setEnabled(true);
        }
        else if (LinkController.getInstance ().status.radioInfo.model.contains ("U101") ||
                 LinkController.getInstance ().status.radioInfo.model.contains ("U113"))
        {
            protocolSpinner.addItemWithId (protocolName (3), 3);
            protocolSpinner.addItemWithId (protocolName (9), 9);
            protocolSpinner.setEnabled (true);
        }
        else
        {
            // A model that matches no branch gets no protocol items and a disabled spinner.
            protocolSpinner.setEnabled (false);
        }

        powerSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_power);
        // Power ids come from Precision values, so saveSettings can map the selected id back with
        // Precision.fromValue.
        powerSpinner.addItemWithId(getString(R.string.string_low), Precision.Low.getValue());
        powerSpinner.addItemWithId(getString(R.string.string_high), Precision.High.getValue());

        spacingSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_spacing);
        // saveSettings multiplies the selected id by 12.5, so id 1 stores 12.5 and id 2 stores
        // 25.0.
        spacingSpinner.addItemWithId("12.5", 1);
        spacingSpinner.addItemWithId("25.0", 2);

        fecSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_fec);
        fecSpinner.addItemWithId("OFF", 0);
        fecSpinner.addItemWithId("ON", 1);
    }


    @Override
    public boolean tryConnect()
    {
        // Always reports false for a connection attempt on this page.
        return false;
    }

    /**
     * Only the channel and protocol spinners register this listener; the power, spacing and FEC
     * spinners have none, so their picks never arrive here.
     */
    @Override
    public void onOptionSelected(View view, String itemText, int itemId)
    {
        if (view.getId() == R.id.spinner_channel)
        {
            GeoEditTextLayout edit = (GeoEditTextLayout) rootView.findViewById(R.id.editText_Frequency);
            // itemId is the channel number 1 to 8, so frequencies[itemId - 1] shows that channel's
            // stored frequency. Only channel 8 leaves the field editable; channels 1 to 7 show
            // their stored values read-only.
            edit.setDoubleValue(settings.frequencies[itemId - 1]);
            if (8 == itemId)
            {
                edit.setEnabled (true);
            }
            else
            {
                edit.setEnabled (false);
            }
        }
        else if (view.getId() == R.id.spinner_protocol)
        {
            // The spacing and FEC rows are shown only for protocol 0 (SATEL) and are hidden for
            // every other id.
            setViewVisibility(R.id.spinner_spacing, itemId == 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.spinner_fec, itemId == 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Views are filled here, after onCreateView has built the profile and the spinner items.
        populateViews();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_radio_set, container, false);

        // With no callback, the profile comes from the radio in the global GPS config; otherwise
        // it comes from the callback's radio.
        if (null == callback)
        {
            settings = new RadioProfile(GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio);
        }
        else
        {
            settings = new RadioProfile(callback.radio);
        }

        // setupViews reads settings.enabled and settings.name, so it must follow the profile
        // creation above.
        setupViews();

        // When paused is false, the power spinner and the notice layout are hidden.
        if (!paused)
        {
            powerSpinner.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Notice);
            linearLayout.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void saveSettings()
    {
        // Maps each spinner's selected id back into the profile; setupViews gives the meaning of
        // each id.
        settings.priority = Precision.fromValue(powerSpinner.getSelectedId());
        settings.channel = protocolSpinner.getSelectedId();
        settings.verified = fecSpinner.getSelectedId() == 1;
        settings.distance = spacingSpinner.getSelectedId() * 12.5;

        int channel = channelSpinner.getSelectedId();
        // The channel number goes back into maxRetries, the same field populateViews reads it
        // from.
        settings.maxRetries = channel;

        GeoEditTextLayout edit = (GeoEditTextLayout) rootView.findViewById(R.id.editText_Frequency);
        // Only the selected channel's frequency is replaced, so the other entries keep their
        // values; for example, channel 3 writes frequencies[2].
        settings.frequencies[channel - 1] = edit.getDoubleValue();

        // Puts the edited profile into the global config, where the no-callback path of
        // onCreateView reads it.
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio = settings;

    }


    /**
     * Returns the display name for a protocol id; ids without a case, such as 15 to 20, give an
     * empty string.
     */
    private String protocolName(int protocol)
    {
        switch (protocol)
        {
            case 0:
                return "SATEL";
            case 1:
                return "PCC-EOT(4FSK)";
            case 2:
                return "PCC-EOT(GMSK)";
            case 3:
                return "TrimTalk 450S(T)";
            case 4:
                return "South 9600";
            case 5:
                return "TrimTalk 450S(P)";
            case 6:
                return "HiTarget 9600";
            case 7:
                return "HiTarget 19200";
            case 8:
                return "TrimMask II";
            case 9:
                return "TrimMask III";
            case 10:
                return "SOUTH 19200";
            case 11:
                return "TrimTalk1";
            case 12:
                return "PC5";
            case 13:
                return "GEOTALK";
            case 14:
                return "GEOMARK";
            case 21:
                return "SATEL-8FSK";
            case 22:
                return "SATEL-16FSK";

            default:
                return "";
        }
    }

}

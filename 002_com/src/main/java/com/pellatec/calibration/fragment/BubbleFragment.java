/*
 * Page showing the electronic bubble with incline and azimuth fields. OK sends a level calibration
 * command and plays a notification sound, and Back closes the hosting activity. Each pose reading
 * moves the bubble and fills both angle fields.
 */
package com.pellatec.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.ufopad.R;

public class BubbleFragment extends BaseCalibrationFragment {

    private ElectronBubbleView bubbleView;
    private GeoAngleEditTextLayout inclineLayout, azimuthLayout;

    /**
     * Plays the default notification sound when the system returns one. Uses getActivity, so the
     * fragment must be attached.
     */
    final void playAlarm() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
        if(r!=null){ r.play(); }
    }

    /**
     * Needs rootView already inflated; the three casts assume the layout ids refer to those widget
     * types.
     */
    public void bindViews() {
        inclineLayout = (GeoAngleEditTextLayout) rootView.findViewById(R.id.editText_InclineAngle);
        azimuthLayout = (GeoAngleEditTextLayout) rootView.findViewById(R.id.editText_AzimuthAngle);
        bubbleView = (ElectronBubbleView) rootView.findViewById(R.id.viewElectronBubble);

        inclineLayout.clearFocus();
        azimuthLayout.clearFocus();

        rootView.findViewById(R.id.button_OK).setOnClickListener(new CalibrateClickListener(BubbleFragment.this));
        rootView.findViewById(R.id.button_ufo_back).setOnClickListener(new BackClickListener(BubbleFragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before bindViews, which looks up every view inside it.
        rootView = inflater.inflate(R.layout.layout_magnetic_horizontal, container, false);
        bindViews();
        return rootView;
    }



    @Override
    public void onPoseData(GnssPoseSensorData poseSensorData) {
        // Readings that arrive before onCreateView are dropped; after it, bubbleView and both
        // fields are bound.
        if (rootView == null) {return;}
        bubbleView.setAngles(poseSensorData.getDInclineAngle(), poseSensorData.getDAzimuthAngle());
        inclineLayout.setValue(poseSensorData.getDInclineAngle());
        azimuthLayout.setValue(poseSensorData.getDAzimuthAngle());
    }
}

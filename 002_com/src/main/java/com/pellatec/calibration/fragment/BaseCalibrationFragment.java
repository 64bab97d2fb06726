/*
 * Base class for calibration pages. Subclasses inflate rootView and receive pose readings through
 * onPoseData, while the helpers find views in rootView by resource id and set their state, text,
 * icon, visibility or listener. Most helpers return quietly when rootView is still null or the id
 * matches no view.
 */
package com.pellatec.calibration.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.parse.GnssPoseSensorData;

/**
 *
 * 校准页面的基类，接收姿态传感器数据
 *
 */

public abstract class BaseCalibrationFragment extends Fragment {

    /**
     * Stays null until a subclass assigns it, and every helper searches only within it.
     */
    protected View rootView = null;
    /**
     * Receives each pose reading that the hosting activity forwards to the page currently shown.
     */
    public abstract void onPoseData(GnssPoseSensorData poseSensorData);

    protected void setViewEnabled(int resourceId, boolean isEnabled){
        if(rootView == null){ return; }
        View view = rootView.findViewById(resourceId);
        if(view != null) {view.setEnabled(isEnabled);}
    }

    /**
     * A gravity of 0 keeps the toast's default position; any other value applies that gravity with
     * zero x and y offsets.
     */
    protected void showToast(int id, int gravity){
        Toast toast = Toast.makeText(getActivity(),id,Toast.LENGTH_SHORT);
        if(gravity != 0){
            toast.setGravity(gravity,0,0);
        }
        toast.show();
    }

    /**
     * Requires rootView to be set. Replaces only the top compound drawable (index 1) and keeps
     * left, right and bottom. Bounds are set to the intrinsic size because setCompoundDrawables
     * needs drawables with bounds.
     */
    protected void setButtonIcon(int resourceId,int drawableId){
        Button view = (Button) rootView.findViewById(resourceId);
        if(view != null) {
            Drawable[] drawables = view.getCompoundDrawables();
            Drawable right = getResources().getDrawable(drawableId);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            drawables[1] = right;
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    protected void setViewVisibility(int resourceId, int visibility){
        if(rootView == null){ return; }
        View view = rootView.findViewById(resourceId);
        if(view != null) {view.setVisibility(visibility);}
    }
    protected void setViewClickListener(int resourceId,View.OnClickListener clickListener){
        if(rootView == null){ return; }
        View view = rootView.findViewById(resourceId);
        if(view != null) {view.setOnClickListener(clickListener);}
    }
    /**
     * Requires rootView to be set; returns false when no view has that id.
     */
    protected Boolean isRadioChecked(int resourceId){
        RadioButton radioButton = (RadioButton)rootView.findViewById(resourceId);
        if(radioButton != null){
            return radioButton.isChecked();
        }
        return false;
    }

    protected void setViewText(int resourceId, String st){
        if(rootView == null) return;
        View view = rootView.findViewById(resourceId);
        if(view == null) return;
        // A null text is written as an empty string, so each widget setter gets a non-null value.
        String value = st == null ? "" : st;

        // The first matching type in this order wins; a view of none of these types is left
        // unchanged.
        if(view instanceof GeoEditTextLayout){
            ((GeoEditTextLayout)view).setTextValue(value);
        }else if(view instanceof GeoTextViewLayout){
            ((GeoTextViewLayout)view).setValue(value);
        }else if(view instanceof GeoPasswordEditText){
            ((GeoPasswordEditText)view).setTextValue(value);
        }else if(view instanceof TextView){
            ((TextView)view).setText(value);
        }else if(view instanceof GeoValueView){
            ((GeoValueView)view).setText(value);
        }
    }
    /**
     * Requires rootView to be set, and st must be non-null because it is unboxed for setChecked.
     */
    protected void setRadioChecked(int resourceId, Boolean st){

        RadioButton radioButton = (RadioButton)rootView.findViewById(resourceId);
        if(radioButton != null){
            radioButton.setChecked(st);
        }
    }
}

/*
 * Shows deleted survey points in a multi-select list so that chosen ones can be restored. In
 * onCreate the activity starts multi-select and LoadRestorePointThread, which works from the
 * points list. Each row reads its full record from SurveyDatabase by id. The restore button
 * disables the controls, shows a progress dialog and runs RestoreSelectedPointsThread. When
 * restored is true, finish() reports the outcome to the caller.
 */
package com.pellatec.project.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.cad.CadPoint;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RestorePointActivity extends CommonListActivity implements View.OnClickListener{

    /**
     * Holds one entry per listed point. getItemCount and getItemTexts read it, and each entry is
     * used only for its id.
     */
    ArrayList<CadPoint> points = new ArrayList<CadPoint>();

    private final int requestCodeCancel = 113;
    private final int requestCodeRestore = 114;

    /**
     * This is a field initializer, so the handler exists before either worker thread is started
     * from onCreate or a click.
     */
    Handler handler = new RestorePointHandler(this);

    /**
     * When true, finish() returns result 998 with a "restore" extra. When false, no result is set.
     */
    boolean restored = false;

    //进度动画循环图标相关
    private Dialog progressDialog = null;

    /**
     * 开始还原
     */
    private void startRestore() {
        // Controls are disabled and the dialog is shown before the thread starts, so the list and
        // buttons cannot be used while the restore runs.
        setControlsEnabled( false );
        showProgress( true );

        RestoreSelectedPointsThread thread = new RestoreSelectedPointsThread( this );
        thread.start();
    }






    /**
     * 加载已删除的点，用于数据恢复
     */
    final void loadPoints() {
        // Loading runs on its own thread, so onCreate does not wait for it. getItemCount reports
        // zero until points is filled.
        new LoadRestorePointThread( this ).start();
    }


    @Override
    public void finish() {
        // Without this branch no result is set, so the caller receives the default cancelled
        // result.
        if(restored){
            Intent i = new Intent();
            i.putExtra("restore",restored);
            setResult(998,i);
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restore_point;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_project_data_view;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getItemCount() {
        return points.size();
    }

    @Override
    protected ArrayList<String> getItemTexts( int index ) {

        CadPoint p = points.get( index );
        // The row text comes from the database record, which is looked up again each time a row is
        // built.
        PointRecord pr = SurveyDatabase.getInstance().getPoint( p.getId() );

        ArrayList<String> r = new ArrayList<String>();

        r.add( "" + pr.getPointType().getCode() );
        r.add( pr.getName() );


        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter af = SystemConfig.getInstance().getAngleFormat();

        // Grid values are stored in meters and shown in the configured length unit with three
        // decimals. For example, 1.5 m shown in feet gives "4.921".
        r.add( StringFormatter.format( "%.3f", lengthUnit.fromMeters( pr.getDeltaH() ) ) );
        r.add( StringFormatter.format( "%.3f", lengthUnit.fromMeters( pr.getDeltaN() ) ) );
        r.add( StringFormatter.format( "%.3f", lengthUnit.fromMeters( pr.getDeltaE() ) ) );

        // North and east are formatted as latitude and longitude angles with the configured angle
        // format.
        r.add( af.format( pr.getNorth(), AngleFormatter.LATITUDE ) );
        r.add( af.format( pr.getEast(), AngleFormatter.LONGITUDE ) );

        r.add( StringFormatter.format( "%.3f", lengthUnit.fromMeters( pr.getHeight() ) ) );

        r.add( pr.getDescription() );

        // Only survey points get six more texts, giving fifteen in total; other types give nine.
        // The stakeout data is loaded into pr from its note before its radius and distance getters
        // are read.
        if (pr.getPointType() == PointType.POINT_TYPE_SURVEY) {
            SurveyDatabase.getInstance().loadPointStakeout(pr.getNote(),pr);
            r.add(SystemConfig.getInstance().getMileageType().format(pr.getRadius()));
            r.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pr.getGridScale())));
            r.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pr.getDistance())));
            r.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pr.getScale())));
            r.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pr.getAngle())));
            r.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(pr.getSlope())));
        }

        return r;
    }

    /**
     * The order of these views must match the order of texts in getItemTexts: type, name, the
     * three grid values, the three geodetic values, code, and then the six survey columns.
     */
    @Override
    protected ArrayList<TextView> findColumnTextViews( View item ) {

        ArrayList<TextView> r = new ArrayList<TextView>();


        r.add( (TextView)item.findViewById( R.id.textView_point_type ) );
        r.add( (TextView)item.findViewById( R.id.textView_Name ) );

        r.add( (TextView)item.findViewById( R.id.textView_North ) );
        r.add( (TextView)item.findViewById( R.id.textView_East ) );
        r.add( (TextView)item.findViewById( R.id.textView_Height ) );

        r.add( (TextView)item.findViewById( R.id.textView_Latitude ) );
        r.add( (TextView)item.findViewById( R.id.textView_Longitude ) );
        r.add( (TextView)item.findViewById( R.id.textView_Altitude ) );

        r.add((TextView) item.findViewById(R.id.textView_Code));

        r.add((TextView) item.findViewById(R.id.textView_Mileage));
        r.add((TextView) item.findViewById(R.id.textView_Distance));
        r.add((TextView) item.findViewById(R.id.TotalxyhDis));
        r.add((TextView) item.findViewById(R.id.LastxyhDis));
        r.add((TextView) item.findViewById(R.id.TotalSpaceDis));
        r.add((TextView) item.findViewById(R.id.LastSpaceDis));
        return r;
    }


    @Override
    protected void deleteItem( int index ) {

    }


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Multi-select starts right away, and onMultiSelectExit enters it again, so the list stays
        // in selection mode.
        enterMultiSelect();


        loadPoints();


        setClickListener( R.id.button_cancel, this );
        setClickListener( R.id.button_select_all, this );
        setClickListener( R.id.button_restore, this );
    }


    @Override
    public void onClick( View v ) {
        switch (v.getId()) {

            case R.id.button_cancel: {
                finish();
                break;
            }

            case R.id.button_select_all: {
                // The button's current label decides the action. Select-all text selects
                // everything; any other label clears the selection. onSelectAllChanged keeps the
                // label in step with the selection.
                String st = getTextValue( R.id.button_select_all );

                if (st.equals( getString( R.string.button_select_all ) )) {
                    selectAll();
                } else {
                    deselectAll();
                }
                break;
            }

            case R.id.button_restore: {
                startRestore();
                break;
            }
        }
    }



    /**
     * The three buttons and the list are switched together so that no part of the screen stays
     * usable during a restore.
     */
    void setControlsEnabled( boolean enabled ) {
        setViewEnabled( R.id.button_cancel, enabled );
        setViewEnabled( R.id.button_select_all, enabled );
        setViewEnabled( R.id.button_restore, enabled );
        setViewEnabled( R.id.listViewData, enabled );
    }


    void showProgress( boolean enabled ) {

        // Each call with true creates a new dialog and replaces the stored one. A call with false
        // dismisses only the last one created. The null check covers a false call made before any
        // dialog exists.
        if (enabled) {
            progressDialog = new Dialog( this, R.style.new_circle_progress );
            progressDialog.setCanceledOnTouchOutside( false );

            View v = getLayoutInflater().inflate( R.layout.layout_loadingdata, null, false );

            TextView tv = (TextView)v.findViewById( R.id.textView_ProgressLabel );
            tv.setText( R.string.toast_restore_ing );

            progressDialog.setContentView( v );
            progressDialog.show();

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    protected void onMultiSelectEnter() {

    }


    @Override
    protected void onMultiSelectExit() {
        // Entering multi-select again on exit keeps the screen in selection mode at all times.
        enterMultiSelect();
    }


    @Override
    protected boolean isMultiSelectEnabled() {
        return true;
    }


    @Override
    protected void onSelectAllChanged( boolean allSelected ) {
        // The label offers the opposite action: when everything is selected it shows select-none.
        setTextValue( R.id.button_select_all, getString( allSelected ? R.string.button_select_none : R.string.button_select_all ) );
    }

}

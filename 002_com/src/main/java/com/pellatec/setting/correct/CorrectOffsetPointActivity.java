/*
 * Calibrates a tilt-measuring pole by comparing a position the receiver measured against a known
 * point. Pressing button_getDist arms sample collection. The ClearEvent handler then keeps only
 * stationary, RTK-fixed samples whose yaw stays close to the first sample's yaw. After ten samples
 * it averages the last five into the corrected N/E/H and the angle fields. A known point picked
 * from the point library, or a later FloatEvent distance, triggers calculateOffset. That method
 * fills m_diffGps, and the Calculate button asks the user to confirm it.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.gnss.command.ReceiverDevice;
import app.event.ClearEvent;
import app.event.FloatEvent;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.CorrectParameter;
import com.pellatec.surpad.config.LaicaCorrectConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class CorrectOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {    
	private AngleFormatter angleFormatter;
	/**
	 * True while samples are being collected. It is set by button_getDist and cleared once ten
	 * samples are stored, or when pose data is missing or the magnetic data is not usable.
	 */
	private boolean clctst = false;
	/**
	 * Latest computed correction. It stays null until calculateOffset succeeds, and while it is
	 * null the Calculate button shows no dialog.
	 */
	CorrectParameter m_diffGps = null;
	/**
	 * The four lists are parallel: index i in each one belongs to the same accepted sample.
	 */
	ArrayList<Double> m_azimuthList = new ArrayList<Double>();
	ArrayList<Double> m_inclineList = new ArrayList<Double>();
	ArrayList<Double> m_yawList = new ArrayList<Double>();
	ArrayList<xyhCoord> m_xyhList = new ArrayList<xyhCoord>();
	/**
	 * Yaw of the first accepted sample, used as the reference that later samples must stay within
	 * 0.5 of.
	 */
	double m_zeroYaw = 0.0;

	/*
	 *  弹出对话框,确定赋值给校正参数
	 */
    private void showDiffDialog()
    {    	
    	// Nothing has been calculated yet, because onCreate and button_openDist both reset this to
    	// null.
    	if(m_diffGps==null) {
    		return;
    	}

    	String msg = "";
    	msg = AppUtils.getStringById(R.string.title_magnetic_north_angle_diff) + StringFormatter.format(angleFormatter.format(m_diffGps.rawDiffAngle)) + "\r\n";
		msg += AppUtils.getStringById(R.string.title_tilt_angle_calibration) + StringFormatter.format(angleFormatter.format(m_diffGps.diffAngle)) + "\r\n";    	
    
    	GeoDialogHelper dlg = new GeoDialogHelper(this, this.getString(R.string.dialog_prompt), 
    			msg, this.getString(R.string.button_ok), this.getString(R.string.button_cancel));
        // What happens when the user confirms is handled by OffsetPointConfirmListener, which
        // receives this activity.
        dlg.setCallback(new OffsetPointConfirmListener(this));
        dlg.show2();
    }

    private void registerClickListeners()
    {
    	setClickListener(R.id.button_KnownPoint, this);
    	setClickListener(R.id.button_CurrentPoint, this);    
    	setClickListener(R.id.button_Calculate, this); 
    	
    	setClickListener(R.id.button_openDist, this); 
    	setClickListener(R.id.button_getDist, this);     
    }
    
    /*
     *  跳转 Activity
     * */
	private void startSurveyPoint()
	{
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		this.startActivityForResult(intent, R.id.button_CurrentPoint);
	}

	@Override
	public void finish() 
	{
		ReceiverDevice.getInstance(this).isPowerOn();
        super.finish();
	}	

	/*
	 *  根据界面的值,计算出 1.垂直度 2.平距差
	 * */
    public void calculateOffset()
    {    	
    	//对中杆总长,测得垂距
    	double hHeight =AntennaConfig.getInstance().computeLength() - getDoubleValue(R.id.editText_DeviceHeight);
    	//差值(本仪器倾斜计算值 与 测量平距)
    	double hDiffDist = getDoubleValue(R.id.editText_DiffDist);
    	//求得修正距离
    	double hDiffDistNew = hHeight;
			
    	// Distance shown in editText_Dist, written by the FloatEvent handler.
    	double dDistMeter = getDoubleValue(R.id.editText_Dist);
    	
    	//仅修正后的方位角,手动输入和固化点的值
    	double daFixedAz = angleFormatter.parse(getTextValue(R.id.editText_Azimuth));
    	//仅修正后的仰角,手动输入和固化点的值
    	double daFixedInc = angleFormatter.parse(getTextValue(R.id.editText_InclineAngle));    	
    	
    	//测出修正后的 点的 北东高
    	xyhCoord  pt1 = new xyhCoord();
    	pt1.setDx(getLengthInMeters(R.id.editText_correct_N));
    	pt1.setDy(getLengthInMeters(R.id.editText_correct_E));
    	pt1.setDh(getLengthInMeters(R.id.editText_Altitude));
    	
    	//已知点的 北东高
    	xyhCoord pt2 = new xyhCoord();
    	pt2.setDx(getLengthInMeters(R.id.editText_North));
    	pt2.setDy(getLengthInMeters(R.id.editText_East));
    	pt2.setDh(getLengthInMeters(R.id.editText_Height));
    	//修正后的仰角,对比用,与仅修正后的对比
    	double daInc=0.0;
    	//修正后的方位,对比用,与仅修正后的对比
    	double daAz=0.0;
    	
    	//求得平距差
    	double diff = 0.0;
    	//求得当前测量的精度
    	double precision = 0.0;
    	
    	// Both points need a north value of at least 100, otherwise nothing is computed and the
    	// previous result stays in place.
    	if(pt1.getDx()<100 || pt2.getDx() <100)
    		return;

    	//修正后的高度差,与xy离差为直角三角形的两边
    	double dh1 = pt1.getDh() - pt2.getDh();
    	//修正后的测量,xy差
    	double dxy1 = GeoUtils.planarDistance(pt1.getDx(), pt1.getDy(), pt2.getDx(), pt2.getDy());
    	
		// Elevation angle in degrees from the height difference over the horizontal distance; for
		// example, dh1 = 1 and dxy1 = 1 give 45.
		daInc = Math.atan2(dh1, dxy1) *180 / Math.PI;
		daAz = GeoUtils.azimuth(pt1.getDx(), pt1.getDy(), pt2.getDx(), pt2.getDy());
		//调整方位角的取值范围
		while (daAz<0) daAz += 360;
		while (daAz>=0) daAz -= 360;

		//三维空间距离
		precision = GeoUtils.distance3D(pt1, pt2);
		
    	// 计算单点测量偏心差的结果
    	m_diffGps = new CorrectParameter();
		// Stored as the pole length minus the device height, so onCreate can show the device
		// height again as computeLength() - height.
		m_diffGps.height = hDiffDistNew;
		m_diffGps.diffDist = hDiffDist;
		m_diffGps.diffAngle = daInc - daFixedInc;	//倾角差,第二次测量 与 固化点的 倾斜角的差
		// daFixedAz comes from editText_Azimuth, which the collector fills with the averaged yaw,
		// and daFixedInc likewise comes from the averaged incline angle.
		m_diffGps.rawDiffAngle = daAz - daFixedAz;		//磁北角减,固化点的磁北角度减仅修正后的磁北角的差
		//规范到 -180~180 度
		while (m_diffGps.rawDiffAngle < -180) m_diffGps.rawDiffAngle += 360;
		while (m_diffGps.rawDiffAngle >= 180) m_diffGps.rawDiffAngle -= 360;
		//显示出磁北角差和倾斜差
		setTextValue(R.id.editText_DiffAngle, angleFormatter.format(m_diffGps.diffAngle));
		// The loops above bring the azimuth difference into -180 up to but not including 180; for
		// example, -370 becomes -10 and 190 becomes -170.
		setTextValue(R.id.editText_RawDiffAngle, angleFormatter.format(m_diffGps.rawDiffAngle));
		
    	// Residual is the 3D distance minus the measured distance minus the entered difference;
    	// for example, 10.5 - 10.2 - 0.1 = 0.2.
    	diff = precision - dDistMeter - hDiffDist;
    	setDecimalText(R.id.editText_Precision, diff);
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		if (intent == null) {
			return;
		}

		// Only result code 998 with a known-point request is handled: it fills the known N/E/H
		// fields and recomputes right away.
		if(resultCode == 998) {
			if (requestCode == R.id.button_KnownPoint) {
				setLengthText(R.id.editText_North, intent.getDoubleExtra("point_N", 0.0));
				setLengthText(R.id.editText_East, intent.getDoubleExtra("point_E", 0.0));
				setLengthText(R.id.editText_Height, intent.getDoubleExtra("point_Z", 0.0));
				calculateOffset();
			}
		}
	}


	@Override
	public void onClick(View v) 
	{
		// Request codes reuse the button ids, so onActivityResult can tell which picker answered.
		switch (v.getId()) {
        case R.id.button_KnownPoint:
        	Intent intent = new Intent();
        	Bundle bundl = new Bundle();
        	bundl.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        	intent.putExtras(bundl);
        	intent.setClass(this, PointLibraryActivity.class);
        	startActivityForResult(intent, R.id.button_KnownPoint);
			break;
        case R.id.button_CurrentPoint:
			startSurveyPoint();    
			break;			
        case R.id.button_Calculate:
        	showDiffDialog();
        	break;
        	
        // Clears the shown results and m_diffGps before a new measurement, so a stale result
        // cannot be confirmed.
        case R.id.button_openDist:
        	//打开测距,初始化缓存
        	setTextValue(R.id.editText_DiffAngle, "");
    		setTextValue(R.id.editText_RawDiffAngle, "");
    		setTextValue(R.id.editText_Precision, "");
    		m_diffGps = null;    	        		    		
        		
    		ReceiverDevice.getInstance(this).isOutputOn();
        	break;
 	        	
        case R.id.button_getDist:
        	//清空采集缓存
        	m_xyhList.clear();
        	m_azimuthList.clear();
        	m_inclineList.clear();
        	m_yawList.clear();
        	//开始采集10个点,之后会自动关闭采集
        	clctst = true;
        	break;
		}
	}
	

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_laica_correct);    
        
		//根据 角度格式化设置,决定显示位数
        angleFormatter = SystemConfig.getInstance().getAngleFormat();
        
        registerClickListeners();
        
        //界面显示天线对中杆高
        setLengthText(R.id.editText_AntennaHeight, AntennaConfig.getInstance().computeLength());
        
        //获得校准缓存
        m_diffGps = LaicaCorrectConfig.getInstance().getCorrectParameter();
        
        //获得并设置到界面上
        setLengthText(R.id.editText_DeviceHeight, AntennaConfig.getInstance().computeLength() - m_diffGps.height);
		setLengthText(R.id.editText_DiffDist, m_diffGps.diffDist);

		setTextValue(R.id.editText_DiffAngle, angleFormatter.format(m_diffGps.diffAngle));
		setTextValue(R.id.editText_RawDiffAngle, angleFormatter.format(m_diffGps.rawDiffAngle));

		m_diffGps = null;
    }
    
	public void onEventMainThread(ClearEvent event)
	{
		if (event == null) {
			return;
		}
		    
		// Without pose data, collection is cancelled even if it was armed.
		GnssPositionManager position = GnssPositionManager.getInstance();
		if(position.getPoseData() == null)
		{
			clctst = false;
			return; 
		}
		
		if (!clctst) {
			return; 
		}
		
		//静止的数据才会采集
		if (!position.getPoseData().getBIsStationary())
		{
			// Moving data is not collected; the status line shows the solution text, the moving
			// state and the number of the next sample.
			setTextValue(R.id.editText_State, StringFormatter.format("%s(%s)--%d", position.getSolutionText(), 
				getString(R.string.string_sports), m_xyhList.size() + 1));

			return;
		} 			
		else 
		{
			setTextValue(R.id.editText_State, StringFormatter.format("%s(%s)--%d", position.getSolutionText(), 
				getString(R.string.string_still), m_xyhList.size() + 1));
		}
		
		MagneticInclineManager mic = MagneticInclineManager.getInstance();
		if(!mic.isUsable()) {
			// Collection stops completely when the magnetic data is unusable, and the user must
			// press button_getDist again.
			showToast(R.string.toast_adjust_magnetic_north);
			clctst = false;
			return;
		}					
		
		//非固定解的,都会返回
		if (position.getSolutionType() != GnssSolutionStatus.ST_RTK_FIX)
			return;

		//当前的航向角
		if(m_xyhList.size() == 0)
			m_zeroYaw = position.getPoseData().getDYaw();			
		
		//如果零点和当前航向角偏差超过0.5,放弃当前数据
		else if(Math.abs(m_zeroYaw - position.getPoseData().getDYaw()) > 0.5)
			return;
		
		//取支杆参数h距离，计算出采集点的xyz,加入数据缓存
		xyhCoord pt=position.computeXyhAt(AntennaConfig.getInstance().computeLength()-GeoUtils.parseDoubleSafe(getTextValue(R.id.editText_DeviceHeight)));
		// The position is taken at the pole length minus the device height entered on screen.
		m_xyhList.add(pt);

		//方位角
		double daAz = position.getPoseData().getDAzimuthAngle();
		//仰角
		double daInc = position.getPoseData().getDInclineAngle();
		double dAz = position.getPoseData().getDYaw();
		m_azimuthList.add(daAz);
		m_inclineList.add(daInc);
		m_yawList.add(dAz);			
		
		//测完十个就不采集了
		if(m_xyhList.size() >= 10)
		{
			// Collection stops by itself here, and the averaging below uses the five samples at
			// indices 5 to 9.
			clctst = false;
			
			int total = m_xyhList.size();
			//舍弃前5个点,求其余点的平均值
			double dx=0.0, dy=0.0, dh = 0.0;
			int count = 0;
			double daInclineAngle = 0.0;
			double daAzimuthAngle = 0.0;
			double dAzimuthAngle = 0.0;
			// total is at least 10 here, so count is at least 5 and the divisions below never
			// divide by zero.
			for(int i = 5; i < total; i++)
			{						
				count++;
				dx += m_xyhList.get(i).getDx();
				dy += m_xyhList.get(i).getDy();
				dh += m_xyhList.get(i).getDh();
				daAzimuthAngle += m_azimuthList.get(i);
				daInclineAngle += m_inclineList.get(i);
				dAzimuthAngle +=m_yawList.get(i);
			}
			
			//获取 北东高
			dx /= count;
			dy /= count;
			dh /= count;
			setLengthText(R.id.editText_correct_N, dx);
			setLengthText(R.id.editText_correct_E, dy);
			setLengthText(R.id.editText_Altitude, dh);
			
			daAzimuthAngle /= count;			
			daInclineAngle /= count;
			dAzimuthAngle /= count;
			
			//获取 方位,仰角,航向角
			setTextValue(R.id.editText_AzimuthAngle, angleFormatter.format(daAzimuthAngle));
			setTextValue(R.id.editText_InclineAngle, angleFormatter.format(daInclineAngle));
			// The averaged yaw goes into editText_Azimuth, which calculateOffset reads as the
			// fixed azimuth.
			setTextValue(R.id.editText_Azimuth, angleFormatter.format(dAzimuthAngle));
			
			ReceiverDevice.getInstance(CorrectOffsetPointActivity.this).isGpsOn();
			
		}		
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	switch (keyCode) {
    	// Key code 142 opens the point survey screen, the same as button_CurrentPoint.
    	case 142:
    		startSurveyPoint();
    		return true;

    	default:
    		break;
    	}

   	    return super.onKeyDown(keyCode, event);
    }  
    
    
    public void onEventMainThread(FloatEvent event)
    {
    	if (event == null) {
			return;
		}
    	
    	// The distance is always shown with three decimals, but it is only recalculated once ten
    	// samples exist.
    	setTextValue(R.id.editText_Dist, StringFormatter.format("%.3f", event.getValue()));
    	
		// The sample list is cleared when collection starts, so distances that arrive while
		// collection is still under way do not recompute.
		if(m_xyhList.size() < 10) {
			return;
		}
		
		calculateOffset();
    	
    }
}

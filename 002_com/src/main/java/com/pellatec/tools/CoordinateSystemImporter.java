/*
 * Reads a coordinate system file, turns its parameters into two index-aligned lists of row titles
 * and display values, and keeps the parsed parameters pending until applyPending stores them. The
 * single shared instance is used in order: importFile resets state and fills the lists, callers
 * read them through getTitles and getValues, then applyPending saves the pending system through
 * CoordinateSystemManager. Every section of rows begins with an empty title paired with the
 * section heading in values, so both lists always grow by the same count. applyPending can instead
 * turn a pending work-mode configuration into GNSS commands and open the command sending screen.
 */
package com.pellatec.tools;

import android.content.Intent;

import app.cloud.net.ConnectionManager;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.model.LinkType;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class CoordinateSystemImporter
{
	/**
	 * Pending work-mode configuration consumed by the second branch of applyPending; reset and
	 * that branch set it back to null.
	 */
	private WorkModeConfig sendConfig = null;
	/**
	 * Parameters from the last successful parse, kept until applyPending saves them or reset drops
	 * them.
	 */
	private CoordinateSystem_Parameter coordSystem = null;
	
	/**
	 * Row labels, index-aligned with values; an empty label marks a section heading row.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	private static CoordinateSystemImporter instance;
	
	/**
	 * Creates the instance lazily on first call; every later call returns that same object, so all
	 * callers share its lists and pending state.
	 */
	public static CoordinateSystemImporter getInstance()
	{
		if(instance == null)
		{
			instance = new CoordinateSystemImporter();
		}
		return instance;
	}
	
	/**
	 * Clears earlier results first, so after a false return both lists are empty and nothing is
	 * pending. Only paths ending in .SP in any letter case, for example "site.sp", are parsed; any
	 * other ending returns false. filePath must not be null, since toUpperCase is called on it.
	 */
	public boolean importFile(String filePath)
	{
		reset();
		
		if(filePath.toUpperCase().endsWith(".SP"))
		{
			CCoordinateSystem coord = new CCoordinateSystem();
			coord.SetFileName(filePath);
			// Read loads the file named by SetFileName, so the name must be set first; a failed
			// read returns false with the lists left empty.
			if(coord.Read())
			{
				CoordinateSystem_Parameter csPar = coord.GetCoordinateSystemPar();
				// needJump is false here, so the import does not open the detail screen itself.
				return fillParamLists(csPar, false);
			}
			else
			{
				return false;
			}
		}
		else if(filePath.toUpperCase().endsWith(".SET"))
		{
		}
		
		return false;
	}
	
	/**
	 * Returns the live list rather than a copy, so its contents change when importFile or reset
	 * runs again.
	 */
	public List<String> getTitles()
	{
		return titles;
	}
	
	public List<String> getValues()
	{
		return values;
	}
	
	/**
	 * Dropping coordSystem and sendConfig here makes a later applyPending do nothing until another
	 * import succeeds.
	 */
	public void reset()
	{
		sendConfig = null;
		coordSystem = null;
		
		titles.clear();
		values.clear();
	}
	
	/**
	 * Appends one row pair per parameter in fixed section order: ellipsoid, projection, then the
	 * seven-parameter, four-parameter, height fitting, vertical and correction sections, each only
	 * when its getBUse flag is set. A null csPar returns false before anything is appended or
	 * stored.
	 */
	private boolean fillParamLists(CoordinateSystem_Parameter csPar, boolean needJump)
	{
		if(csPar == null)
		{
			return false;
		}
		
		// Stored before the rows are built, so once this returns true the parameters are pending
		// for applyPending.
		this.coordSystem = csPar;
		
		// Read once per import. Only lengths go through fromMeters. Scales, slopes, polynomial
		// terms and the flattening are shown as stored.
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();
		AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
		
		CoordinateSystem_EllipsoidParameter ellipsoidParam = csPar.getEllipsoidPar();
		// Heading row: an empty title with the section name placed in values, keeping both lists
		// the same length.
		titles.add("");
		values.add(getString(R.string.title_ellipsoid_param));
		
		titles.add(getString(R.string.EllipsoidParameter_CE_Name));
		titles.add(getString(R.string.EllipsoidParameter_Axis));
		titles.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
		
		values.add(ellipsoidParam.getStrName());
		// Only the semi-major axis is a length here; the flattening value on the next line is
		// shown unconverted.
		values.add(StringFormatter.format(unitType.fromMeters(ellipsoidParam.getDa())));
		values.add(StringFormatter.format(ellipsoidParam.getDf()));
		
		CoordinateSystem_ProjectParameter projectParam = csPar.getProjectPar();
		titles.add("");
		values.add(getString(R.string.title_project_param));
		
		titles.add(getString(R.string.ProjectParameter_Type));
		int projectType = projectParam.getNType();
		CoordinateSystem_ProjectType gnssProjType = CoordinateSystem_ProjectType.swigToEnum(projectType);
		String projectTypeName = "";
		switch(gnssProjType)
		{
			case ProjectType_GAUSS:
				projectTypeName = getString(R.string.spinner_item_projection_type_gaussian);
				break;
			case PRJ_UTM:
				projectTypeName = getString(R.string.spinner_item_projection_type_utm);
				break;
			case PRJ_UTM_SOUTH:
				projectTypeName = getString(R.string.spinner_item_projection_type_utm_south);
				break;
			case PRJ_TRANSVERSE_MERCATOR:
				projectTypeName = getString(R.string.spinner_item_projection_type_tm);
				break;
			case PRJ_TRANSVERSE_MERCATOR_SOUTH:
				projectTypeName = getString(R.string.spinner_item_projection_type_tm_south);
				break;
			case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
				projectTypeName = getString(R.string.spinner_item_projection_type_Lambert_1);
				break;
			case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
				projectTypeName = getString(R.string.spinner_item_projection_type_Lambert_2);
				break;
			case PRJ_STERE:
				projectTypeName = getString(R.string.spinner_item_projection_type_stereo);
				break;
			case PRJ_STEREA:
				projectTypeName = getString(R.string.spinner_item_projection_type_stereoa);
				break;
			case PRJ_CASSINI:
				projectTypeName = getString(R.string.spinner_item_projection_type_cassini_soldner);
				break;
			case PRJ_SOMERC:
				projectTypeName = getString(R.string.spinner_item_projection_type_oblique_mercator);
				break;
			case PRJ_OMERC:
				projectTypeName = getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
				break;
			case PRJ_KROVAK:
				projectTypeName = getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
				break;
			// An unlisted projection type leaves the name empty, but the row is still added so
			// titles and values stay aligned.
			default:
				break;
		}
		values.add(projectTypeName);	
		
		titles.add(getString(R.string.title_central_meridian));
		// Angles go through the configured AngleFormatter, with LONGITUDE or LATITUDE telling it
		// which kind of angle it formats.
		values.add(angleFormat.format(projectParam.getDCentralMeridian(), AngleFormatter.LONGITUDE));
		
		titles.add(getString(R.string.title_project_parameter_tx));
		values.add(StringFormatter.format(unitType.fromMeters(projectParam.getDTx()), 6));
		
		titles.add(getString(R.string.title_project_parameter_ty));
		values.add(StringFormatter.format(unitType.fromMeters(projectParam.getDTy()), 6));
		
		titles.add(getString(R.string.ProjectParameter_TK));
		values.add(StringFormatter.format(projectParam.getDTK(), 10));
		
		titles.add(getString(R.string.ProjectParameter_ProjectionHeight));
		values.add(StringFormatter.format(unitType.fromMeters(projectParam.getDProjectionHeight()), 6));
		
		titles.add(getString(R.string.title_project_parameter_referenceLatitude));
		values.add(angleFormat.format(projectParam.getDReferenceLatitude(), AngleFormatter.LATITUDE));
		
		titles.add(getString(R.string.title_project_parameter_parallel1));
		values.add(angleFormat.format(projectParam.getDParallel1(), AngleFormatter.LATITUDE));
		
		titles.add(getString(R.string.title_project_parameter_parallel2));
		values.add(angleFormat.format(projectParam.getDParallel2(), AngleFormatter.LATITUDE));
		
		CoordinateSystem_SevenParameter coordPar = csPar.getSevenPar();
		// Disabled sections add no rows at all, so the enable row of any shown section always
		// reads as in use.
		if(coordPar.getBUse())
		{
			titles.add("");
			values.add(getString(R.string.title_seven_param));
			
			titles.add(getString(R.string.check_yes_no_enable));
			values.add(getString(R.string.string_use));
			
			titles.add(getString(R.string.SevenParameter_mode));
			int nCoordinatConversionMode = coordPar.getNMode();
			String coordinatConversionModeName = "";
			// Modes 0 to 3 each map to one of the four 7-parameter mode names; any other mode
			// leaves the value empty while still adding its row.
			switch(nCoordinatConversionMode)
			{
				case 1:
					coordinatConversionModeName = getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
					break;
				case 3:
					coordinatConversionModeName = getString(R.string.spinner_item_7parameter_mode_bursa_org);
					break;
				case 2:
					coordinatConversionModeName = getString(R.string.spinner_item_7parameter_mode_helmert);
					break;
				case 0:
					coordinatConversionModeName = getString(R.string.spinner_item_7parameter_mode_bursa);
					break;
			}
			values.add(coordinatConversionModeName);
			
			
			titles.add(getString(R.string.SevenParameter_DX));
			titles.add(getString(R.string.SevenParameter_DY));
			titles.add(getString(R.string.SevenParameter_DZ));
			titles.add(getString(R.string.SevenParameter_RX));
			titles.add(getString(R.string.SevenParameter_RY));
			titles.add(getString(R.string.SevenParameter_RZ));
			titles.add(getString(R.string.SevenParameter_K));
			
			values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDdX()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDdY()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDdZ()), 6));
			
			// Rotations are multiplied by 3600 before formatting; a stored 0.0005 is shown as 1.8.
			String rx = StringFormatter.format(coordPar.getDRX()*3600.000000, 10);
			String ry = StringFormatter.format(coordPar.getDRY()*3600.000000, 10);
			String rz = StringFormatter.format(coordPar.getDRZ()*3600.000000, 10);
			values.add(rx); 
			values.add(ry);
			values.add(rz);
			// The scale is multiplied by a million, so a stored 2.5e-6 is shown as 2.5.
			values.add(StringFormatter.format((coordPar.getDK()*1e6), 14));
			
			// Mode 3 adds the X0, Y0 and Z0 origin rows, three titles and three values, so
			// alignment holds.
			if(coordPar.getNMode() == 3)
			{
				titles.add(getString(R.string.SevenParameter_X0));
				titles.add(getString(R.string.SevenParameter_Y0));
				titles.add(getString(R.string.SevenParameter_Z0));
				
				values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDX0()), 6));
				values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDY0()), 6));
				values.add(StringFormatter.format(unitType.fromMeters(coordPar.getDZ0()), 6));
			}
		}
		
		CoordinateSystem_FourParameter fourParam = csPar.getFourPar();
		if(fourParam.getBUse())
		{
			titles.add("");
			values.add(getString(R.string.title_four_param));
			
			titles.add(getString(R.string.check_yes_no_enable));
			values.add(getString(R.string.string_use));
			
			// 添加四参数标题
			titles.add(getString(R.string.FourParameter_Cx));
			titles.add(getString(R.string.FourParameter_Cy));
			titles.add(getString(R.string.FourParameter_Ca));
			titles.add(getString(R.string.FourParameter_K));
			titles.add(getString(R.string.FourParameter_CF_Orgx));					
			titles.add(getString(R.string.FourParameter_CF_Orgy));
			
			
			// 添加四参数数值
		
			values.add(StringFormatter.format(unitType.fromMeters(fourParam.getDCx()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(fourParam.getDCy()), 6));
			// The rotation angle uses the angle formatter without a latitude or longitude kind,
			// while the scale on the next line stays unconverted.
			values.add(angleFormat.format(fourParam.getDCa()));
			values.add(StringFormatter.format(fourParam.getDCk(), 14));
			values.add(StringFormatter.format(unitType.fromMeters(fourParam.getDOrgx()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(fourParam.getDOrgy()), 6));
		}
		
		CoordinateSystem_HeightFittingParameter fitting = csPar.getHeightFittingPar();
		if(fitting.getBUse())
		{
			titles.add("");
			values.add(getString(R.string.title_height_fitting_param));
			
			titles.add(getString(R.string.check_yes_no_enable));
			values.add(getString(R.string.string_use));
			
			titles.add(getString(R.string.HeightFittingParameter_A0));
			titles.add(getString(R.string.HeightFittingParameter_A1));
			titles.add(getString(R.string.HeightFittingParameter_A2));
			titles.add(getString(R.string.HeightFittingParameter_A3));
			titles.add(getString(R.string.HeightFittingParameter_A4));
			titles.add(getString(R.string.HeightFittingParameter_A5));
			titles.add(getString(R.string.HeightFittingParameter_X0));
			titles.add(getString(R.string.HeightFittingParameter_Y0));
			
			// Polynomial coefficients are shown as stored; only the X0 and Y0 origin values are
			// converted to the length unit.
			values.add(StringFormatter.format(fitting.getA0(), 6));
			values.add(StringFormatter.format(fitting.getA1(), 10));
			values.add(StringFormatter.format(fitting.getA2(), 10));
			values.add(StringFormatter.format(fitting.getA3(), 14));
			values.add(StringFormatter.format(fitting.getA4(), 14));
			values.add(StringFormatter.format(fitting.getA5(), 14));
			values.add(StringFormatter.format(unitType.fromMeters(fitting.getX0()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(fitting.getY0()), 6));
		}
		
		CoordinateSystem_VerticalBalancingParameter verParam = csPar.getVerPar();
		if(verParam.getBUse())
		{
			titles.add("");
			values.add(getString(R.string.title_vertical_param));
			
			titles.add(getString(R.string.check_yes_no_enable));
			values.add(getString(R.string.string_use));
			
			titles.add(getString(R.string.VerticalParameter_DH));
			titles.add(getString(R.string.VerticalParameter_NorthSlope));
			titles.add(getString(R.string.VerticalParameter_EastSlope));
			// The vertical section reuses the four-parameter origin titles for its own origin
			// rows.
			titles.add(getString(R.string.FourParameter_CF_Orgx));
			titles.add(getString(R.string.FourParameter_CF_Orgy));
			
			values.add(StringFormatter.format(unitType.fromMeters(verParam.getDdH()), 6));
			values.add(StringFormatter.format(verParam.getDNorthSlope(), 6));
			values.add(StringFormatter.format(verParam.getDEastSlope(), 6));
			values.add(StringFormatter.format(unitType.fromMeters(verParam.getDOrgx()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(verParam.getDOrgy()), 6));
		}
		
		CoordinateSystem_CorrectParameter crtParam = csPar.getCorrectPar();
		if(crtParam.getBUse())
		{
			titles.add("");
			values.add(getString(R.string.title_correct_param));
			
			titles.add(getString(R.string.check_yes_no_enable));
			values.add(getString(R.string.string_use));
			
			titles.add(getString(R.string.CorrectParameter_dx));
			titles.add(getString(R.string.CorrectParameter_dy));
			titles.add(getString(R.string.CorrectParameter_dh));
			
			// Correction offsets are all lengths, so each passes through fromMeters.
			values.add(StringFormatter.format(unitType.fromMeters(crtParam.getDdx()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(crtParam.getDdy()), 6));
			values.add(StringFormatter.format(unitType.fromMeters(crtParam.getDdh()), 6));
		}
		
		if(needJump)
		{
			// Started only after every section has been appended, so the lists are complete when
			// the activity opens.
			Intent intent = new Intent();
			intent.setClass(AppUtils.currentActivity, ScanManageDetailActivity.class);
			AppUtils.currentActivity.startActivity(intent);
		}
		
		return true;
	}
	
	/**
	 * Resolves resource text through AppUtils, so the importer needs no Context of its own.
	 */
	private String getString(int id)
	{
		return AppUtils.getStringById(id);
	}
	
	/**
	 * A pending coordinate system takes precedence: when one exists only it is applied, and any
	 * pending work-mode configuration waits for the next call. Each branch clears its own field,
	 * so a second call right after applies nothing.
	 */
	public void applyPending()
	{
		if(coordSystem != null)
		{
			// setParameter must come before saveParameters so the saved data includes the imported
			// system.
			CoordinateSystemManager.getInstance().setParameter(coordSystem);
			CoordinateSystemManager.getInstance().saveParameters();
			
			// Cleared so a repeated call does not save the same parameters again.
			coordSystem = null;
		}
		else if(sendConfig != null)
		{
	        ArrayList<Command> commands = null;
	        // Static, Base and Rover each build commands from different parts of the
	        // configuration; any other mode leaves commands null.
	        WorkMode wmode = sendConfig.workMode;
	        
	        if(wmode == WorkMode.Static)
	        {
	        	commands = CommandHandler.getInstance().getByRecord(sendConfig.staticConfig, sendConfig.filterConfig);
	        }
	        else if(wmode == WorkMode.Base)
	        {
	        	commands = CommandHandler.getInstance().getByFull(sendConfig.baseConfig, sendConfig.diffConfig, sendConfig.dataLinkConfig, sendConfig.filterConfig);
	        }
	        else if(wmode == WorkMode.Rover)
	        {	    
	        	commands = CommandHandler.getInstance().getByParams(sendConfig.diffConfig, sendConfig.dataLinkConfig, sendConfig.filterConfig);
	        	
	        	// The NTRIP settings are taken from the work mode and saved before
	        	// reconnecting, so the new connection uses them.
	        	if(sendConfig.dataLinkConfig.linkType == LinkType.ExtendSource)
	        	{
	    			NtripConfig.getInstance().copyFrom(sendConfig.dataLinkConfig.network);
	    			NtripConfig.getInstance().saveConfig();
	    			
				    ConnectionManager.getInstance().connect();
	        	}
	        }
	        
	        if(commands != null)
	        {
	        	// With null commands the manager keeps whatever it already holds, yet the command
	        	// screen below still opens.
	        	CommandManager.getInstance().setCommands(commands);	        	
	        }
	        
	        Intent intent = new Intent();
			// Needs AppUtils.currentActivity to be non-null, as it is both the Intent context and
			// the activity that starts the screen.
			intent.setClass(AppUtils.currentActivity, CommandSendActivity.class);
			AppUtils.currentActivity.startActivity(intent);
	        
	        // Cleared after the screen is launched so the configuration is sent only once.
	        sendConfig = null;
	    }
	}
}

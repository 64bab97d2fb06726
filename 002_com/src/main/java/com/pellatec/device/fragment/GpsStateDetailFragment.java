/*
 * Fills a GNSS status page from the shared position manager: solution state, accuracy,
 * differential age, PDOP, optional L-band fields, geodetic and grid coordinates, distance to a
 * base station, speed, and per-constellation satellite counts. loadData reads all of these in one
 * pass and writes them into views found by ID. It needs rootView from onCreateView and a recent
 * fix; without either it returns and leaves the last shown values. Lengths pass through the
 * configured length unit and angles through the configured angle formatter. The satellite section
 * runs last and is skipped when no satellite list exists.
 */
package com.pellatec.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gnss.command.LinkController;
import app.incline.GnssPositionManager;
import app.model.FieldRecord;
import app.model.WorkMode;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class GpsStateDetailFragment extends BaseStateFragment {
	
	@Override
	public void loadData() {
		// Returns before the view is inflated, since every setter below writes into rootView.
		if(rootView == null) {
			return;
		}
		GnssPositionManager positionManager = GnssPositionManager.getInstance();
		// Without a recent fix nothing is overwritten, so the page keeps showing the previous
		// values instead of blanks.
		if( !positionManager.isRecentlyFixed()) {
			return;
		}

		setTextById(R.id.text_solution_state, positionManager.getSolutionText());
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();
		// Accuracy values of 0.0001 m or less, including 0, show "NA". Larger ones are converted
		// from metres to the configured unit and printed with four decimals.
		setTextById(R.id.text_hrms, (positionManager.getHrms() > 0.0001) ? StringFormatter.format("%.4f", unitType.fromMeters(positionManager.getHrms())) : "NA");
		setTextById(R.id.text_vrms, (positionManager.getVrms() > 0.0001) ? StringFormatter.format("%.4f", unitType.fromMeters(positionManager.getVrms() )) : "NA");
		setTextById(R.id.text_diff_delay, String.valueOf(positionManager.getAgeOfDiff()));
		setTextById(R.id.text_pdop, String.valueOf(positionManager.getPdop()));
		
		FieldRecord fieldRecord = GnssPositionManager.getInstance().getFieldRecord();
		// The three L-band rows appear only when a record exists and is flagged valid. Otherwise
		// they are set to GONE so they take no space.
		if (fieldRecord != null && fieldRecord.valid) {
			setVisibilityById(R.id.layout_lband_frequency, View.VISIBLE);
			setVisibilityById(R.id.layout_lband_error_rate, View.VISIBLE);
			setVisibilityById(R.id.layout_lband_signal, View.VISIBLE);
			setTextById(R.id.text_lband_frequency, fieldRecord.ageSeconds + "MHZ");
			setTextById(R.id.text_lband_error_rate, fieldRecord.label);
			setTextById(R.id.text_lband_signal, "" + fieldRecord.satelliteCount);
		} else {
			setVisibilityById(R.id.layout_lband_frequency, View.GONE);
			setVisibilityById(R.id.layout_lband_error_rate, View.GONE);
			setVisibilityById(R.id.layout_lband_signal, View.GONE);
		}

		AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
		// Latitude and longitude go through the angle formatter with their axis flag, while the
		// height is a length and goes through the unit conversion.
		setTextById(R.id.text_B, angleFormatter.format(positionManager.getBlh().getDLatitude(), AngleFormatter.LATITUDE));
		setTextById(R.id.text_L, angleFormatter.format(positionManager.getBlh().getDLongitude(), AngleFormatter.LONGITUDE));
		setTextById(R.id.text_H, StringFormatter.format("%.4f", unitType.fromMeters(positionManager.getBlh().getDAltitude())));
		
		xyhCoord coord = positionManager.getXyh();
		setTextById(R.id.text_X, StringFormatter.format("%.4f", unitType.fromMeters(coord.getDx())));
		setTextById(R.id.text_Y, StringFormatter.format("%.4f", unitType.fromMeters(coord.getDy())));
		setTextById(R.id.text_Z, StringFormatter.format("%.4f", unitType.fromMeters(coord.getDh())));
		
		GnssRefStationData baseStation = positionManager.getRefStation();
		// The distance is the 3D geodetic distance from the current position to the reference
		// station. It is shown only in Rover mode with a station known; any other case shows the
		// "none" string.
		setTextById(R.id.text_distance_to_base,
				baseStation != null && LinkController.getInstance().config.workMode == WorkMode.Rover
				? StringFormatter.format("%.4f", unitType.fromMeters(GeoUtils.geodeticDistance3D(positionManager.getLatitude(), positionManager.getLongitude(),positionManager.getAltitude(), 
						baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude())))
				: getString(R.string.value_none));
		
		// The speed is scaled by 3.6 and bypasses the length unit, so it does not follow the
		// configured unit.
		setTextById(R.id.text_curent_speed, StringFormatter.format("%.4f", positionManager.getVelocity() * 3.6d));
		GnssSateInfoList satList = GnssPositionManager.getInstance().getSatInfo();
		// Without a satellite list the position fields above are still updated, but the bars and
		// counts keep their old values.
		if(satList == null) {
			return ;
		}
		VectorGnssSateInfo resource = satList.getSateInfoList();
		int gps=0,glonass=0,bd=0,sbas=0,galileo=0;
		// Counts the satellites in view for each constellation; types outside the five listed are
		// not counted.
		for (int i = 0; i < resource.size(); i++) {  
			GnssSateInfo info = resource.get(i);
			switch (info.getType()) {
			case SATSYS_GPS:
				gps++;
				break;
			case SATSYS_GLONASS:
				glonass++;
				break;
			case SATSYS_BD:
				bd++;
				break;
			case SATSYS_SBAS:
				sbas++;
				break;
			case SATSYS_GALILEO:
				galileo++;
				break;
			default:
				break;
			}
		}
		// Counts above 3 go in the first progress value and counts of 3 or fewer in the second, on
		// a scale of 12. For example, 5 GPS gives (5, 0) and 2 gives (0, 2).
		setProgressById(R.id.progress_gps,gps > 3 ? gps : 0,gps > 3 ? 0 : gps ,12);
		setProgressById(R.id.progress_galileo,galileo > 3 ? galileo : 0,galileo > 3 ? 0 : galileo,12);
		setProgressById(R.id.progress_glonass,glonass > 3 ? glonass : 0,glonass > 3 ? 0 : glonass,12);
		setProgressById(R.id.progress_sbas,sbas > 3 ? sbas : 0,sbas > 3 ? 0 : sbas,12);
		setProgressById(R.id.progress_beidou,bd > 3 ? bd : 0,bd > 3 ? 0 : bd,12);
		// Each label shows in-lock over in-view, e.g. "GPS 6/9". SBAS has no in-lock figure and
		// shows only its count.
		setTextById(R.id.text_count_gps, StringFormatter.format("GPS %d/%d", satList.getGpsInLock(),gps));
		setTextById(R.id.text_count_galileo, StringFormatter.format("GAL %d/%d", satList.getGaileoInLock(), galileo));
		setTextById(R.id.text_count_glonass, StringFormatter.format("GLO %d/%d", satList.getGlonassInLock(), glonass));
		setTextById(R.id.text_count_sbas, "SBAS " + sbas);
		setTextById(R.id.text_count_beidou, StringFormatter.format("BDS %d/%d", satList.getBdInLock(), bd));
		
		int all_in_view =0, all_in_solution = 0;
		if(satList != null) {
			// GPS in-lock is always added, the other three only when positive, and SBAS is never
			// counted. For example, 6 GPS, 0 GLONASS, 4 BDS and 2 Galileo give 12 used.
			all_in_solution += satList.getGpsInLock();
			if(satList.getGlonassInLock() > 0)
				all_in_solution += satList.getGlonassInLock();
			if(satList.getBdInLock() > 0)
				all_in_solution += satList.getBdInLock();
			if(satList.getGaileoInLock() > 0) 
				all_in_solution += satList.getGaileoInLock();
			all_in_view = satList.getSatInView();
		}
		// The used bar is measured against the total in view reported by the list, not against the
		// sum of the per-system counts.
		setProgressById(R.id.progress_used,all_in_solution,0,all_in_view);
		setTextById(R.id.text_count_used, "USED " + all_in_solution);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again when the view is recreated, so the loaded
		// values stay in place.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.layout_gps_state_detail_fragment, container, false);
		}
		return rootView;
	}	
}

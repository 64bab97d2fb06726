/*
 * Shows the satellites of the current list in two views: a SateView that receives the raw list,
 * and a bar chart of three signal-to-noise values per satellite. onActivityCreated calls loadData
 * once. The chart is configured lazily on the first load, and each load clears and refills
 * reusable label and entry lists, builds new data sets and redraws. Nothing is drawn when the view
 * or the satellite list is missing.
 */
package com.pellatec.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.incline.GnssPositionManager;


import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.ufopad.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

public class SateBarChartFragment extends BaseStateFragment {

	/**
	 * Created by buildChart on the first loadData; a non-null value marks the chart as already
	 * configured.
	 */
	private BarChart chart;
	private ArrayList<String> labels;
	private ArrayList<BarEntry> l1Entries, l2Entries, l5Entries;
	private ArrayList<BarDataSet> dataSets;
	private BarDataSet l1Set, l2Set, l5Set;
	private BarData barData;

	public SateBarChartFragment() {
	}

	/**
	 * Configures the chart once: no description, y axis starting at zero, value labels, x labels
	 * at the bottom, grid drawing, and pinch zoom off.
	 */
	private void buildChart() {
		chart = (BarChart) rootView.findViewById(R.id.chart1);

		chart.setDescription("");
		chart.setUnit("");
		chart.setStartAtZero(true);
		chart.setDrawYValues(true);
		chart.setDrawXLabels(true);
		XLabels myAxis = chart.getXLabels();
		myAxis.setTextColor(Color.BLACK);
		myAxis.setPosition(XLabels.XLabelPosition.BOTTOM);
		myAxis.setTextSize(10.0f);
		myAxis.setAdjustXLabels(true);
		myAxis.setCenterXLabelText(true);
		myAxis.setSpaceBetweenLabels(1);
		chart.setPinchZoom(false);
		chart.setValueFormatter(new DefaultValueFormatter());
		chart.setDrawBarShadow(false);
		chart.setDrawGridBackground(true);
		chart.setDrawHorizontalGrid(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.gps_state_sate_view, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}


	@Override
	public void loadData(){

		GnssSateInfoList satelliteInfoList = GnssPositionManager.getInstance().getSatInfo();
		// Both checks are needed: the SateView and the chart are looked up in rootView, and the
		// list supplies every entry.
		if(satelliteInfoList == null || rootView == null) {
			return;
		}

		VectorGnssSateInfo resource = satelliteInfoList.getSateInfoList();
		SateView satelliteCanvasView = (SateView) rootView.findViewById(R.id.sate_view_view);
		satelliteCanvasView.setResource(resource);

		if(chart == null){
			buildChart();
		}

		// The lists are reused across loads and emptied first, so no entries from the previous
		// list remain.
		if(labels == null) {
			labels = new ArrayList<String>();
		}
		labels.clear();

		if(l1Entries == null) {
			l1Entries = new ArrayList<BarEntry>();
		}
		l1Entries.clear();

		if(l2Entries == null) {
			l2Entries = new ArrayList<BarEntry>();
		}
		l2Entries.clear();

		if(l5Entries == null) {
			l5Entries = new ArrayList<BarEntry>();
		}
		l1Entries.clear();
		l2Entries.clear();
		l5Entries.clear();

		// Label i and entry i share index i, which is how the chart lines up each bar with its
		// satellite.
		for (int i = 0; i < resource.size(); i++) {  

			GnssSateInfo info = resource.get(i);

			switch (info.getType()) {
			case SATSYS_GPS:
				// Single-digit PRNs get a leading zero after the system letter, e.g. GPS PRN 7
				// becomes "G07" and PRN 12 becomes "G12". Other systems show only the number.
				if (info.getPrn()<10) {
					labels.add("G0"+ info.getPrn());
				}else {
					labels.add("G"+ info.getPrn());
				}
				break;
			case SATSYS_BD:
				if (info.getPrn()<10) {
					labels.add("C0"+ info.getPrn());
				}else {
					labels.add("C"+ info.getPrn());
				}
				break;
			case SATSYS_GLONASS:
				if (info.getPrn()<10) {
					labels.add("R0"+ info.getPrn());
				}else {
					labels.add("R"+ info.getPrn());
				}
				break;
			case SATSYS_GALILEO: 
				if (info.getPrn()<10) {
					labels.add("E0"+ info.getPrn());
				}else {
					labels.add("E"+ info.getPrn());
				}
				break;
			default:
				labels.add("" + info.getPrn());
				break;
			}

			// Each satellite adds one entry per band, so all three sets always have as many
			// entries as there are labels.
			l1Entries.add(new BarEntry(info.getSnr1(), i));
			l2Entries.add(new BarEntry(info.getSnr2(), i));
			l5Entries.add(new BarEntry(info.getSnr3(), i));

		}

		// The data sets are rebuilt on every load, each with a fixed colour and a band name.
		l1Set = new BarDataSet(l1Entries, "L1/B1");
		l1Set.setColor(Color.rgb(104, 241, 175));
		l2Set = new BarDataSet(l2Entries, "L2/B2");
		l2Set.setColor(Color.rgb(164, 228, 251));
		l5Set = new BarDataSet(l5Entries, "L5/B3");
		l5Set.setColor(Color.rgb(242, 247, 158));

		dataSets = new ArrayList<BarDataSet>();
		dataSets.add(l1Set);
		dataSets.add(l2Set);
		dataSets.add(l5Set);

		barData = new BarData(labels, dataSets);
		String state = barData.getXValCount() + "\uff0c" + barData.getYValCount();

		barData.setGroupSpace(100f);

		chart.setData(barData);

		// Notifying the chart after setData and then invalidating makes it recompute and redraw
		// with the new values.
		chart.notifyDataSetChanged();
		chart.invalidate();
	}
}

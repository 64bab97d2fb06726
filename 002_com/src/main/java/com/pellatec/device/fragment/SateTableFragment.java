/*
 * Shows the current satellite list as a table whose rows are built from per-satellite maps and
 * rendered by an inner adapter. loadData refills one shared row list that the adapter also holds,
 * then either attaches the adapter or notifies it. Columns scroll sideways together: touches on
 * the header or the list are passed to the header's horizontal scroll view. Every inflated row
 * registers a listener on that header which scrolls the row to the same offset. rootView and
 * titleLayout are set in onCreateView, so the touch listener and loadData depend on it having run.
 */
package com.pellatec.device.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.incline.GnssPositionManager;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SateTableFragment extends BaseStateFragment{
	SateTableAdapter satelliteAdapter = null;
	RelativeLayout  titleLayout = null;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced; a new list would leave the adapter showing old rows.
	 */
	public ArrayList<Map<String, String>> satelliteRows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		if(rootView == null){
			rootView = inflater.inflate(R.layout.gps_state_sate_table_new, container, false);
		}
		
		// The header gets a grey background and the same touch listener as the list, so dragging
		// either one moves the header's scroll view.
		titleLayout = (RelativeLayout)rootView.findViewById(R.id.title_2);
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		titleLayout.setBackgroundColor(Color.rgb(200, 200, 200));
		titleLayout.setOnTouchListener(new TableTouchListener());
		ListView listView = (ListView)rootView.findViewById(R.id.lv_1);

		listView.setOnTouchListener(new TableTouchListener());
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}


	class TableTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent e) {

			HorizontalScrollView titleHoriScrollView = (HorizontalScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);

			// Forward the touch to the header's scroll view; the rows follow it through their scroll listeners
			titleHoriScrollView.onTouchEvent(e);
			// Returning false leaves the event unconsumed, so the header and the list still handle
			// it themselves, for example vertical list scrolling.
			return false;
		}

	}

	@Override
	public void loadData() {
		// Uses rootView without a null check, so this must run after onCreateView.
		ListView listView = (ListView)rootView.findViewById(R.id.lv_1);
		if (satelliteRows == null) {
			satelliteRows = new ArrayList<Map<String, String>>();
		} else {
			satelliteRows.clear();
		}
		GnssSateInfoList satelliteInfoList = GnssPositionManager.getInstance().getSatInfo();
		
		// With no list, the rows have already been cleared, so notifying empties the table instead
		// of leaving the old satellites.
		if(satelliteInfoList == null) {
			if(satelliteAdapter != null) {
				satelliteAdapter.notifyDataSetChanged();
			}
			return;
		}

		VectorGnssSateInfo resource = satelliteInfoList.getSateInfoList();

		for (int i = 0; i < resource.size(); i++) {  
			Map<String, String> map = new HashMap<String, String>();  

			GnssSateInfo info = resource.get(i);

			switch (info.getType()) {
			case SATSYS_GPS:
				// IDs are the system letter plus a two-digit PRN, e.g. GPS 5 becomes "G05". Other
				// systems get a space-padded number with no letter, which later gives them a
				// transparent row.
				map.put("Sate_ID", StringFormatter.format("G%02d", info.getPrn()));
				break;
			case SATSYS_BD:
				map.put("Sate_ID", StringFormatter.format("C%02d", info.getPrn()));
				break;
			case SATSYS_GLONASS:
				map.put("Sate_ID", StringFormatter.format("R%02d", info.getPrn()));
				break;
			case SATSYS_GALILEO: 
				map.put("Sate_ID", StringFormatter.format("E%02d", info.getPrn()));
				break;
			default:
				map.put("Sate_ID", StringFormatter.format("%2d", info.getPrn()));
				break;
			}
			// SNR values below 1 are shown as "N/A".
			map.put("Sate_L1", (info.getSnr1() < 1) ? "N/A" : ("" + info.getSnr1()));  
			map.put("Sate_L2", (info.getSnr2() < 1) ? "N/A" : ("" + info.getSnr2()));  
			map.put("Sate_L5", (info.getSnr3() < 1) ? "N/A" : ("" + info.getSnr3())); 

			// These three keys are localized strings, so getView must look them up with the same
			// getString calls. The status is stored as its numeric value in text.
			map.put(getString(R.string.title_state), String.valueOf(info.getStatus().swigValue()));   
			map.put(getString(R.string.title_azimuth), "" + info.getAzimuth());  
			map.put(getString(R.string.string_elevation),  "" + info.getElevation());  
			satelliteRows.add(map);  
		}
		
		// The adapter is created once with the shared list; later loads only notify it.
		if(satelliteAdapter == null) {
			satelliteAdapter = new SateTableAdapter(rootView.getContext(), satelliteRows,  
					R.layout.gps_state_table_item);

			listView.setAdapter(satelliteAdapter);

		} else {
			satelliteAdapter.notifyDataSetChanged();
		}
	}

	class SateTableAdapter extends BaseAdapter {  

		private ArrayList<Map<String, String>> rows;  
		Context context;  
		LayoutInflater inflater;  
		int layoutResId;  

		Map<String, String> currentRow;  


		class SateRowViewHolder {  
			HorizontalScrollView scrollView;  

			TextView l1Text;
			TextView l2Text;
			TextView l5Text;

			TextView azimuthText; 
			TextView elevationText;  

			TextView satelliteId;
		}  


		/**
		 * Listens to the header's scrolling and moves one row's scroll view to the same position,
		 * keeping that row's columns under the header.
		 */
		class RowScrollSync implements CustomHScrollView.OnScrollListener {  

			CustomHScrollView scrollTarget;  

			public RowScrollSync(CustomHScrollView vScrollView) {  
				super();  
				this.scrollTarget = vScrollView;  
			}  
			@Override  
			public void onScrolled(int l, int t, int oldL, int oldT) {  
				scrollTarget.smoothScrollTo(l, t);  
			}  
		}  

		/**
		 * Keeps the caller's list without copying it, so changes to satelliteRows show up after
		 * notifyDataSetChanged.
		 */
		private SateTableAdapter(Context context, ArrayList<Map<String, String>> data,  
				int resource) {  
			rows = data;  
			this.context = context;  
			layoutResId = resource;  
			inflater = LayoutInflater.from(context);  
		}  

		@Override
		public int getCount() {  
			return rows.size();  
		}  

		@Override
		public Object getItem(int arg0) {  
			return rows.get(arg0);  
		}  

		@Override
		public long getItemId(int position) {  
			return position;  
		}  

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  

			SateRowViewHolder holder;  
			// currentRow is a field that is overwritten on each call and only meaningful during
			// this call.
			currentRow = rows.get(position);  

			// Only a newly inflated row registers a scroll listener on the header; recycled rows
			// keep the one registered when they were inflated. The listener count therefore grows
			// with the number of inflated rows, not with the number of getView calls.
			if(convertView == null){
				synchronized (SateTableFragment.this) {
					convertView = inflater.inflate(layoutResId, null);  

					CustomHScrollView rowScrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);  

					holder = new SateRowViewHolder();
					holder.scrollView = rowScrollView;
					holder.satelliteId = (TextView) convertView.findViewById(R.id.salite_number);
					holder.l1Text = (TextView) convertView.findViewById(R.id.TextView_L1);
					holder.l2Text = (TextView) convertView.findViewById(R.id.TextView_L2);
					holder.l5Text = (TextView) convertView.findViewById(R.id.TextView_L5);
					holder.azimuthText = (TextView) convertView.findViewById(R.id.TextView_fangweijiao); 
					holder.elevationText = (TextView) convertView.findViewById(R.id.TextView_gaodujiao);

					HorizontalScrollView headerHorizontalScrollView = ((CustomHScrollView)titleLayout.findViewById(R.id.horizontalScrollView1));

					RowScrollSync sync = new RowScrollSync(rowScrollView);  
					((CustomHScrollView) headerHorizontalScrollView).addOnScrollListener(sync);

					convertView.setTag(holder);
				}
			} else {  
				holder = (SateRowViewHolder) convertView.getTag();  
			}  

			holder.satelliteId.setText(currentRow.get("Sate_ID"));

			holder.l1Text.setText(currentRow.get("Sate_L1"));
			holder.l2Text.setText(currentRow.get("Sate_L2"));
			holder.l5Text.setText(currentRow.get("Sate_L5"));

			holder.azimuthText.setText(currentRow.get(getString(R.string.title_azimuth))); 
			holder.elevationText.setText(currentRow.get(getString(R.string.string_elevation)));  

			// The row colour follows the first letter of the ID.
			if (currentRow.get("Sate_ID").startsWith("G")) {  
				convertView.setBackgroundColor(0xff9fc5e8);  
			}  else if (currentRow.get("Sate_ID").startsWith("C")) {  
				convertView.setBackgroundColor(0x775fd42a);  
			}else if (currentRow.get("Sate_ID").startsWith("R")) {  
				convertView.setBackgroundColor(0xaae38c8c);
			}else if (currentRow.get("Sate_ID").startsWith("E")) {  
				convertView.setBackgroundColor(0xffff82ab);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}  
			
			// Status "0" overrides the system colour with grey, which is why this check comes
			// after the colour choice.
			if (currentRow.get(getString(R.string.title_state)).equals("0")) {  
				convertView.setBackgroundColor(0x77a9a9a9);
			}  

			return convertView;  
		}  
	}  

}

/*
 * Browses offline map cities from the Baidu map SDK and starts, pauses or deletes their downloads.
 * onCreate sets up MKOfflineMap, takes one snapshot of existing download info, and reselects the
 * option stored under "CityCode" in the "CITY" preferences. Choosing an option rebuilds cityItems
 * from the SDK and seeds each row's percentage from that snapshot. A row click then starts, pauses
 * or offers deletion, and SDK progress callbacks update the matching row. Throughout, a
 * DownloadItem's progress field carries the city ID and its size field the completion percentage.
 */
package com.pellatec.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduOnlineMapActivity extends GeoBaseActivity implements MKOfflineMapListener,
		AdapterView.OnItemClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener,
		android.view.View.OnClickListener {

	MKOfflineMap offlineMap;
	/**
	 * Rows shown by CityAdapter; every change must be followed by adapter.notifyDataSetChanged()
	 * before the list shows it.
	 */
	private List<DownloadItem> cityItems = new ArrayList<>();
	CityAdapter adapter;
	/**
	 * City IDs started in this activity and not yet paused; onItemClick uses membership here to
	 * choose pause over start. The list starts empty on each launch, so a download started earlier
	 * is treated as not running.
	 */
	private List<Integer> downloadingIds = new ArrayList<>();
	/**
	 * Taken once in onCreate and never refreshed, so rebuilt rows show percentages from that
	 * moment. The null check in onOptionSelected covers the SDK returning no list.
	 */
	private ArrayList<MKOLUpdateElement> updateElements;

	/**
	 * The first entry stands for hot cities. onOptionSelected loads the hot-city list for id 0 and
	 * searches the SDK by name for the rest.
	 */
	private ArrayList<String> getProvinceNames() {

		ArrayList<String> names = new ArrayList<>();
		names.add("热门城市");		
		names.add("北京市");
		names.add("天津市");
		names.add("重庆市");
		names.add("上海市");
		names.add("湖北省");
		names.add("广东省");
		names.add("湖南省");
		names.add("山东省");
		names.add("安徽省");
		names.add("福建省");
		names.add("河南省");
		names.add("甘肃省");
		names.add("贵州省");
		names.add("海南省");
		names.add("河北省");
		names.add("江苏省");
		names.add("江西省");
		names.add("辽宁省");
		names.add("吉林省");
		names.add("黑龙江省");
		names.add("陕西省");
		names.add("浙江省");
		names.add("云南省");
		names.add("贵州省");
		names.add("青海省");
		names.add("山西省");
		names.add("四川省");
		names.add("广西壮族自治区");
		names.add("内蒙古自治区");
		names.add("新疆维吾尔自治区");
		names.add("宁夏回族自治区");
		names.add("西藏自治区");
		names.add("香港特别行政区");
		names.add("澳门特别行政区");
		return names;

	}

	public void startDownload(int position, int cityID) {

		// Recording the ID first makes the next click on this row pause instead of start. The row
		// is marked PAUSE, shown with the waiting text, until the first progress callback switches
		// it to DOWNLOADING.
		downloadingIds.add(cityID);
		offlineMap.start(cityID);
		cityItems.get(position).setStatus(DownloadItem.Status.PAUSE);
		adapter.notifyDataSetChanged();
	}

	public void pauseDownload(int position, int cityID) {
		// indexOf then remove(int) removes by position; remove(cityID) on an int would also pick
		// the index overload. The ID must be present, which onItemClick checks before calling.
		int downloadingPosition = downloadingIds.indexOf(cityID);
		downloadingIds.remove(downloadingPosition);

		offlineMap.pause(cityID);
		cityItems.get(position).setStatus(DownloadItem.Status.NO_STATUS);

		adapter.notifyDataSetChanged();
	}

	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return cityItems.size();
		}

		@Override
		public Object getItem(int position) {

			return cityItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DownloadItem item = cityItems.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BaiduOnlineMapActivity.this).inflate(R.layout.offlinemap_item, parent,
						false);
				holder.cityName = (TextView) convertView.findViewById(R.id.id_CityName);
				holder.progress = (TextView) convertView.findViewById(R.id.id_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(item.getName());

			String value;
			int size = item.getSize();
			// A size of 0 shows not-downloaded. A size of 100 shows downloaded and resets the row
			// to NO_STATUS, so no suffix follows. Otherwise, for example, 42 with DOWNLOADING
			// shows "42%" followed by the downloading text.
			if (size == 0) {
				value = getResources().getString(R.string.string_not_downLoad);
			} else if (size == 100) {
				item.setStatus(DownloadItem.Status.NO_STATUS);
				value = getResources().getString(R.string.string_downLoad);
			} else {
				value = size + "%";
			}

			switch (item.getStatus()) {
			case PAUSE:
				value += getResources().getString(R.string.string_waiting_downLoad);
				break;
			case DOWNLOADING:
				value += getResources().getString(R.string.string_downLoading);
				break;
			case NO_STATUS:
				break;

			default:
				break;
			}
			holder.progress.setText(value);
			return convertView;
		}

		private class ViewHolder {
			TextView cityName;
			TextView progress;
		}

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.button_ufo_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidu_offline_map);

		// 设置百度离线地图SDK获取数据
		SDKInitializer.initialize(getApplicationContext());
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
		updateElements = offlineMap.getAllUpdateInfo();

		ListView listView = (ListView) findViewById(R.id.listView_DataList);

		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_city);
		spinner.addItems(getProvinceNames());
		spinner.setOnItemSelectListener(this);

		SharedPreferences preferences = getSharedPreferences("CITY", Context.MODE_PRIVATE);
		// Restores the option last saved by onOptionSelected, defaulting to id 0.
		spinner.selectById(preferences.getInt("CityCode", 0));

		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int cityID) {

		switch (type) {
		// Only download-progress updates are handled. The row is found by its progress field,
		// which holds the city ID.
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			MKOLUpdateElement element = offlineMap.getUpdateInfo(cityID);
			for (DownloadItem city : cityItems) {
				if (city.getProgress() == cityID) {
					city.setSize(element.ratio);
					city.setStatus(DownloadItem.Status.DOWNLOADING);
					break;
				}
			}
			// 更新下载进度
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		DownloadItem item = cityItems.get(position);

		// A complete map offers deletion, so a row at 100% is never paused. Otherwise membership
		// in downloadingIds decides between pause and start.
		if (item.getSize() == 100) {
			confirmDelete(item);
		} else if (downloadingIds.contains(item.getProgress())) { // 下载中
			pauseDownload(position, item.getProgress());
		} else { // 无状态
			startDownload(position, item.getProgress());
		}
	}

	@Override
	public void onOptionSelected(View sender, String value, int id) {
		SharedPreferences preferences = getSharedPreferences("CITY", Context.MODE_PRIVATE);

		SharedPreferences.Editor editot = preferences.edit();
		editot.putInt("CityCode", id);
		editot.commit();
		cityItems.clear();
		// Id 0 loads the hot cities. Otherwise the name is searched; when the first result has
		// child cities, those become the rows, or else the search result list itself is used.
		List<MKOLSearchRecord> records = id == 0 ? offlineMap.getHotCityList()
				: offlineMap.searchCity(value).get(0).childCities == null ? offlineMap.searchCity(value)
						: offlineMap.searchCity(value).get(0).childCities;

		for (MKOLSearchRecord city : records) {
			DownloadItem item = new DownloadItem();
			item.setName(city.cityName);
			item.setProgress(city.cityID);

			if (updateElements != null) {
				for (MKOLUpdateElement element : updateElements) {
					// There is no break, so if several elements share the ID the last ratio wins.
					if (element.cityID == city.cityID)
						item.setSize(element.ratio);
				}
			}

			cityItems.add(item);
		}
		// 更新离线地图信息
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除线上地图
	 * 
	 */
	private void confirmDelete(final DownloadItem city) {
		// Shows a confirm/cancel prompt. The outcome is handled by OfflineMapDeleteListener, which
		// receives this activity and the row.
		GeoDialogHelper dialogHelper = new GeoDialogHelper(this, R.string.dialog_prompt,
				R.string.dialog_message_delete_online_map, R.string.button_ok, R.string.button_cancel);

		OfflineMapDeleteListener callback = new OfflineMapDeleteListener(this, city);
		dialogHelper.setCallback(callback);
		dialogHelper.show2();
	}
}

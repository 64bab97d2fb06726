/*
 * Abstract list screen where tapping a row toggles it in a checked set and records it as the last
 * clicked row; checked rows are drawn yellow. The header is one inflated item layout placed in
 * frame_layout_content, and rows come from the same layout with texts from getItemTexts. Touches
 * on header or list go to the header's scroll view, and each new row registers on the header so it
 * follows horizontal scrolling. initListViews, run from onCreate after setContentView, must finish
 * before anything uses adapter or listView.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public abstract class CommonListMultipChoiceIntersectionActivity extends GeoBaseActivity {

	/** view对俩个ListView的引用： 表头列表，内容列表 */
	private View contentView = null;

	/** 列表数据适配器 */
	private ChoiceAdapter adapter = null;

	private ListView listView = null;

	/** 同步锁对象 */
	protected static String syncLock = "lock";

	/**
	 * 初始化当前视图
	 */
	private void initListViews() {
		// 满屏显示内容列表
		contentView = LayoutInflater.from(this).inflate(getItemLayoutId(), null);

		FrameLayout fLayout = (FrameLayout) findViewById(R.id.frame_layout_content);
		fLayout.removeAllViews();
		fLayout.addView(contentView);

		contentView.setFocusable(true);
		contentView.setClickable(true);
		// The gray background sets the header apart from the white and yellow rows.
		contentView.setBackgroundColor(Color.rgb(200, 200, 200));
		contentView.setOnTouchListener(new MultiTouchListener());

		// 切换内容列表的响应事件
		listView = (ListView) findViewById(R.id.listViewData);
		listView.setOnTouchListener(new MultiTouchListener());
		listView.setOnItemClickListener(new MultiChoiceClickListener());
		adapter = new ChoiceAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * With multiChoice false, this is a new ascending list of checked indices below
	 * getItemCount().
	 */
	protected ArrayList<Integer> getSelectedItems() {
		return adapter.getCheckedItems();
	}

	/**
	 * 获取上次点击的行号
	 */
	protected int getLastClickedPosition() {
		// -1 when no row was tapped yet or the last tapped index is no longer below the count.
		if (adapter.getLastClicked() >= adapter.getCount()) {
			return -1;
		}
		return adapter.getLastClicked();
	}

	/**
	 * 刷新列表
	 */

	protected void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * called to do initialization of Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		// 界面初始化
		initListViews();

	}

	/**
	 * Toggles like a tap but leaves lastClickedPosition unchanged.
	 */
	public void toggleItem(int lastClick) {
		adapter.toggle(lastClick);
	}

	class MultiTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 当在列头和列表上touch时，都能水平滚动
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) contentView.findViewById(R.id.horizontalScrollView1);
			// Forwards every event so a horizontal drag on the list scrolls the header; returning
			// false lets the list still handle the touch.
			headSrcrollView.onTouchEvent(event);

			return false;
		}

	}

	class MultiChoiceClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			lastClickedPosition = position;
			adapter.toggle(position);
		}
	}

	/** 绑定数据表和列表界面的适配器 */
	private class ChoiceAdapter extends BaseAdapter {
		/**
		 * Never set to true here; when true, isChecked inverts membership and getCheckedItems
		 * returns the raw list.
		 */
		private boolean multiChoice = false;
		private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
		private Context context = null;

		private ChoiceAdapter(Context ctx) {
			context = ctx;
		}

		public int getLastClicked() {
			return lastClickedPosition;
		}

		/**
		 * Linear scan of checkedPositions. Example: with [2, 5], position 5 is checked and 3 is
		 * not.
		 */
		public boolean isChecked(int position) {
			boolean checked = false;
			for (int i = 0; i < checkedPositions.size(); i++) {
				if (position == checkedPositions.get(i)) {
					checked = true;
					break;
				}
			}
			return multiChoice ? (!checked) : checked;
		}

		/**
		 * Removes the position if present, else appends it, so entries stay unique. Example: [2,
		 * 5] toggling 5 gives [2]; toggling 7 then gives [2, 7].
		 */
		public void toggle(int position) {
			boolean found = false;
			for (int i = 0; i < checkedPositions.size(); i++) {
				if (position == checkedPositions.get(i)) {
					found = true;
					checkedPositions.remove(i);
					break;
				}
			}

			if (!found) {
				checkedPositions.add(position);
			}
			notifyDataSetChanged();
		}

		/**
		 * Example: checked [5, 2] with 4 items returns [2], since only indices below the count are
		 * tested, in ascending order.
		 */
		public ArrayList<Integer> getCheckedItems() {
			if (multiChoice) {
				return checkedPositions;
			} else {
				ArrayList<Integer> itemIds = new ArrayList<Integer>();
				for (int i = 0; i < getItemCount(); ++i) {
					if (isChecked(i)) {
						itemIds.add(i);
					}
				}
				return itemIds;
			}
		}

		@Override
		public int getCount() {
			return getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class MultiChoiceViewHolder {
			ArrayList<TextView> texts = null;
			CustomHScrollView scrollView = null;
		} // end ViewHolder

		class MultiScrollSync implements CustomHScrollView.OnScrollListener {
			CustomHScrollView scrollView;

			public MultiScrollSync(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MultiChoiceViewHolder holder;
			if (convertView == null) {
				// syncLock is static, so row construction is serialized across instances of this
				// class.
				synchronized (syncLock) {
					holder = new MultiChoiceViewHolder();
					convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), null);
					holder.scrollView = (CustomHScrollView) (convertView.findViewById(R.id.horizontalScrollView1));
					holder.texts = findColumnTextViews(convertView);

					// Relies on contentView from initListViews; each new row registers once, and
					// recycled rows keep their listener.
					CustomHScrollView hsv = (CustomHScrollView) contentView.findViewById(R.id.horizontalScrollView1);
					hsv.addOnScrollListener(new MultiScrollSync(holder.scrollView));

					convertView.setTag(holder);
				}
			} else {
				holder = (MultiChoiceViewHolder) convertView.getTag();
			}

			ArrayList<String> itemStrs = getItemTexts(position);
			if (isChecked(position)) {
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
			// Columns beyond the supplied texts are blanked so recycled rows show no leftover
			// text.
			for (int i = 0; i < holder.texts.size(); ++i) {
				if (i < itemStrs.size()) {
					holder.texts.get(i).setText(itemStrs.get(i));
				} else {
					holder.texts.get(i).setText("");
				}
			}
			return convertView;
		}
	}

	/*
	 * 上次点击的行号
	 */
	private int lastClickedPosition = -1;

	/*
	 * 返回view中所有列的TextView
	 */
	protected abstract ArrayList<TextView> findColumnTextViews(View view);

	/*
	 * 返回需要把数据加载到listview里的item序号
	 * 
	 * @param position item序号
	 * 
	 * @return item序号对应的数据
	 */
	protected abstract ArrayList<String> getItemTexts(int position);

	/*
	 * 重载函数，返回总数据条目
	 * 
	 * @return 所有数据条目
	 */
	protected abstract int getItemCount();

	/*
	 * 重载函数，需要显示的布局
	 * 
	 * @return 需要显示每行item的布局文件
	 */
	protected abstract int getItemLayoutId();

	/*
	 * 重载函数，需要显示的布局
	 * 
	 * @return 需要显示的布局
	 */
	protected abstract int getLayoutId();

}

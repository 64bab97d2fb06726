/*
 * Abstract list screen that shows rows of text columns under a header row built from the same item
 * layout; subclasses supply counts, texts, layouts, column TextViews and deletion. The class keeps
 * either one selected row in the adapter or, when enabled, a set of checked rows with a select-all
 * icon. Column widths live in LayoutParams objects shared by the header and every row: measured
 * from header text, widened in getView when a cell's text is longer, then reapplied everywhere.
 * initListViews, run from onCreate, must finish before other methods use adapter or listView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class CommonListActivity extends GeoBaseActivity {

	/**
	 * Header row: a horizontal LinearLayout with the optional select-all icon and one inflated
	 * item layout, shown in frame_layout_content; stays null if building it fails early.
	 */
	private View contentView = null;

	ItemAdapter adapter = null;

	private ListView listView = null;

	// 多选开关
	ImageView selectAllIcon = null;

	// 多选全选事件
	private View.OnClickListener selectAllListener = null;

	// 同步锁对象
	protected static String syncLock = "lock";

	// 判断多选模式是否开启
	boolean multiSelectMode = false;
	/**
	 * Row indices checked in multi-select mode; entries can outlive a shrinking data set, so
	 * getSelectedPositions drops those not below getItemCount().
	 */
	HashSet<Integer> selectedPositions = new HashSet<Integer>();
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	// 列的最小宽度
	float minColumnWidth = AppUtils.dpToPxForActivity(24);

	// 列内容到左右边界的距离
	float columnPadding = AppUtils.dpToPxForActivity(8);

	// 纵向滑动时防止只点到一部分而误点击
	boolean scrolling = false;

	/**
	 * Runs only while columnWidthsDirty: sizes each header column to its text width plus
	 * columnPadding, never below minColumnWidth, and records that TextView's LayoutParams for the
	 * rows to share. Example with 16px padding and a 48px minimum: text of 50px gives 66px; text
	 * of 10px gives 26px, raised to 48px.
	 */
	private void measureColumns(){
		if(columnWidthsDirty){
			if(columnLayoutParams == null)
				columnLayoutParams = new ArrayList<ViewGroup.LayoutParams>();
			else
				columnLayoutParams.clear();
			ArrayList<TextView> texts = findColumnTextViews(contentView);
			ViewGroup.LayoutParams lp;
			TextView textView;
			String tempStr;
			float width;
			for(int i = 0; i < texts.size(); ++i) {
				textView = texts.get(i);
				tempStr = textView.getText().toString();
				width = Math.max(textView.getPaint().measureText(tempStr) + columnPadding, minColumnWidth);
				lp = textView.getLayoutParams();
				lp.width = (int) width;
				textView.setLayoutParams(lp);
				textView.invalidate();
				// The header's own LayoutParams object is kept, so later width changes made
				// through columnLayoutParams resize the header column too.
				columnLayoutParams.add(lp);
			}
			columnWidthsDirty = false;
		}
	}
	/*
	 * 更新全选开关图标
	 */
	final void updateSelectAllIcon() {
		// Counts as all selected only when the set size equals the item count and the list is
		// non-empty, so an empty list shows the unchecked icon. Needs selectAllIcon, which
		// initListViews creates only when multi-select is enabled.
		if (selectedPositions.size() == getItemCount() && getItemCount() != 0) {
			selectAllIcon.setImageResource(R.drawable.image_item_multi_select_true);
			onSelectAllChanged(true);
		} else {
			selectAllIcon.setImageResource(R.drawable.image_item_multi_select_false);
			onSelectAllChanged(false);
		}
	}

	/*
	 * 获取选择项
	 */
	public ArrayList<Integer> getSelectedPositions() {
		// Returns selected indices in ascending order, skipping any not below getItemCount(); with
		// no items the stored set is cleared too. Example: selection {4, 1, 9} with 5 items flags
		// slots 1 and 4 and returns [1, 4].
		ArrayList<Integer> selectedItems = new ArrayList<Integer>();
		if (getItemCount() == 0) {
			selectedPositions.clear();
			return selectedItems;
		}
		
		int[] tempNum = new int[getItemCount()];
		
		for (Integer item : selectedPositions) {
			if (item < tempNum.length)
				tempNum[item] = 1;
		}
		
		for (int i = 0; i < tempNum.length; ++i) {
			if (tempNum[i] == 1) {
				selectedItems.add(new Integer(i));
				if (selectedItems.size() == selectedPositions.size())
					break;
			}
		}
		
		
		return selectedItems;
	}

	/*
	 * 获取当前选择项位置
	 */
	public int getSelectedPosition() {
		// Returns -1 when the adapter's index is at or past the current count, as after rows are
		// removed; the adapter's own -1 passes through unchanged.
		if (adapter.getSelectedPosition() >= adapter.getCount()) {
			return -1;
		}
		return adapter.getSelectedPosition();
	}

	/**
	 * Must run after setContentView, since it looks up frame_layout_content and listViewData. When
	 * multi-select is enabled the header gets a hidden select-all icon, the same extra leading
	 * column getView adds to each row, so header and row columns line up.
	 */
	@SuppressWarnings("deprecation")
	public void initListViews() {
		// Failures here are swallowed; if that happens before contentView is assigned, the null
		// checks below and in TouchListener skip header handling.
		try {
			LinearLayout temp = new LinearLayout(this);
			if (isMultiSelectEnabled()) {
				selectAllIcon = new ImageView(this);
				selectAllIcon.setImageResource(R.drawable.image_item_multi_select_false);
				selectAllIcon.setVisibility(View.GONE);
				selectAllListener = new SelectAllClickListener(this);
				selectAllIcon.setOnClickListener(selectAllListener);
				temp.addView(selectAllIcon);
			}
			temp.addView(LayoutInflater.from(this).inflate(getItemLayoutId(), null));
			contentView = temp;
	
			FrameLayout fLayout = (FrameLayout) findViewById(R.id.frame_layout_content);
			fLayout.removeAllViews();
			fLayout.addView(contentView);
		} catch (Exception e) {
		}

		if (contentView != null) {
			contentView.setFocusable(true);
			contentView.setClickable(true);
			contentView.setOnTouchListener(new TouchListener());
		}

		listView = (ListView) findViewById(R.id.listViewData);
		listView.setOnTouchListener(new TouchListener());
		listView.setOnItemClickListener(new ItemClickListener());

		// Multi-select screens get the shared long-click listener; others get what
		// createItemLongClickListener() returns, null by default.
		if (isMultiSelectEnabled()) {
			listView.setOnItemLongClickListener(itemLongClickListener);
		} else {
			listView.setOnItemLongClickListener(createItemLongClickListener());
		}
		
		// The adapter must exist before setSelectedPosition, which calls adapter.select; forcing
		// the dirty flag then sizes header columns before any row reads columnLayoutParams.
		adapter = new ItemAdapter(this);
		listView.setAdapter(adapter);
		setSelectedPosition(-1);
		columnWidthsDirty = true;
		measureColumns();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initListViews();

	}

	/*
	 * 多选初始化
	 */
	protected void enterMultiSelect() {
		// Does nothing unless multi-select is enabled. Keeps existing checked rows, syncs the icon
		// with them, clears the single selection and redraws so check boxes appear.
		if (!isMultiSelectEnabled())
			return;
		multiSelectMode = true;
		selectAllIcon.setVisibility(View.VISIBLE);
		onMultiSelectEnter();
		updateSelectAllIcon();
		setSelectedPosition(-1);
		refreshList();
	}


	/*
	 * 确认删除
	 */
	@SuppressWarnings("deprecation")
	protected void confirmDelete() {
		// Picks one of three prompts: in multi-select mode a toast if nothing is checked, else the
		// delete-selected prompt; otherwise the single-row prompt when a valid row is selected, or
		// the dialog_message_delete_all prompt when none is.
		if (multiSelectMode && isMultiSelectEnabled()) {
			if (selectedPositions.size() == 0) {
				showToast(R.string.toast_no_selected_element);
				return;
			}

			GeoDialogHelper confirmDl = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_delete_select_items, R.string.button_ok, R.string.button_cancel);
			confirmDl.setCallback(new CommonListClearListener(this));
			confirmDl.show2();
		} else {
			if (getSelectedPosition() >= 0 && getSelectedPosition() < getItemCount()) {
				GeoDialogHelper dl = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_delete_coor_point, R.string.button_ok, R.string.button_cancel);
				dl.setCallback(new CommonListConfirmListener(this));
				dl.show2();
			} else {
				GeoDialogHelper dl = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_delete_all, R.string.button_ok, R.string.button_cancel);
				dl.setCallback(new CommonListRefreshListener(this));
				dl.show2();
			}
		}
	}

	/*
	 * 全选
	 */
	protected void selectAll() {
		// onSelectAllChanged(true) is reached twice, through updateSelectAllIcon and directly;
		// with zero items the set stays empty, so the first call reports false.
		selectedPositions.clear();
		for (int i = 0; i < getItemCount(); ++i) {
			selectedPositions.add(i);
		}
		updateSelectAllIcon();
		adapter.notifyDataSetChanged();
		onSelectAllChanged(true);
	}

	public void deselectAll() {
		selectedPositions.clear();
		updateSelectAllIcon();
		adapter.notifyDataSetChanged();
		onSelectAllChanged(false);
	}

	/*
	 * 刷新列表
	 */
	public void refreshList() {
		// With no rows, re-measures the header so widths widened by earlier rows shrink back to
		// header-text size; otherwise it only redraws.
		if (getItemCount() == 0) {
			columnWidthsDirty = true;
			measureColumns();
		}
		adapter.notifyDataSetChanged();
	}

	/*
	 * 退出多选
	 */
	protected void exitMultiSelect() {
		multiSelectMode = false;
		selectedPositions.clear();
		selectAllIcon.setVisibility(View.GONE);
		onMultiSelectExit();
		updateSelectAllIcon();
		onSelectAllChanged(false);
		setSelectedPosition(-1);
		refreshList();
	}

	/*
	 * 从后往前删除给定序号的数据并刷新列表
	 */
	protected void deleteItems(ArrayList<Integer> positions) {
		// Deletes from last entry to first so a removal does not shift indices still waiting; this
		// expects ascending positions, as getSelectedPositions returns. Each index is checked
		// against the shrinking count. Example: [1, 4] with 5 items deletes 4, then 1.
		for (int i = positions.size() - 1; i >= 0; --i) {
			if (positions.get(i).intValue() >= 0 && positions.get(i).intValue() < getItemCount()) {
				deleteItem(positions.get(i).intValue());
			}
		}
		refreshList();
	}

	/*
	 * 返回view中所有列的TextView
	 */
	protected abstract ArrayList<TextView> findColumnTextViews(View view);

	/*
	 * 返回需要把数据加载到listview里的item序号
	 * 
	 * @param ind item序号
	 * 
	 * @return item序号对应的数据
	 */
	protected abstract ArrayList<String> getItemTexts(int ind);

	/**
	 * True when header widths must be measured again; set by initListViews and by refreshList on
	 * an empty list, cleared by measureColumns.
	 */
	private boolean columnWidthsDirty = true;
	/**
	 * One LayoutParams per column, shared by header and rows, so a width change applies to every
	 * column at that index; null until the first measureColumns.
	 */
	ArrayList<ViewGroup.LayoutParams> columnLayoutParams = null;

	/**
	 * Applies the shared params only when the view has exactly as many columns as were measured;
	 * otherwise the view is left as is.
	 */
	@SuppressWarnings("deprecation")
	private void restoreColumnWidths(View view){
		if(columnLayoutParams == null || view == null)
			return;
		ArrayList<TextView> texts = findColumnTextViews(view);
		int size = texts.size();
		int paramSize = columnLayoutParams.size();
		for(int i = 0; i < size && i < paramSize && size == paramSize; ++i){
			texts.get(i).setLayoutParams(columnLayoutParams.get(i));
		}
	}

	/*
	 * 重载函数,每项数据的显示样式
	 * 
	 * @param position item序号
	 * 
	 * @return 该项数据的显示属性
	 */
	protected int getItemTextColor(int ind) {
		return Color.BLACK;
	}
	
	protected AdapterView.OnItemLongClickListener createItemLongClickListener(){
		return null;
	}

	/*
	 * 重载函数， 返回总数据条目
	 * 
	 * @return 所有数据条目
	 */
	protected abstract int getItemCount();

	/*
	 * 列表数据适配器
	 */
	class ItemAdapter extends BaseAdapter {
		Context context = null;
		/**
		 * Single-selection index, -1 for none; getView resets it to -1 once it is no longer below
		 * the item count.
		 */
		private int selectedPosition = -1;

		private ItemAdapter(Context ctx) {
			context = ctx;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void select(int ind) {
			selectedPosition = ind;
			notifyDataSetChanged();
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
			return position;
		}

		class ViewHolder {
			ArrayList<TextView> texts = null;
			CustomHScrollView scrollView = null;
			ImageView checkBox = null;
		} 

		/**
		 * Registered on the header's CustomHScrollView; on each reported scroll it smooth-scrolls
		 * this row to the same offset.
		 */
		class ScrollSync implements CustomHScrollView.OnScrollListener{
			CustomHScrollView scrollView;
			public ScrollSync(CustomHScrollView scrollView){
				this.scrollView = scrollView;
			}
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l,t); 
			}
		 };
		 
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// syncLock is static, so row construction is serialized across all instances of
				// this class.
				synchronized (syncLock) {
					holder = new ViewHolder();
					ImageView checkBox = null;
					LinearLayout temp = new LinearLayout(CommonListActivity.this);
					convertView = temp;
					if (isMultiSelectEnabled()) {
						checkBox = new ImageView(CommonListActivity.this);
						checkBox.setImageDrawable(getResources().getDrawable(R.drawable.image_item_multi_select_false));
						temp.addView(checkBox);
					}
					
					temp.addView(LayoutInflater.from(context).inflate(getItemLayoutId(), null));
					holder.scrollView = (CustomHScrollView) (convertView.findViewById(R.id.horizontalScrollView1));
					holder.texts = findColumnTextViews(convertView);
					holder.checkBox = checkBox;
					// If header widths were never measured, measure them before any column width
					// is read below.
					if(columnWidthsDirty){
						measureColumns();
						columnWidthsDirty = false;
					}
					
					//set scroll for the cell
					if(contentView != null){
						CustomHScrollView hScrollView =  (CustomHScrollView) (contentView.findViewById(R.id.horizontalScrollView1));
		                if (hScrollView != null) {
		                    hScrollView.addOnScrollListener(new ScrollSync(holder.scrollView));
		                }
	                }
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check box exists here because multiSelectMode is only set after
			// isMultiSelectEnabled() passes and rows are built from that same value.
			if (multiSelectMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				boolean selected = false;
				for (Integer item : selectedPositions) {
					if (item.intValue() == position) {
						selected = true;
						break;
					}
				}
				if (selected) {
					holder.checkBox.setImageResource(R.drawable.image_item_multi_select_true);
					convertView.setBackgroundColor(Color.YELLOW);
				} else {
					holder.checkBox.setImageResource(R.drawable.image_item_multi_select_false);
					convertView.setBackgroundColor(Color.WHITE);
				}

			} else {
				if (holder.checkBox != null) {
					holder.checkBox.setVisibility(View.GONE);
				}
				if (selectedPosition >= getItemCount()) {
					selectedPosition = -1;
				}
				if (selectedPosition == position) {
					convertView.setBackgroundColor(Color.YELLOW);
				} else {
					convertView.setBackgroundColor(Color.WHITE);
				}
			}

			ArrayList<String> itemStrs = getItemTexts(position);
			boolean lengthChanged = false;
			// Fills each column, blanking those without text, and widens a shared column when text
			// plus padding exceeds it. Example with 16px padding: width 66 and text of 80px gives
			// 96, so the width becomes 96 and lengthChanged is set.
			for (int i = 0; i < holder.texts.size(); ++i) {
				if (i < itemStrs.size()) {
					String tempStr = itemStrs.get(i);
					holder.texts.get(i).setText(tempStr);
					holder.texts.get(i).setTextColor(getItemTextColor(position));
					int tag = columnLayoutParams.get(i).width;
					float temp = holder.texts.get(i).getPaint().measureText(tempStr);
					int baseW = (int)(temp + columnPadding);
					if(tag < baseW){
						columnLayoutParams.get(i).width = baseW;
						lengthChanged = true;
					}
				} else {
					holder.texts.get(i).setText("");
				}
			}
			
			//if one item length is beyond the original length, 
			//adjust all other columns length of the item
			if(lengthChanged){
				restoreColumnWidths(contentView);
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				
				if (last > getItemCount() - 1){
					last = getItemCount() - 1;
				}
				
				for(int i = first; i <= last; ++i){
					getView(i, listView.getChildAt(i-first), listView);
				}
				listView.invalidateViews();
			}
			
			restoreColumnWidths(convertView);
			return convertView;
		}
	};

	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Taps ending a drag are ignored. In multi-select mode a tap toggles the row; otherwise
		 * tapping the selected row clears the selection and tapping another selects it.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (scrolling) {
				return;
			}
			if (multiSelectMode) {
				boolean found = false;
				for (Integer item : selectedPositions) {
					if (item.intValue() == position) {
						found = true;
						selectedPositions.remove(item);
						break;
					}
				}
				if (!found) {
					selectedPositions.add(position);
				}
				updateSelectAllIcon();
				adapter.notifyDataSetChanged();
			} else {
				if (adapter.getSelectedPosition() == position) {
					setSelectedPosition(-1);
				} else {
					setSelectedPosition(position);
				}
			}
		}
	}

	// 触碰事件监听器
	class TouchListener implements View.OnTouchListener {
		final int threshold = 20;
		float downX;
		float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (contentView == null)
				return false;
			// Every event goes to the header's scroll view, so a horizontal drag on any row
			// scrolls the header and, through ScrollSync, the rows; returning false lets the list
			// handle it too.
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) (contentView.findViewById(R.id.horizontalScrollView1));
			if (horizontalScrollView != null) {
	            horizontalScrollView.onTouchEvent(event);
	        }


			// Sets the scrolling flag read by ItemClickListener. Example: down at (100, 200), up
			// at (110, 230) gives dy 30 > 20, so the tap is ignored; up at (105, 210) stays a
			// click.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getRawX();
				downY = event.getRawY();
				break;
			}

			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP: {
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				if (Math.abs(dx) > threshold || Math.abs(dy) > threshold) {
					scrolling = true;
				} else {
					scrolling = false;
				}
				break;
			}
			}
			return false;
		}

	}

	// 设置选中项
	public void setSelectedPosition(int ind) {
		adapter.select(ind);
		onItemSelected(ind);
	}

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

	/*
	 * 重载函数,加载数据
	 */
	protected abstract void loadData();

	/*
	 * 重载函数
	 */
	protected void onItemSelected(int position) {

	}

	/*
	 * 重载函数
	 * 
	 * @return 多选开关是否打开，默认关闭
	 */
	protected boolean isMultiSelectEnabled() {
		// Header and rows are built from this value once in initListViews and on first getView, so it
		// should not change while the screen is alive.
		return false;
	}

	/*
	 * 重载函数, 删除单条数据
	 * 
	 * @return void
	 */
	protected abstract void deleteItem(int ind);

	/*
	 * 重载函数
	 */
	protected void onSelectAllChanged(boolean selectAll) {

	}

	/*
	 * 重载函数
	 */
	protected void onMultiSelectExit() {

	}

	/*
	 * 重载函数
	 */
	protected void onMultiSelectEnter() {

	}

}

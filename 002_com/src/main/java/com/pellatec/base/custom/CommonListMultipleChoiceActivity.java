/*
 * Shows a list whose rows scroll sideways together with a header and lets the user toggle rows in
 * and out of a selection by tapping them. onCreate loads the subclass's content layout.
 * initListViews then inflates the item layout again as the header and attaches MultiChoiceAdapter
 * to listViewData. Touches on the header or the list go to the header's scroll view, and each row
 * the adapter builds registers a ScrollSyncListener on that header, so the row follows the
 * header's offset. Subclasses supply the layouts, the row count and each row's texts.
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

public abstract class CommonListMultipleChoiceActivity extends GeoBaseActivity {
	protected static String syncLock = "lock";

	private View contentView = null;
	private MultiChoiceAdapter adapter = null;

	private ListView	     listView = null;
	

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			selectedPosition = position;
			CommonListMultipleChoiceActivity.this.adapter.togglePosition(position);
		}
	}

	private void initListViews() {

		LayoutInflater inflater = LayoutInflater.from(this);
		
		// The header uses the same item layout as the rows, so it has the horizontalScrollView1
		// that every row syncs against.
		contentView = inflater.inflate(getItemLayoutId(), null);
		
		FrameLayout linearLayout = (FrameLayout) findViewById(R.id.frame_layout_content);
		linearLayout.removeAllViews();
		linearLayout.addView(contentView);
		
		contentView.setFocusable(true);
		contentView.setClickable(true);
		contentView.setBackgroundColor(Color.rgb(200, 200, 200));
		// Both the header and the list forward their touches to the header's scroll view, so
		// dragging either one scrolls the header.
		contentView.setOnTouchListener(new ScrollTouchListener());

		listView = (ListView) findViewById(R.id.listViewData);
		listView.setOnTouchListener(new ScrollTouchListener());
		listView.setOnItemClickListener(new ItemClickListener());
		adapter = new MultiChoiceAdapter(this);
		
		listView.setAdapter(adapter);

	}

	// Forwards touches to the header's scroll view so header and rows scroll together
	class ScrollTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			HorizontalScrollView headViewScrollView = (HorizontalScrollView) contentView
					.findViewById(R.id.horizontalScrollView1);
			headViewScrollView.onTouchEvent(event);
			// Returning false lets the touched view still handle the event itself after the header
			// has seen it.
			return false;
		}
	}


	private class MultiChoiceAdapter extends BaseAdapter {
		private Context context;
		private boolean invertSelection = false;
		private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

		class ItemHolder {

			ArrayList<TextView> textViews;
			CustomHScrollView scrollView;
	        
			public ItemHolder() {
			
				textViews = null;
				scrollView = null;
			}
		}

		private MultiChoiceAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Linear search of selectedPositions; when invertSelection is on, the answer flips, so
		 * every position not in the list counts as selected.
		 */
		public boolean isPositionSelected(int position) {

			boolean isPositionSelected = false;
			for (int i = 0; i < selectedPositions.size(); i++) {
				if (position == selectedPositions.get(i)) {
					isPositionSelected = true;
					break;
				}
			}
			if (invertSelection) {
				return !isPositionSelected;
			} else {
				return isPositionSelected;
			}
		}

		/**
		 * Removes the position if it is present and adds it otherwise, so the list never holds
		 * duplicates. notifyDataSetChanged then redraws the highlight, and toggling the same
		 * position twice leaves the list as it was.
		 */
		public void togglePosition(int position) {
			boolean isPositionSelected = false;
			for (int i = 0; i < selectedPositions.size(); i++) {
				if (position == selectedPositions.get(i)) {
					isPositionSelected = true;
					selectedPositions.remove(i);
					break;
				}
			}
			if (!isPositionSelected) {
				selectedPositions.add(position);
			}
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

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemHolder holder = null;
			
			if (convertView == null) {
				// A new row is built while holding the class-wide syncLock; recycled rows skip
				// this block and reuse the holder from their tag.
				synchronized (syncLock) {
					
					LayoutInflater inflater = LayoutInflater.from(context);
					holder = new ItemHolder();
					convertView = inflater.inflate(getItemLayoutId(), null);
					// The item layout must hold a CustomHScrollView with this id, or the cast
					// fails.
					holder.scrollView = ((CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1));

					ArrayList<TextView> textViews = findRowTextViews(convertView);
					holder.textViews = textViews;
					
					CustomHScrollView headSrcrollView = (CustomHScrollView) contentView
							.findViewById(R.id.horizontalScrollView1);
					// Each newly inflated row adds one listener to the header. That listener stays
					// tied to this row's scroll view, so a recycled row keeps following the
					// header.
					headSrcrollView.addOnScrollListener(new ScrollSyncListener(holder.scrollView));
	
					convertView.setTag(holder);
				}
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			 
			if (isPositionSelected(position)) {
				
				convertView.setBackgroundColor(Color.YELLOW);
				
			} else {
				
				convertView.setBackgroundColor(Color.WHITE);
			}
			

        // Text views beyond the supplied texts are blanked so a recycled row shows no leftover
        // text, and surplus texts are ignored. With 3 views and 2 texts, the third view gets an
        // empty string.
        ArrayList<String> rowTexts = getRowTexts(position);
            for(int i=0; i < holder.textViews.size(); i++)
            {
                if(i<rowTexts.size()) {
                	holder.textViews.get(i).setText(rowTexts.get(i));
                }
                else {
                	holder.textViews.get(i).setText("");
                }
            }
                
            
			return convertView;
		}

	}

	class ScrollSyncListener implements CustomHScrollView.OnScrollListener {

		CustomHScrollView scrollView;

		public ScrollSyncListener(CustomHScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			// Moves the row to the header's new offset, keeping the header and the row aligned.
			scrollView.smoothScrollTo(l, t);
		}

	}

	/**
	 * Activity layout; it must contain frame_layout_content and listViewData.
	 */
	protected abstract int getContentLayoutId();
	
	protected abstract int getItemLayoutId();

	protected abstract int getItemCount();
	
	/**
	 * Receives one inflated item view and returns its cell text views in the order in which
	 * getRowTexts fills them.
	 */
	protected abstract ArrayList<TextView> findRowTextViews(View contentView);
	

	protected abstract  ArrayList<String> getRowTexts(int position);
	
	private int selectedPosition = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initListViews, which looks up frame_layout_content and listViewData.
		setContentView(getContentLayoutId());
		initListViews();
	}

}

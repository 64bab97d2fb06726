/*
 * Saves text per view id for one context and writes it back on restore; select layouts are saved
 * as their text joined to their detail value with a pipe, and restored by splitting that string
 * apart.
 */
package com.pellatec.tools.viewstate;

import android.widget.TextView;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;

import java.util.ArrayList;

public class ViewStateStore {

	private class Entry {
		int viewId;
		String text;
		boolean dirty;
		Entry() {
			dirty = false;
		}
	}
	
	private String contextName = "";
	private ArrayList<Entry> entries;
	public ViewStateStore() {
		entries = new ArrayList<Entry>();
	}
	
	public void setContextName(String name) {
		contextName = name;
	}
	
	public void storeTextView(TextView textView) {
		if (textView == null) {
			return;
		}
		String text = textView.getText().toString();
		int id = textView.getId();
		putText(id, text);
	}
	
	/**
	 * return the class name of the context this store belongs to
	 */
	public String getContextName() {
		return contextName;
	}
	
	public void storeSelectLayout(GeoTextViewLayoutSelect layout) {
		if (layout == null) {
			return;
		}
		String text = layout.getText();
		String detailLabel = layout.getDetailValue();
		text += "|" + detailLabel;
		putText(layout.getId(), text);
	}
	public void restoreTextView(TextView textView) {
		if (textView == null) {
			return;
		}
		int id = textView.getId();
		String text = findText(id);
		textView.setText(text);
	}
	public void restoreSelectLayout(GeoTextViewLayoutSelect layout) {
		if (layout == null) {
			return;
		}
		int id = layout.getId();
		String s = findText(id);
		String[] values = s.split("\\|");
		// Restore needs an odd field count of at least three: the first field becomes the value,
		// and the rest are read as id-then-label pairs. For example, "A|3|x" adds item x with id 3
		// and sets value A; any other shape leaves the layout untouched.
		if (values.length%2 == 1 && values.length >= 3) {
			layout.clear();
			int i = 1;
			while ((i+1) < values.length) {
				layout.addItemWithId(values[i+1], Integer.valueOf(values[i]).intValue());
				i += 2;
			}
			layout.setValue(values[0]);
		}
	}
	
	private String findText(int id) {
		for (Entry entry : entries) {
			if (entry.viewId == id) {
				return entry.text;
			}
		}
		// Unknown ids yield an empty string, so restoring a view that was never saved clears its
		// text.
		return "";
	}
	
	/**
	 * Overwrites the entry with the same id or appends a new one, so each id appears at most once.
	 */
	private void putText(int id, String text) {
		boolean found = false;
		for (Entry entry : entries) {
			if (entry.viewId == id) {
				found = true;
				entry.text = text;
				break;
			}
		}
		if (!found) {
			Entry entry = new Entry();
			entry.viewId = id;
			entry.text = text;
			entries.add(entry);
		}
	}
}

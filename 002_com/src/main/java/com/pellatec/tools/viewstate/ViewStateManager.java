/*
 * Keeps one process-wide manager that hands out a view-state store per context class name,
 * creating and registering a store on its first request; the mode value is only stored and
 * returned here.
 */
package com.pellatec.tools.viewstate;

import android.content.Context;

import java.util.ArrayList;

public class ViewStateManager {
	/*singleton globle instance*/
	private static ViewStateManager instance = null;
	/*the mode of view-state save and restore*/
	private int mode;
	/*the stores, one per context class name*/
	private ArrayList<ViewStateStore> stores;
	
	private ViewStateManager() {
		mode = 0;
		
		stores = new ArrayList<ViewStateStore>();
	}
	
	public static ViewStateManager getInstance() {
		if (instance == null) {
			instance = new ViewStateManager();
		}
		return instance;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void clearStores() {
		stores.clear();
	}
	
	/**
	 * Stores with an empty name are skipped, and matching is by the context's fully qualified
	 * class name, so all instances of one context class share a single store.
	 */
	public ViewStateStore getStore(Context context) {
		for (ViewStateStore store : stores) {
			if (store.getContextName().equals("")) {
				continue;
			}
			if (store.getContextName().equals(context.getClass().getName())) {
				return store;
			}
		}
		ViewStateStore store = new ViewStateStore();
		store.setContextName(context.getClass().getName());
		stores.add(store);
		return store;
	}
}

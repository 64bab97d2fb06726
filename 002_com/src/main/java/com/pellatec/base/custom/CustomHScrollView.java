/*
 * A HorizontalScrollView that reports every scroll change to its registered listeners, through a
 * ScrollDispatcher that calls them in the order they were added, before the normal scroll handling
 * runs.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomHScrollView extends HorizontalScrollView {
	
	
    public CustomHScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHScrollView(Context context) {
        super(context);
    }

    ScrollDispatcher scrollDispatcher = new ScrollDispatcher();

    public void addOnScrollListener(OnScrollListener l)
    {
    	scrollDispatcher.addListener(l);
    }
  
    
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	
        // Field initialisers run only after the superclass constructor returns, so any scroll
        // callback made during construction sees null here.
        if(scrollDispatcher != null)
        {
        	scrollDispatcher.dispatchScroll(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
    

    public static class ScrollDispatcher
    {
    	
    	public ScrollDispatcher()
    	{
    		listeners = new ArrayList<OnScrollListener>();
    	}
    	
    	List<OnScrollListener> listeners;
    	public void addListener(OnScrollListener l) 
    	{
    		listeners.add(l);
    	}
    	
        public void dispatchScroll(int l, int t, int oldl, int oldt)
        {
        	// Does nothing when there are no listeners, and skips null entries.
        	if(listeners == null || listeners.size() == 0 ) return;
        	
        	for(int i=0; i < listeners.size(); i++)
        	{
        		if(listeners.get(i) != null) listeners.get(i).onScrolled(l, t, oldl, oldt);
        	}        	
        }
        
    };
    
    public interface OnScrollListener
    {
    	/**
    	 * l and t are the new horizontal and vertical offsets, and oldl and oldt the previous
    	 * ones, as passed to onScrollChanged.
    	 */
    	public void onScrolled(int l, int t, int oldl, int oldt);    	
    }
   

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}

/*
 * Adapts a list of icon-and-label menu entries for an AdapterView and highlights one selected
 * entry. Callers set the selected position with setSelectedIndex, getView then paints that row
 * differently, and item ids are simply the positions.
 */
package com.pellatec.survey.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

 public class ToolMenuAdapter extends BaseAdapter
  {
    private Context context;
    private ArrayList<ToolMenuItem> items;
    /**
     * -1 means no entry is selected, since no position can match it.
     */
    private int selectedIndex = -1;
 
    public ToolMenuAdapter(Context c, ArrayList<ToolMenuItem> list)
    {
      context = c;
      // The adapter keeps the caller's list itself, so later changes to it appear on the next
      // refresh.
      items = list;
    }
    
    //选中的menu项
    public void setSelectedIndex(int index){
    	this.selectedIndex = index;
    }
 
    @Override
    public int getCount()
    {
      return items.size();
    }
    
    @Override
    public Object getItem(int index)
    {
      return items.get(index);
    }
 
    @Override
    public long getItemId(int index)
    {
      return index;
    }
    
	@SuppressWarnings("deprecation")
	@Override
    public View getView(int index, View view, ViewGroup arg2)
    {
      // Recycled views carry their ViewHolder as the tag, so the child lookups run only when a row
      // is first inflated.
      ViewHolder holder = null;
      
      if(view == null) {
          view = LayoutInflater.from(context).inflate(R.layout.layout_tool_menu_item, arg2, false);
          holder = new ViewHolder();
          holder.iconView = (ImageView) view.findViewById(R.id.img_item);
          holder.labelView = (TextView) view.findViewById(R.id.text_label);
          holder.backgroundView = view.findViewById(R.id.layout_backgroud);
          view.setTag(holder);
      }else
          holder = (ViewHolder) view.getTag();
    		
      holder.labelView.setText(items.get(index).label);
      holder.iconView.setImageBitmap(items.get(index).icon);
      
      // Both branches set the background because a recycled row may still hold the highlight from
      // another position.
      if(this.selectedIndex == index)
    	  holder.backgroundView.setBackgroundColor(0xffffff00);
      else
    	  holder.backgroundView.setBackgroundColor(0xffffffff);
      
      return view;
    }
 
    private class ViewHolder {
      ImageView iconView;
      TextView labelView;
      View backgroundView;
    }

    public int getSelectedIndex() {
      return selectedIndex;
    }
    
    public static class ToolMenuItem
    {
    	Bitmap icon;
        String label;
    }
  }

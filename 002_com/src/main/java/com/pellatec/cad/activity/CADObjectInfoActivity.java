/*
 * Shows the selected drawing element's type, layer, colour and extra properties, and lets the user
 * recolour it. The selection is fetched from CadDrawing on each call, so onCreate and
 * applyLayerColor both act on whatever is selected at that moment. showObjectInfo fills the view,
 * adds a "by layer" button beside the colour field and adds one row per property. applyLayerColor
 * writes the new colour and saves the drawing.
 */
package com.pellatec.cad.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutColor;
import com.pellatec.base.widget.GeoValueView48;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementRef;
import com.pellatec.project.CodeEntry;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

/**
 * 
 * 功能描述：图元明细
 */ 
public class CADObjectInfoActivity extends GeoBaseActivity {
	/**
	 * Only CadEntity selections are changed; any other element, or no selection, is ignored. The
	 * drawing is saved to the database right after the colour is set.
	 */
	final void applyLayerColor(int col_one) {
		ElementRef ref = CadDrawing.getInstance().getSelection();
		if(ref == null || ref.element == null
				|| ref.element instanceof CadEntity == false) {
			return;
		}
		
		// 应用颜色
		((CadEntity)ref.element).setColor(col_one);
		CadDrawing.getInstance().saveToDatabase();
	}

	private int dpToPx(int dp) {
		return (int)AppUtils.dpToPx(this, dp);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cad_object_info);
		
		ElementRef ref = CadDrawing.getInstance().getSelection();
		if(ref == null || ref.element == null) {
			this.showMessage(this.getString(R.string.toast_no_selected_element));
		} else {
			showObjectInfo(ref);
		}
		
		setClickListener(R.id.button_ufo_back, new ObjectInfoCloseListener(this));
	}
	
	private void showObjectInfo(ElementRef ref) {
		GeoTextViewLayoutColor tag = findViewById(R.id.textView_layer_color);
		tag.setOnColorChangeListener(new ObjectInfoCallback(this));
		
		// “by layer”按钮：
		View layerView = new TextView(this);
		((TextView)layerView).setText("by layer");
		// The button gets 8 dp side padding and 4 dp top and bottom padding. The same values are
		// reused as its margins below.
		int padLr = (int)AppUtils.dpToPx(this, 8);
		int padTb = (int)AppUtils.dpToPx(this, 4);
		layerView.setPadding(padLr, padTb, padLr, padTb);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			       RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置边距
        layoutParams.setMargins(padLr, padTb, padLr, padTb);
        // 设置视图在父布局中的位置为右端
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 应用布局参数到视图
        layerView.setLayoutParams(layoutParams);
        layerView.setBackgroundResource(R.drawable.selector_cad_menu_bg);
        
        // The click listener is handed the colour field that the button sits in.
        layerView.setOnClickListener(new LayerColorClickListener(this, tag));
        
        tag.setExtraView(layerView);
        
        // 图层
        setTextValue(R.id.value_entity_type, ref.element.getEntityType().getDisplayName());
		setTextValue(R.id.value_layer, ref.layer.getName());
		if(ref.element instanceof CadEntity) {
			int color = ((CadEntity)ref.element).getColor();
			// An entity colour of 0 is displayed as the layer's colour. The entity's stored value
			// is not changed here.
			if(color == 0) {
				// 图元的图层
				color = ref.layer.getColor();
			}
			setTextValue(R.id.textView_layer_color, String.valueOf(color));
		} else {
			// Elements that are not CadEntity have no colour to show or edit, so the field is
			// hidden.
			setViewVisibility(R.id.textView_layer_color, View.GONE);
		}
		
		// 附加属性
		LinearLayout parent = this.findViewById(R.id.layout_info_content);
		// The container is cleared first so that repeated calls do not stack rows.
		parent.removeAllViews();
		if(ref.element instanceof CadEntity == false) {
			return;
		}
		for(CodeEntry code : ((CadEntity)ref.element).getProperties()) {
			// A property with an empty code still gets its row, with an 8 dp spacer before it. For
			// example, properties A, blank, B produce rows A, spacer, blank, B.
			if(code.code == null || code.code.isEmpty()) {
				View space = new View(this);
				space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(8)));
				parent.addView(space);
			}
			GeoValueView48 view = new GeoValueView48(this);
			view.setLabel(code.name);
			view.setText(code.code);
			
			parent.addView(view);
		}
	}
}

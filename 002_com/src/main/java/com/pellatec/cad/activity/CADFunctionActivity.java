/*
 * Runs the CAD screen: a DxfLayerView map plus button panels for drawing entities, running
 * construction tools, measuring, deleting several items, importing and exporting files, and
 * handing points or objects to stakeout. Every button id goes to onClick. onClick first offers the
 * id to four dispatch helpers (add entity, tool, measure, multi-delete) and then to a long chain
 * of id comparisons. Map taps come in through a CadTapListener and screen range selections through
 * onRangeSelected; both turn screen points into coordinates or hits using the view's
 * ScreenTransform. Most state lives in shared singletons (CadDrawing, ToolManager, MeasureManager,
 * EditHistory, StakeoutManager), and each change is followed by the matching refresh method, which
 * redraws the map and updates the shared info text, search box and OK/back buttons.
 * setFunctionPanelMode chooses which bottom panel is visible, and onDestroy saves the drawing and
 * resets every singleton to its empty state.
 */
package com.pellatec.cad.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.gesture.ScreenTransform;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.PromptDialog;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.CadTextElement;
import com.pellatec.cad.DxfLayerView;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.LabeledPoint;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.NumberElement;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.TextElement;
import com.pellatec.cad.tools.EditHistory;
import com.pellatec.cad.tools.MeasureElement;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.cad.tools.ToolManager;
import com.pellatec.cad.three_dimensional.CAD3DActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.LayerSettingActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.PointDetailActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.stakeout.ObjectStakeoutSettingActivity;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button registered in onCreate and as the range-select
 * listener of its DxfLayerView. Package-visible methods such as onCadMapTap, addPointAtTouch,
 * handleMeasureTap and handleSelectObjectTap take screen points from the map.
 */
public class CADFunctionActivity extends GeoEventBaseActivity implements View.OnClickListener, DxfLayerView.RangeSelectListener
{

    /**
     * Set in onCreate. Every refresh method and tap handler calls invalidate or
     * getScreenMapConvert on it, so none of them may run before onCreate has assigned it.
     */
    DxfLayerView dxfLayerView = null;
    /**
     * Read from the "ReturnToSurveyMain" extra. When true, starting a point or object stakeout
     * finishes this activity instead of opening UFOStakeoutActivity.
     */
    private boolean returnToSurveyMain = false;
    /**
     * Read from the "mode" intent extra, defaulting to 0. A value of 1 turns the screen into a
     * picker. The object stakeout button becomes OK and returns the selected polyline's vertices
     * with result 998. The point stakeout button is hidden, and its branch in onClick only
     * finishes.
     */
    private int mode = 0;
    /**
     * Created with this activity at field initialisation, but not attached to the map until
     * onCreate passes it to setOnMapClickListener.
     */
    private DxfLayerView.MapClickListener mapClickListener = new CadTapListener(this);
    /**
     * Holds the last value given to setFunctionPanelMode: 0 main, 1 draw, 2 select point, 3 select
     * object, 4 tools or measure, 5 multi-delete, 6 add point. The order follows the layouts that
     * method shows.
     */
    int functionMode = 0;
    private final int reqCodeA = 3;
    private final int reqCodeB = 4;

    /**
     * Shows an icon above the button's text. A missing button is silently ignored.
     */
    protected void setButtonTopIcon(int buttonId, int iconResId) {
        Button btn = (Button) findViewById(buttonId);
        if (btn == null) return;
        Drawable icon = getResources().getDrawable(iconResId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its intrinsic size first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        btn.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Returns the name of the last point in StakeoutManager's list, or an empty string when the
     * list is empty. refreshToolsPanel uses it to prefill text input.
     */
    private String getLastPointName() {
        ArrayList<CadPoint> pts = StakeoutManager.getInstance().getPoints();
        return pts.size() > 0 ? pts.get(pts.size() - 1).name : "";
    }

    /**
     * The focus listener gets both the activity and the search box, so focus changes on the box
     * can act on this screen.
     */
    private void initSearchFocusListener() {
        EditText editText = (EditText) findViewById(R.id.edit_cad_search_point);
        editText.setOnFocusChangeListener(new SearchFocusListener(this, editText));
    }

    /**
     * Reads the search box and decides what the text means from the current state, in priority
     * order. First, an active tool that wants a length, number or text. Second, a CadDrawing
     * entity whose current element is text. Otherwise it starts a background point or object
     * search. A tool waiting for any other element type also falls through to the search.
     */
    private void submitSearchInput() {
        EditText editText = (EditText) findViewById(R.id.edit_cad_search_point);
        String text = editText.getText().toString().trim();
        // In the tool branches the typed value becomes a LengthElement, NumberElement or
        // TextElement added to the active tool, and then the tools panel is refreshed.
        if (ToolManager.getInstance().hasTool()) {
            ElementType type = ToolManager.getInstance().elementType();
            if (type == ElementType.ELEMENT_TYPE_LENGTH) {
                try {
                    // If parsing or adding throws, the exception skips the add and the refresh.
                    // The finally block still hides the keyboard, and the method returns without
                    // searching.
                    double value = GeoUtils.parseDoubleSafe(text);
                    LengthElement length = new LengthElement();
                    length.length = value;
                    ToolManager.getInstance().addElement(length);
                    refreshToolsPanel();
                } catch (Exception e) {
                } finally {
                    hideKeyboard();
                }
                // Returning here keeps tool input from reaching the object search below. The
                // number and text branches end the same way.
                return;
            } else if (type == ElementType.ELEMENT_TYPE_NUMBER) {
                try {
                    int count = GeoUtils.parseIntSafe(text);
                    NumberElement num = new NumberElement();
                    num.value = count;
                    ToolManager.getInstance().addElement(num);
                    refreshToolsPanel();
                } catch (Exception e) {
                } finally {
                    hideKeyboard();
                }
                return;
            } else if (type == ElementType.ELEMENT_TYPE_TEXT) {
                // Unlike the numeric branches, the text element takes the untrimmed box content
                // and accepts an empty string.
                TextElement textElement = new TextElement();
                textElement.text = editText.getText().toString();
                ToolManager.getInstance().addElement(textElement);
                refreshToolsPanel();
                hideKeyboard();
                return;
            }
        } else if (CadDrawing.getInstance().hasCurrentEntity() && CadDrawing.getInstance().getCurrentElementType() == ElementType.ELEMENT_TYPE_TEXT) {
            TextElement textElement = new TextElement();
            textElement.text = editText.getText().toString();
            // Empty text is refused with a toast. The keyboard stays open so the user can keep
            // typing.
            if (textElement.text.isEmpty()) {
                showMessage(getString(R.string.toast_input_can_not_none));
                return;
            }
            // The text height is 14sp converted to pixels and then to a map length through the
            // view's screen transform. The label therefore starts at a readable size for the
            // current zoom.
            textElement.height = dxfLayerView.getScreenMapConvert().toWorldLength(AppUtils.spToPx(this, 14));
            CadDrawing.getInstance().currentEntityMatches(textElement);
            refreshDrawingPanel();
            hideKeyboard();
            return;
        }
        // searchPending stops a second FindObjectTask thread from starting while one is
        // outstanding. Taps made while it is true do nothing, and this method never resets it.
        if (!this.searchPending) {
            this.searchPending = true;
            new Thread(new FindObjectTask(this, text)).start();
        }
    }

    /**
     * Builds a dialog with three point-style buttons and only a cancel action. One
     * ModeDialogClickListener serves all three buttons; it receives the second and third buttons
     * and the dialog so it can tell which was pressed and close the dialog.
     */
    private void showPointStyleDialog() {
        View dlgView = LayoutInflater.from(this).inflate(R.layout.layout_layer_point_style_select, null);
        Button modeA = (Button) dlgView.findViewById(R.id.btn_point_style_0);
        Button modeB = (Button) dlgView.findViewById(R.id.btn_point_style_1);
        Button modeC = (Button) dlgView.findViewById(R.id.btn_point_style_2);
        PromptDialog dialog = new GeoDialogHelper(this, dlgView, getString(R.string.btn_layer_point_style), null, getString(R.string.button_cancel)).build();
        ModeDialogClickListener listener = new ModeDialogClickListener(this, modeB, modeC, dialog);
        modeA.setOnClickListener(listener);
        modeB.setOnClickListener(listener);
        modeC.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Syncs the bottom info line and input controls with CadDrawing's current entity, then redraws
     * the map. With no current entity, every input control is hidden and the info text is cleared.
     */
    private void refreshDrawingPanel() {
        dxfLayerView.invalidate();
        if (CadDrawing.getInstance().hasCurrentEntity()) {
            setViewVisibility(R.id.text_cad_info, View.VISIBLE);
            ElementType type = CadDrawing.getInstance().getCurrentElementType();
            // ELEMENT_TYPE_NULL means the current step takes no typed input, so the search box,
            // its focus helper and the search button are hidden.
            if (type != ElementType.ELEMENT_TYPE_NULL) {
                setViewVisibility(R.id.edit_cad_search_point, View.VISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.VISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.VISIBLE);
            } else {
                setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
            }
            // The pick-from-point-library button only makes sense when the entity is waiting for a
            // point.
            if (type == ElementType.ELEMENT_TYPE_POINT) {
                setViewVisibility(R.id.button_cad_select_point, View.VISIBLE);
            } else {
                setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
            }
            // Text input starts from an empty box rather than leftover search text.
            if (type == ElementType.ELEMENT_TYPE_TEXT) {
                setTextValue(R.id.edit_cad_search_point, "");
            }
            // Focus moves to the helper view, which takes it off the search box, before the input
            // type is changed.
            findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
            updateSearchInputType(type);
            // OK is enabled only when CadDrawing reports the entity can be committed. Back is
            // enabled only when the entity already has points.
            if (CadDrawing.getInstance().canCommitEntity()) {
                setViewEnabled(R.id.button_draw_ok, true);
            } else {
                setViewEnabled(R.id.button_draw_ok, false);
            }
            if (CadDrawing.getInstance().currentEntityHasPoints()) {
                setViewEnabled(R.id.button_draw_back, true);
            } else {
                setViewEnabled(R.id.button_draw_back, false);
            }
            // This check runs after the type-based toggles on purpose. A complete entity overrides
            // them, hiding every input control and showing the finished text instead of the step
            // description.
            if (CadDrawing.getInstance().isCurrentEntityComplete()) {
                setTextValue(R.id.text_cad_info, getString(R.string.cad_entity_state_finish));
                setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
            } else {
                setTextValue(R.id.text_cad_info, CadDrawing.getInstance().getCurrentEntityDescription(this));
            }
        } else {
            setTextValue(R.id.text_cad_info, "");
            setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
        }
    }

    /**
     * Same role as refreshDrawingPanel, but driven by MeasureManager. While a measure tool exists,
     * every input control is shown and input is always treated as a point.
     */
    private void refreshMeasurePanel() {
        dxfLayerView.invalidate();
        if (MeasureManager.getInstance().hasTool()) {
            setViewVisibility(R.id.text_cad_info, View.VISIBLE);
            setViewVisibility(R.id.edit_cad_search_point, View.VISIBLE);
            setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.VISIBLE);
            setViewVisibility(R.id.button_cad_select_point, View.VISIBLE);
            setViewVisibility(R.id.button_cad_search_point, View.VISIBLE);
            findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
            // isFinished enables OK. isComplete is checked separately below, and when it holds,
            // CADMeasureInfoActivity opens on its own.
            if (MeasureManager.getInstance().isFinished()) {
                setViewEnabled(R.id.button_draw_ok, true);
            } else {
                setViewEnabled(R.id.button_draw_ok, false);
            }
            if (MeasureManager.getInstance().hasElements()) {
                setViewEnabled(R.id.button_draw_back, true);
            } else {
                setViewEnabled(R.id.button_draw_back, false);
            }
            // While the measurement is incomplete, the hint and icon come from the active measure
            // tool.
            if (!MeasureManager.getInstance().isComplete()) {
                updateSearchInputType(ElementType.ELEMENT_TYPE_POINT);
                setTextValue(R.id.text_cad_info, MeasureManager.getInstance().getHint(this));
                setInfoIcon(MeasureManager.getInstance().getIconResId());
            } else {
                setTextValue(R.id.text_cad_info, getString(R.string.cad_entity_state_finish));
                Intent intent = new Intent(this, CADMeasureInfoActivity.class);
                // The info screen is opened for result with code 113. onActivityResult does not
                // test this code, but any result of 1234 clears the measurement there.
                startActivityForResult(intent, 113);
            }
        } else {
            setTextValue(R.id.text_cad_info, "");
            setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
        }
    }

    /**
     * Maps the eight construction-tool buttons to tool entity types. On a match it starts that
     * tool in ToolManager, refreshes the tools panel and switches to panel mode 4. It returns
     * false for any other id so onClick can keep dispatching.
     */
    private boolean handleToolClick(int viewId) {
        EntityType etype = EntityType.ENTITY_TYPE_NULL;
        boolean handled = false;
        switch (viewId) {
            case R.id.button_cad_tools_int2dist:
                etype = EntityType.ENTITY_TYPE_TOOLS_INT_2_DIST;
                handled = true;
                break;
            case R.id.button_cad_tools_int4point:
                etype = EntityType.ENTITY_TYPE_TOOLS_INT_4_POINTS;
                handled = true;
                break;
            case R.id.button_cad_tools_int_object:
                etype = EntityType.ENTITY_TYPE_TOOLS_INTERSECT_OBJECT;
                handled = true;
                break;
            case R.id.button_cad_tools_dist_offset:
                etype = EntityType.ENTITY_TYPE_TOOLS_DIST_OFFSET;
                handled = true;
                break;
            case R.id.button_cad_tools_offset:
                etype = EntityType.ENTITY_TYPE_TOOLS_OFFSET;
                handled = true;
                break;
            case R.id.button_cad_tools_divide:
                etype = EntityType.ENTITY_TYPE_TOOLS_DIVIDE;
                handled = true;
                break;
            case R.id.button_cad_tools_measure:
                etype = EntityType.ENTITY_TYPE_TOOLS_MEASURE;
                handled = true;
                break;
            case R.id.button_cad_tools_invert:
                etype = EntityType.ENTITY_TYPE_TOOLS_INVERT;
                handled = true;
                break;
            default:
                break;
        }
        if (handled) {
            ToolManager.getInstance().setTool(etype);
            refreshToolsPanel();
            setFunctionPanelMode(4);
        }
        return handled;
    }

    /**
     * Reads the configured point style and shows the matching icon on the style button. Style 1
     * and style 2 have their own icons; 0 and every other value get icon 0.
     */
    final void updatePointStyleIcon() {
        int style = SystemConfig.getInstance().getLayerPointStyle();
        int resId = R.drawable.icon_cad_point_style_0;
        if (style == 1) {
            resId = R.drawable.icon_cad_point_style_1;
        } else if (style == 2) {
            resId = R.drawable.icon_cad_point_style_2;
        }
        setButtonTopIcon(R.id.button_cad_layer_point_style, resId);
    }

    /**
     * Syncs the info line and input controls with ToolManager and redraws the map. Besides
     * ELEMENT_TYPE_NULL, ELEMENT_TYPE_SELECT_SOL also hides typed input, since that step is
     * satisfied by tapping.
     */
    private void refreshToolsPanel() {
        dxfLayerView.invalidate();
        if (ToolManager.getInstance().hasTool()) {
            setViewVisibility(R.id.text_cad_info, View.VISIBLE);
            ElementType current = ToolManager.getInstance().elementType();
            if ((current == ElementType.ELEMENT_TYPE_NULL) || (current == ElementType.ELEMENT_TYPE_SELECT_SOL)) {
                setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
            } else {
                setViewVisibility(R.id.edit_cad_search_point, View.VISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.VISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.VISIBLE);
            }
            // Only a tool step that wants a point shows the pick-from-library button.
            if (current == ElementType.ELEMENT_TYPE_POINT) {
                setViewVisibility(R.id.button_cad_select_point, View.VISIBLE);
            } else {
                setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
            }
            // A text step is prefilled with the last stakeout point's name. For example, if the
            // list ends with a point named "P12", the box shows "P12" ready to accept or edit.
            if (current == ElementType.ELEMENT_TYPE_TEXT) {
                String lastName = getLastPointName();
                setTextValue(R.id.edit_cad_search_point, lastName);
            }
            findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
            updateSearchInputType(current);
            // The hint and icon come from the active tool, so they change as the tool moves from
            // one required element to the next.
            setTextValue(R.id.text_cad_info, ToolManager.getInstance().getHint(this));
            setInfoIcon(ToolManager.getInstance().iconId());
        } else {
            setTextValue(R.id.text_cad_info, "");
            setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
            setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
            setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
        }
    }

    /**
     * Truncates the float result. For example, 40dp at a density of 2.75 gives 110.0 and then 110.
     */
    private int dpToPx(int dp) {
        return (int) AppUtils.dpToPx(this, dp);
    }

    /**
     * Treats the four menu layouts (data, draw, measure, modify) as mutually exclusive dropdowns.
     * The others are hidden, all four menu icons are reset to unselected, and then the target is
     * toggled. Tapping the same menu button twice opens and then closes its layout.
     */
    private void toggleFunctionLayout(int targetLayoutId) {
        if (targetLayoutId == R.id.layout_cad_function_data) {
            setViewVisibility(R.id.layout_cad_function_draw, View.GONE);
            setViewVisibility(R.id.layout_cad_function_measure, View.GONE);
            setViewVisibility(R.id.layout_cad_function_modify, View.GONE);
        } else if (targetLayoutId == R.id.layout_cad_function_draw) {
            setViewVisibility(R.id.layout_cad_function_data, View.GONE);
            setViewVisibility(R.id.layout_cad_function_measure, View.GONE);
            setViewVisibility(R.id.layout_cad_function_modify, View.GONE);
        } else if (targetLayoutId == R.id.layout_cad_function_measure) {
            setViewVisibility(R.id.layout_cad_function_data, View.GONE);
            setViewVisibility(R.id.layout_cad_function_draw, View.GONE);
            setViewVisibility(R.id.layout_cad_function_modify, View.GONE);
        } else if (targetLayoutId == R.id.layout_cad_function_modify) {
            setViewVisibility(R.id.layout_cad_function_data, View.GONE);
            setViewVisibility(R.id.layout_cad_function_draw, View.GONE);
            setViewVisibility(R.id.layout_cad_function_measure, View.GONE);
        }
        updateToolIcon(R.id.layout_cad_function_data, false);
        updateToolIcon(R.id.layout_cad_function_draw, false);
        updateToolIcon(R.id.layout_cad_function_measure, false);
        updateToolIcon(R.id.layout_cad_function_modify, false);
        // The target's own visibility is left untouched by the branches above, so this check sees
        // whether it was already open.
        View layout = findViewById(targetLayoutId);
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            updateToolIcon(targetLayoutId, false);
        } else {
            layout.setVisibility(View.VISIBLE);
            updateToolIcon(targetLayoutId, true);
        }
    }

    /**
     * Results are checked in this order: the object stakeout settings screen returning 100; the
     * point library returning data; any request finishing with 1234; file import returning 998;
     * and the 3D view returning 7866 with a reZoom flag. Unmatched results, a 1234 result, and an
     * import with an unsupported extension continue to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 100 result from the stakeout settings screen clears the selection and returns to the
        // main panel. It then opens object stakeout, or finishes when this screen was opened from
        // the survey main screen.
        if ((requestCode == WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode()) && (resultCode == 100)) {
            CadDrawing.getInstance().clearSelection();
            setFunctionPanelMode(0);
            if (!this.returnToSurveyMain) {
                Intent intent = new Intent(this, UFOStakeoutActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode());
                startActivity(intent);
            } else {
                super.finish();
            }
        } else {
            // The chosen library point is copied into a CadPoint and offered to every active
            // consumer. If a drawing entity, a tool and a measurement were all active, each would
            // receive it. This branch returns without calling super.
            if ((requestCode == FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode()) && (data != null)) {
                CadPoint pt = new CadPoint();
                pt.north = data.getDoubleExtra("point_N", 0.0D);
                pt.east = data.getDoubleExtra("point_E", 0.0D);
                pt.elevation = data.getDoubleExtra("point_Z", 0.0D);
                pt.name = data.getStringExtra("point_name");
                if (CadDrawing.getInstance().hasCurrentEntity()) {
                    addPointToDraw(pt);
                }
                if (ToolManager.getInstance().hasTool()) {
                    addPointToCadLayer(pt);
                }
                if (MeasureManager.getInstance().hasTool()) {
                    addPointToMeasure(pt);
                }
                return;
            } else if (resultCode == 1234) {
                MeasureManager.getInstance().clear();
                refreshMeasurePanel();
                CadDrawing.getInstance().setSelection(null);
            } else if ((requestCode == R.id.button_cad_dxf_import) && (resultCode == 998)) {
                // Without data there is no path to read, so the method returns without calling
                // super.
                if (data == null) {
                    return;
                }
                String rootPath = data.getStringExtra("RootPath");
                // The path is uppercased and checked for a substring. For example, "road.Dxf"
                // becomes "ROAD.DXF" and matches. A match shows the progress layout and runs a
                // SearchRunnable on a new thread.
                if ((rootPath.toUpperCase().contains(".DXF")) || (rootPath.toUpperCase().contains(".DWG")) || (rootPath.toUpperCase().contains(".XML"))) {
                        setViewVisibility(R.id.layout_import_progress, View.VISIBLE);
                        new Thread(new SearchRunnable(this, rootPath)).start();
                        return;
                }
            } else if ((requestCode == R.id.button_3d) && (resultCode == 7866) && (data != null) &&
                    (data.getBooleanExtra("reZoom", false))) {
                dxfLayerView.applyInitialExtent();
                dxfLayerView.invalidate();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each helper returns true when it consumed the id, and then the open menu layouts are hidden.
     * Ids none of them claim go through the nested inequality chain below, which works like a
     * switch with one branch per button.
     */
    @Override
    public void onClick(View v) {
        if (handleAddEntityClick(v.getId())) {
            hideFunctionLayouts();
            return;
        }
        if (handleToolClick(v.getId())) {
            hideFunctionLayouts();
            return;
        }
        if (handleMeasureClick(v.getId())) {
            hideFunctionLayouts();
            return;
        }
        if (handleMultiDeleteClick(v.getId())) {
            hideFunctionLayouts();
            return;
        }
        int btnId = v.getId();
        if (btnId != R.id.button_3d) {
            if (btnId != R.id.button_add_point_cancel) {
                if (btnId != R.id.button_add_point) {
                    if (btnId != R.id.button_cad_dxf_export) {
                        if (btnId != R.id.button_cad_layer) {
                            if (btnId != R.id.button_cad_dxf_import) {
                                if (btnId != R.id.button_cad_layer_point_style) {
                                    if (btnId != R.id.button_cad_data) {
                                        if (btnId != R.id.button_cad_draw) {
                                            if (btnId != R.id.button_cad_measure) {
                                                if (btnId != R.id.button_cad_tools) {
                                                    if (btnId != R.id.button_draw_back) {
                                                        if (btnId != R.id.button_draw_ok) {
                                                            if (btnId != R.id.button_draw_cancel) {
                                                                if (btnId != R.id.button_cad_select_point) {
                                                                    // After a search submit, focus moves to the helper
                                                                    // view so the search box stops holding focus.
                                                                    if (btnId == R.id.button_cad_search_point) {
                                                                        submitSearchInput();
                                                                        findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
                                                                    } else if (btnId != R.id.button_point_stakeout) {
                                                                        if (btnId != R.id.button_point_info) {
                                                                            if (btnId != R.id.button_point_delete) {
                                                                                if (btnId != R.id.button_object_stakeout) {
                                                                                    if (btnId != R.id.button_object_delete) {
                                                                                        if (btnId != R.id.button_object_info) {
                                                                                            if (btnId != R.id.button_object_layer) {
                                                                                                if (btnId != R.id.button_tools_cancel) {
                                                                                                    if (btnId != R.id.button_tools_ok) {
                                                                                                        if (btnId == R.id.button_tools_back) {
                                                                                                            // Back in the tools panel resets whichever of the
                                                                                                            // tool and the measurement is active, or both if
                                                                                                            // both are.
                                                                                                            if (ToolManager.getInstance().hasTool()) {
                                                                                                                ToolManager.getInstance().reset();
                                                                                                                refreshToolsPanel();
                                                                                                            }
                                                                                                            if (MeasureManager.getInstance().hasTool()) {
                                                                                                                MeasureManager.getInstance().clear();
                                                                                                                refreshMeasurePanel();
                                                                                                            }
                                                                                                        } else if (btnId == R.id.img_button_cur_location) {
                                                                                                            // Moves the map view to the current location.
                                                                                                            dxfLayerView.centerOnLocation();
                                                                                                        } else if (btnId == R.id.img_button_zoom_all) {
                                                                                                            // Zoom-all restores the map's initial extent and
                                                                                                            // redraws it.
                                                                                                            dxfLayerView.applyInitialExtent();
                                                                                                            dxfLayerView.invalidate();
                                                                                                        }
                                                                                                    } else {
                                                                                                        // With elements collected, OK finishes the tool and
                                                                                                        // returns to the main panel. The offset tool may
                                                                                                        // also be confirmed with no elements: then a null
                                                                                                        // element is added, and the cast selects the
                                                                                                        // addElement overload that takes a CadElement3.
                                                                                                        if (ToolManager.getInstance().hasElements()) {
                                                                                                            ToolManager.getInstance().finish();
                                                                                                            refreshToolsPanel();
                                                                                                            setFunctionPanelMode(0);
                                                                                                        } else if (ToolManager.getInstance().hasTool() &&
                                                                                                                (ToolManager.getInstance().toolType() == EntityType.ENTITY_TYPE_TOOLS_OFFSET)) {
                                                                                                            ToolManager.getInstance().addElement((CadElement3) null);
                                                                                                            refreshToolsPanel();
                                                                                                        }
                                                                                                        // A finished measurement opens the info screen with
                                                                                                        // a plain startActivity, so no result comes back
                                                                                                        // from this path.
                                                                                                        if (MeasureManager.getInstance().isFinished()) {
                                                                                                            Intent intent = new Intent(this, CADMeasureInfoActivity.class);
                                                                                                            startActivity(intent);
                                                                                                            refreshMeasurePanel();
                                                                                                        }
                                                                                                    }
                                                                                                } else {
                                                                                                    // Tools cancel clears the active tool and the active
                                                                                                    // measurement, then always returns to the main
                                                                                                    // panel.
                                                                                                    if (ToolManager.getInstance().hasTool()) {
                                                                                                        ToolManager.getInstance().setTool(EntityType.ENTITY_TYPE_NULL);
                                                                                                        refreshToolsPanel();
                                                                                                    }
                                                                                                    if (MeasureManager.getInstance().hasTool()) {
                                                                                                        MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_NULL);
                                                                                                        refreshMeasurePanel();
                                                                                                    }
                                                                                                    setFunctionPanelMode(0);
                                                                                                }
                                                                                            } else {
                                                                                                // The layer button on the object panel asks
                                                                                                // CadDrawing to sync its selection, then redraws the
                                                                                                // map.
                                                                                                CadDrawing.getInstance().syncSelection();
                                                                                                dxfLayerView.invalidate();
                                                                                            }
                                                                                        } else {
                                                                                            // Opens the details screen for the selected object.
                                                                                            Intent intent = new Intent(this, CADObjectInfoActivity.class);
                                                                                            startActivity(intent);
                                                                                        }
                                                                                    } else {
                                                                                        // Object delete and point delete share
                                                                                        // confirmDeleteObject, which asks before removing
                                                                                        // the selected element.
                                                                                        confirmDeleteObject(CadDrawing.getInstance().getSelectedEntity());
                                                                                    }
                                                                                } else if (this.mode == 1) {
                                                                                    CadEntity clickLine = (CadEntity) CadDrawing.getInstance().getSelectedEntity();
                                                                                    CadPolylineEntity polyLine = null;
                                                                                    if (clickLine != null) {
                                                                                        polyLine = (CadPolylineEntity) clickLine.getParent();
                                                                                    }
                                                                                    if (polyLine == null || polyLine.size() < 3) {
                                                                                        return;
                                                                                    }
                                                                                    // Each vertex's x, y and z go into parallel north,
                                                                                    // east and height arrays, following the north-is-x
                                                                                    // convention used throughout this class. For
                                                                                    // example, a four-vertex polyline returns
                                                                                    // SelectCount 4 and three arrays of length 4.
                                                                                    double[] posND = new double[polyLine.size()];
                                                                                    double[] posED = new double[polyLine.size()];
                                                                                    double[] posZD = new double[polyLine.size()];
                                                                                    for (int i = 0; i < polyLine.size(); i++) {
                                                                                        // Every polyline element is cast to Point3D.
                                                                                        Point3D p = (Point3D) polyLine.getElement(i);
                                                                                        posND[i] = p.x;
                                                                                        posED[i] = p.y;
                                                                                        posZD[i] = p.z;
                                                                                    }
                                                                                    Intent intent = new Intent();
                                                                                    intent.putExtra("SelectCount", polyLine.size());
                                                                                    intent.putExtra("NorthList", posND);
                                                                                    intent.putExtra("EastList", posED);
                                                                                    intent.putExtra("HeightList", posZD);
                                                                                    setResult(998, intent);
                                                                                    finish();
                                                                                } else {
                                                                                    // In normal mode the selected object goes to
                                                                                    // startStakeoutForObject, which picks between direct
                                                                                    // stakeout and the settings screen.
                                                                                    startStakeoutForObject(CadDrawing.getInstance().getSelectedEntity());
                                                                                }
                                                                            } else {
                                                                                confirmDeleteObject(CadDrawing.getInstance().getSelectedEntity());
                                                                            }
                                                                        } else {
                                                                            // Point info opens PointDetailActivity by id and
                                                                            // name. SimpleMode is true for any point that is not
                                                                            // a survey point.
                                                                            CadPoint pt = (CadPoint) CadDrawing.getInstance().getSelectedEntity();
                                                                            if (pt == null) {
                                                                                return;
                                                                            }
                                                                            Intent intent = new Intent();
                                                                            intent.setClass(this, PointDetailActivity.class);
                                                                            intent.putExtra("SimpleMode", pt.pointType != PointType.POINT_TYPE_SURVEY);
                                                                            intent.putExtra("PointID", pt.getId());
                                                                            intent.putExtra("PointName", pt.name);
                                                                            startActivity(intent);
                                                                        }
                                                                    } else if (this.mode == 1) {
                                                                        finish();
                                                                    } else {
                                                                        // The selected point becomes the stakeout target,
                                                                        // the selection is cleared and the main panel
                                                                        // returns. Then either point stakeout opens or, when
                                                                        // this screen came from the survey main screen, the
                                                                        // activity finishes.
                                                                        CadPoint item = (CadPoint) CadDrawing.getInstance().getSelectedEntity();
                                                                        StakeoutManager.getInstance().selectPoint(item);
                                                                        CadDrawing.getInstance().clearSelection();
                                                                        setFunctionPanelMode(0);
                                                                        if (!this.returnToSurveyMain) {
                                                                            Intent intent = new Intent(this, UFOStakeoutActivity.class);
                                                                            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
                                                                            startActivity(intent);
                                                                        } else {
                                                                            super.finish();
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Opens the point library in select mode. The chosen
                                                                    // point comes back in onActivityResult under this
                                                                    // request code.
                                                                    Intent intent = new Intent(this, PointLibraryActivity.class);
                                                                    intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                                                                    startActivityForResult(intent, FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
                                                                }
                                                            } else {
                                                                // Draw cancel starts a fresh point entity in place
                                                                // of the current one and returns to the main panel.
                                                                applyEntityType(EntityType.ENTITY_TYPE_POINT, true);
                                                                setFunctionPanelMode(0);
                                                            }
                                                        } else {
                                                            // Draw OK commits the current entity, clearing the
                                                            // search box first for text entities. It then goes
                                                            // back to point entry, so drawing always continues
                                                            // in point mode.
                                                            if (CadDrawing.getInstance().hasCurrentEntity()) {
                                                                if ((CadDrawing.getInstance().getCurrentEntity() instanceof CadTextElement)) {
                                                                    setTextValue(R.id.edit_cad_search_point, "");
                                                                }
                                                                CadDrawing.getInstance().commitEntity();
                                                                applyEntityType(EntityType.ENTITY_TYPE_POINT, true);
                                                            }
                                                            setFunctionPanelMode(0);
                                                        }
                                                    } else {
                                                        // Draw back calls canUndoCurrentEntity on the
                                                        // drawing, then refreshes the panel so the OK and
                                                        // back button states follow the entity.
                                                        CadDrawing.getInstance().canUndoCurrentEntity();
                                                        refreshDrawingPanel();
                                                    }
                                                } else {
                                                    // The four menu buttons toggle their dropdown
                                                    // layouts through toggleFunctionLayout.
                                                    toggleFunctionLayout(R.id.layout_cad_function_modify);
                                                }
                                            } else {
                                                toggleFunctionLayout(R.id.layout_cad_function_measure);
                                            }
                                        } else {
                                            toggleFunctionLayout(R.id.layout_cad_function_draw);
                                        }
                                    } else {
                                        toggleFunctionLayout(R.id.layout_cad_function_data);
                                    }
                                } else {
                                    // Point style closes any open menu before showing the style
                                    // dialog.
                                    hideFunctionLayouts();
                                    showPointStyleDialog();
                                }
                            } else {
                                // Import starts the file selector in the project's input folder
                                // with a single CAD format entry. The button id doubles as the
                                // request code, which onActivityResult matches together with
                                // result 998.
                                hideFunctionLayouts();
                                Intent intent = new Intent(this, FileSelectActivity.class);
                                ArrayList<String> formatlist = new ArrayList<String>();
                                formatlist.add(StringFormatter.format("%s(*.dxf,*.dwg)", getString(R.string.label_format_name_cad)));
                                intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
                                intent.putStringArrayListExtra("FileFormatList", formatlist);
                                startActivityForResult(intent, R.id.button_cad_dxf_import);
                            }
                        } else {
                            // Layer settings and export are plain launches with no result.
                            hideFunctionLayouts();
                            Intent intent = new Intent(this, LayerSettingActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        hideFunctionLayouts();
                        Intent intent = new Intent(this, CADExportActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The add-point button enters panel mode 6 and the cancel button leaves it.
                    setAddPointMode(true);
                }
            } else {
                setAddPointMode(false);
            }
        } else {
            // The 3D view is opened for result so a reZoom request can reset the 2D extent.
            Intent intent = new Intent(this, CAD3DActivity.class);
            startActivityForResult(intent, R.id.button_3d);
        }
    }

    /**
     * Inflates the layout and attaches the map listeners before anything can refresh. It applies
     * the picker-mode changes, registers every button with this activity, and finally starts a
     * point entity on the main panel. The style icon is set last, once the buttons exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_function);
        dxfLayerView = (DxfLayerView) findViewById(R.id.dxf_layer_view);
        dxfLayerView.setOnMapClickListener(this.mapClickListener);
        dxfLayerView.setRangeSelectListener(this);
        this.returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain", false);
        this.mode = getIntent().getIntExtra("mode", 0);
        // Picker mode relabels object stakeout as OK, gives it an icon with explicit bounds as
        // setCompoundDrawables needs, and hides point stakeout.
        if (this.mode == 1) {
            Button btnObjectStakeout = (Button) findViewById(R.id.button_object_stakeout);
            btnObjectStakeout.setText(R.string.button_ok);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_cad_layer_activated_white);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btnObjectStakeout.setCompoundDrawables(null, drawable, null, null);
            ((Button) findViewById(R.id.button_point_stakeout)).setVisibility(View.GONE);
        }
        setClickListener(R.id.button_add_polygon, this);
        setClickListener(R.id.button_add_poly_line, this);
        setClickListener(R.id.button_add_circle, this);
        setClickListener(R.id.button_add_arc, this);
        setClickListener(R.id.button_add_rect, this);
        setClickListener(R.id.button_add_rect_center, this);
        setClickListener(R.id.button_add_square, this);
        setClickListener(R.id.button_add_square_center, this);
        setClickListener(R.id.button_add_circle_3p, this);
        setClickListener(R.id.button_add_text, this);
        setClickListener(R.id.button_add_point, this);
        setClickListener(R.id.button_add_point_cancel, this);
        setClickListener(R.id.button_add_spline_curves, this);
        // The spline button keeps its listener but is hidden, so spline drawing cannot be reached
        // from this layout.
        setViewVisibility(R.id.button_add_spline_curves, View.GONE);
        setClickListener(R.id.button_cad_data, this);
        setClickListener(R.id.button_cad_draw, this);
        setClickListener(R.id.button_cad_measure, this);
        setClickListener(R.id.button_cad_tools, this);
        setClickListener(R.id.button_cad_layer, this);
        setClickListener(R.id.button_cad_dxf_import, this);
        setClickListener(R.id.button_cad_dxf_export, this);
        setClickListener(R.id.button_cad_layer_point_style, this);
        setClickListener(R.id.button_draw_back, this);
        setClickListener(R.id.button_draw_ok, this);
        setClickListener(R.id.button_draw_cancel, this);
        setClickListener(R.id.button_cad_select_point, this);
        setClickListener(R.id.button_cad_search_point, this);
        setClickListener(R.id.button_point_stakeout, this);
        setClickListener(R.id.button_point_delete, this);
        setClickListener(R.id.button_point_info, this);
        setClickListener(R.id.button_point_distance, this);
        setClickListener(R.id.button_point_distance_object, this);
        setClickListener(R.id.button_object_stakeout, this);
        setClickListener(R.id.button_object_delete, this);
        setClickListener(R.id.button_object_info, this);
        setClickListener(R.id.button_object_layer, this);
        setClickListener(R.id.button_cad_tools_int2dist, this);
        setClickListener(R.id.button_cad_tools_int4point, this);
        setClickListener(R.id.button_cad_tools_int_object, this);
        setClickListener(R.id.button_cad_tools_dist_offset, this);
        setClickListener(R.id.button_cad_tools_offset, this);
        setClickListener(R.id.button_cad_tools_divide, this);
        setClickListener(R.id.button_cad_tools_measure, this);
        setClickListener(R.id.button_cad_tools_invert, this);
        setClickListener(R.id.button_tools_back, this);
        setClickListener(R.id.button_tools_cancel, this);
        setClickListener(R.id.button_tools_ok, this);
        setClickListener(R.id.button_cad_measure_angle, this);
        setClickListener(R.id.button_cad_measure_area, this);
        setClickListener(R.id.button_3d, this);
        setClickListener(R.id.img_button_zoom_all, this);
        setClickListener(R.id.img_button_cur_location, this);
        setClickListener(R.id.button_multi_delete, this);
        setClickListener(R.id.button_multi_delete_redo, this);
        setClickListener(R.id.button_multi_delete_cancel, this);
        setClickListener(R.id.button_multi_delete_undo, this);
        setClickListener(R.id.button_multi_delete_ok, this);
        setClickListener(R.id.button_multi_delete_select_invert, this);
        setClickListener(R.id.img_button_range_select, this);
        // The screen opens in point-entry mode with the main panel, the same state draw OK and
        // draw cancel return to.
        applyEntityType(EntityType.ENTITY_TYPE_POINT, true);
        setFunctionPanelMode(0);
        // The back button gets its own FinishClickListener rather than going through onClick.
        setClickListener(R.id.button_ufo_back, new FinishClickListener(this));
        initSearchFocusListener();
        updatePointStyleIcon();
    }

    /**
     * Saves the drawing to the database while the current entity still exists, then resets every
     * shared singleton. The next CAD screen therefore starts with no entity, selection, pending
     * polygon, tool, measurement or edit history.
     */
    @Override
    protected void onDestroy() {
        CadDrawing.getInstance().saveToDatabase();
        CadDrawing.getInstance().startEntity(EntityType.ENTITY_TYPE_NULL);
        CadDrawing.getInstance().setSelection(null);
        CadDrawing.getInstance().clearPendingPolygon();
        ToolManager.getInstance().setTool(EntityType.ENTITY_TYPE_NULL);
        MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_NULL);
        EditHistory.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Receives a PointSavedEvent and shows a toast made of the saved-point text followed by the
     * event's point name.
     */
    public void onEventMainThread(MeasureElement.PointSavedEvent event) {
        showMessage(getString(R.string.toast_cad_save_point) + event.name);
    }

    /**
     * Closes all four menu dropdowns and sets their menu icons to the unselected version.
     */
    final void hideFunctionLayouts() {
        setViewVisibility(R.id.layout_cad_function_data, View.GONE);
        setViewVisibility(R.id.layout_cad_function_draw, View.GONE);
        setViewVisibility(R.id.layout_cad_function_measure, View.GONE);
        setViewVisibility(R.id.layout_cad_function_modify, View.GONE);
        updateToolIcon(R.id.layout_cad_function_data, false);
        updateToolIcon(R.id.layout_cad_function_draw, false);
        updateToolIcon(R.id.layout_cad_function_measure, false);
        updateToolIcon(R.id.layout_cad_function_modify, false);
    }
    /**
     * Set to true in submitSearchInput before a FindObjectTask thread starts. No method in this
     * class sets it back to false.
     */
    boolean searchPending = false;
    /**
     * The lint suppression silences the warning about a non-static Handler holding its activity.
     * The handler is bound to this activity at construction.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new CadMessageHandler(this);

    /**
     * Feeds a point to the active tool as a Point3D with x from north, y from east and z from
     * elevation. Without an active tool it does nothing.
     */
    void addPointToCadLayer(CadPoint point) {
        if (ToolManager.getInstance().hasTool()) {
            Point3D pt = new Point3D();
            pt.y = point.east;
            pt.x = point.north;
            pt.z = point.elevation;
            ToolManager.getInstance().addElement(pt);
            refreshToolsPanel();
            dxfLayerView.invalidate();
        }
    }

    /**
     * Puts a 40dp square icon at the start of the info line. If loading throws, for example for a
     * missing resource id, the info line is shown with no icon.
     */
    private void setInfoIcon(int resId) {
        TextView infoView = (TextView) findViewById(R.id.text_cad_info);
        try {
            Drawable icon = getResources().getDrawable(resId);
            int size = dpToPx(40);
            icon.setBounds(0, 0, size, size);
            infoView.setCompoundDrawables(icon, null, null, null);
        } catch (Exception ignored) {
            infoView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Enabling shows panel mode 6 with a location prompt. Disabling returns to the main panel and
     * hides and clears the info line.
     */
    private void setAddPointMode(boolean enable) {
        if (enable) {
            setFunctionPanelMode(6);
            hideFunctionLayouts();
            setViewVisibility(R.id.text_cad_info, View.VISIBLE);
            setInfoIcon(R.drawable.icon_cad_point);
            setTextValue(R.id.text_cad_info, getString(R.string.text_select_location));
        } else {
            setFunctionPanelMode(0);
            setViewVisibility(R.id.text_cad_info, View.GONE);
            setTextValue(R.id.text_cad_info, "");
        }
    }

    /**
     * Returns false only for a null element. Otherwise the element becomes the stakeout
     * controller's target. Labels, rays and xlines skip the settings screen: the controller is set
     * inactive and object stakeout opens, or the activity finishes when it came from the survey
     * main screen. Other objects open the settings screen for result, and its 100 result is
     * handled in onActivityResult.
     */
    private boolean startStakeoutForObject(CadElement element) {
        if (element == null) return false;
        StakeoutController.getInstance().setTarget(element);
        if (element.isLabel() || element.getEntityType() == EntityType.ENTITY_TYPE_CAD_RAY || element.getEntityType() == EntityType.ENTITY_TYPE_CAD_XLINE) {
            CadDrawing.getInstance().clearSelection();
            StakeoutController.getInstance().setActive(false);
            setFunctionPanelMode(0);
            if (!returnToSurveyMain) {
                Intent intent = new Intent(this, UFOStakeoutActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode());
                startActivity(intent);
            } else {
                super.finish();
            }
        } else {
            Intent intent = new Intent(this, ObjectStakeoutSettingActivity.class);
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode());
            startActivityForResult(intent, WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode());
        }
        return true;
    }

    /**
     * The distance-to-object tool takes only its first point here. Once it has any element,
     * further points are refused, because the object comes from an entity tap in handleMeasureTap.
     */
    void addPointToMeasure(CadPoint point) {
        if (!MeasureManager.getInstance().hasTool()) return;
        if (MeasureManager.getInstance().getTool().getEntityType() == EntityType.ENTITY_TYPE_MEASURE_DISTANCE_OBJECT && MeasureManager.getInstance().hasElements()) return;
        // Unlike the tool path, the measurement keeps the point's name as its label.
        LabeledPoint pt = new LabeledPoint();
        pt.y = point.east;
        pt.x = point.north;
        pt.z = point.elevation;
        pt.label = point.name;
        MeasureManager.getInstance().addElement(pt);
        refreshMeasurePanel();
        dxfLayerView.invalidate();
    }

    /**
     * Hides the soft keyboard using the search box's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.edit_cad_search_point)).getWindowToken(), 0);
    }

    /**
     * Confirmation uses the same message for points and objects. The element is passed to
     * DeleteConfirmListener, which runs when the dialog is answered.
     */
    private void confirmDeleteObject(CadElement element) {
        GeoDialogHelper dlg = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_delete_coor_point, R.string.button_ok, R.string.button_cancel);
        dlg.setCallback(new DeleteConfirmListener(this, element));
        dlg.show2();
    }

    /**
     * Shows the active selection count after a prefix. For example, three tracked items show the
     * prefix followed by "3". Undo and redo are enabled to match EditHistory.
     */
    private void refreshMultiSelectInfo() {
        setTextValue(R.id.text_cad_info, getString(R.string.toast_cur_selected_items) + EditHistory.getInstance().countActive());
        setViewEnabled(R.id.button_multi_delete_redo, EditHistory.getInstance().canRedo());
        setViewEnabled(R.id.button_multi_delete_undo, EditHistory.getInstance().canUndo());
    }

    /**
     * With create true, a new entity of the type is started first. OK and cancel are enabled for
     * any non-point entity that already has points. refreshDrawingPanel then recomputes OK from
     * canCommitEntity whenever an entity exists, so the value set here only sticks when there is
     * none.
     */
    private void applyEntityType(EntityType type, boolean create) {
        boolean canNext = false;
        if (create) CadDrawing.getInstance().startEntity(type);
        if ((type != EntityType.ENTITY_TYPE_POINT) && (CadDrawing.getInstance().currentEntityHasPoints())) {
            canNext = true;
        }
        setViewEnabled(R.id.button_draw_ok, canNext);
        setViewEnabled(R.id.button_cad_cancel, canNext);
        refreshDrawingPanel();
        setInfoIcon(CadDrawing.getInstance().getCurrentIconResource());
    }

    /**
     * When the active tool needs an object, the tap is hit-tested against the drawing. A miss
     * leaves the tool's object unchanged but still refreshes the panel. Otherwise the tap resolves
     * to a point and goes to the tool.
     */
    void onCadMapTap(PointF tapPoint) {
        if (ToolManager.getInstance().needsObject()) {
            ElementRef es = CadDrawing.getInstance().hitEntity(tapPoint, dxfLayerView.getScreenMapConvert());
            if (es != null) {
                ToolManager.getInstance().setObject((CadEntity) es.element);
            }
            refreshToolsPanel();
            dxfLayerView.invalidate();
        } else {
            // With every lookup enabled, findPointAt falls back to the raw tap coordinate, so a
            // tap anywhere yields a point.
            CadPoint pt = findPointAt(tapPoint, true, true, true);
            if (pt != null) addPointToCadLayer(pt);
        }
    }

    /**
     * Maps the eleven shape and text buttons to entity types and starts drawing that type. The
     * type starts as ENTITY_TYPE_POINT, but every matched button replaces it, so a match always
     * ends in draw panel mode 1.
     */
    private boolean handleAddEntityClick(int btnId) {
        boolean matched = false;
        EntityType type = EntityType.ENTITY_TYPE_POINT;
        switch (btnId) {
            case R.id.button_add_arc:
                matched = true;
                type = EntityType.ENTITY_TYPE_ARC_3P;
                break;
            case R.id.button_add_circle:
                matched = true;
                type = EntityType.ENTITY_TYPE_CAD_CIRCLE;
                break;
            case R.id.button_add_circle_3p:
                matched = true;
                type = EntityType.ENTITY_TYPE_CIRCLE_3P;
                break;
            case R.id.button_add_poly_line:
                matched = true;
                type = EntityType.ENTITY_TYPE_CAD_POLYLINE;
                break;
            case R.id.button_add_polygon:
                matched = true;
                type = EntityType.ENTITY_TYPE_CAD_POLYGON;
                break;
            case R.id.button_add_rect:
                matched = true;
                type = EntityType.ENTITY_TYPE_RECT_BASE;
                break;
            case R.id.button_add_rect_center:
                matched = true;
                type = EntityType.ENTITY_TYPE_RECT_CENTER;
                break;
            case R.id.button_add_spline_curves:
                matched = true;
                type = EntityType.ENTITY_TYPE_CAD_SPLINE;
                break;
            case R.id.button_add_square:
                matched = true;
                type = EntityType.ENTITY_TYPE_SQUARE;
                break;
            case R.id.button_add_square_center:
                matched = true;
                type = EntityType.ENTITY_TYPE_SQUARE_CENTER;
                break;
            case R.id.button_add_text:
                matched = true;
                type = EntityType.ENTITY_TYPE_CAD_TEXT;
                break;
        }
        if (matched) {
            if (type == EntityType.ENTITY_TYPE_POINT) {
                applyEntityType(type, true);
                setFunctionPanelMode(0);
            } else {
                applyEntityType(type, true);
                setFunctionPanelMode(1);
            }
        }
        return matched;
    }

    /**
     * Stakeout points win over drawing entities. The point lookup runs first, and only if it
     * misses is the tap hit-tested against CadDrawing. Each hit is tracked in EditHistory, so the
     * selection can be undone.
     */
    void handleSelectObjectTap(PointF screenPt) {
        CadPoint pt = StakeoutManager.getInstance().pickPointAt(screenPt, dxfLayerView.getScreenMapConvert());
        if (pt != null) {
            selectPointItem(pt);
        } else {
            ElementRef item = CadDrawing.getInstance().hitEntity(screenPt, dxfLayerView.getScreenMapConvert());
            if (item != null && item.element != null) {
                EditHistory.getInstance().track(item.element);
                dxfLayerView.invalidate();
                refreshMultiSelectInfo();
            }
        }
    }

    /**
     * Adds the point to the current entity only while one exists and is not yet complete. The
     * point is passed to currentEntityMatches as a Point3D with x as north and y as east.
     */
    void addPointToDraw(CadPoint point) {
        if (CadDrawing.getInstance().hasCurrentEntity() && !CadDrawing.getInstance().isCurrentEntityComplete()) {
            Point3D pt = new Point3D();
            pt.x = point.north;
            pt.y = point.east;
            pt.z = point.elevation;
            CadDrawing.getInstance().currentEntityMatches(pt);
            refreshDrawingPanel();
            dxfLayerView.invalidate();
        }
    }

    /**
     * Ignores taps when nothing is being drawn or the entity is complete. For text entities the
     * height is reset to 14sp at the current zoom before the tap is placed, so text placed after
     * zooming gets a height suited to the new scale.
     */
    void addPointAtTouch(PointF screenPt) {
        if (!CadDrawing.getInstance().hasCurrentEntity() || CadDrawing.getInstance().isCurrentEntityComplete()) return;
        CadEntity current = CadDrawing.getInstance().getCurrentEntity();
        if (current instanceof CadTextElement) {
            double textHeight = dxfLayerView.getScreenMapConvert().toWorldLength(AppUtils.spToPx(this, 14));
            ((CadTextElement) current).setHeight(textHeight);
        }
        CadPoint pt = findPointAt(screenPt, true, true, true);
        if (pt != null) {
            addPointToDraw(pt);
        }
    }

    /**
     * Tracks a picked point in the multi-delete selection. A null point is ignored.
     */
    private void selectPointItem(CadPoint point) {
        if (point != null) {
            EditHistory.getInstance().track(point);
            dxfLayerView.invalidate();
            refreshMultiSelectInfo();
        }
    }

    /**
     * With the distance-to-object tool, an entity under the tap supplies the point on that entity
     * for the tool's reference point. This point goes to the measurement directly, without the
     * one-point guard in addPointToMeasure. When the tap hits no entity, or another measure tool
     * is active, the tap falls back to an ordinary point pick.
     */
    void handleMeasureTap(PointF screenPt) {
        if (MeasureManager.getInstance().hasTool()) {
            if (MeasureManager.getInstance().getTool().getEntityType() == EntityType.ENTITY_TYPE_MEASURE_DISTANCE_OBJECT) {
                ElementRef item = CadDrawing.getInstance().hitEntity(screenPt, dxfLayerView.getScreenMapConvert());
                if (item != null && item.element != null) {
                    MeasureElement.DistanceObjectMeasure meas = (MeasureElement.DistanceObjectMeasure) MeasureManager.getInstance().getTool();
                    Point3D pt = item.element.getPointFor(meas.getReferencePoint());
                    if (pt != null) {
                        LabeledPoint label = new LabeledPoint();
                        label.y = pt.y;
                        label.x = pt.x;
                        label.z = pt.z;
                        MeasureManager.getInstance().addElement(label);
                    }
                    refreshMeasurePanel();
                    dxfLayerView.invalidate();
                    return;
                }
            }
            CadPoint pt = findPointAt(screenPt, true, true, true);
            if (pt != null) addPointToMeasure(pt);
        }
    }

    /**
     * Handles the multi-delete panel. Entering it clears the edit history, hides typed input and
     * forces range selection on. The range button shows the move icon while range selection is on
     * and the range icon while it is off. After any handled id, undo and redo are refreshed and
     * the map is redrawn.
     */
    private boolean handleMultiDeleteClick(int btnId) {
        boolean handled = false;
        switch (btnId) {
            case R.id.button_multi_delete:
                handled = true;
                setFunctionPanelMode(5);
                EditHistory.getInstance().reset();
                setViewVisibility(R.id.text_cad_info, View.VISIBLE);
                setViewVisibility(R.id.edit_cad_search_point, View.INVISIBLE);
                setViewVisibility(R.id.edit_cad_search_point_focus_temp, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_select_point, View.INVISIBLE);
                setViewVisibility(R.id.button_cad_search_point, View.INVISIBLE);
                findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
                setInfoIcon(R.drawable.icon_cad_layer_delete);
                refreshMultiSelectInfo();
                ImageButton btnRange = (ImageButton) findViewById(R.id.img_button_range_select);
                btnRange.setVisibility(View.VISIBLE);
                if (!dxfLayerView.isRangeSelectMode()) {
                    dxfLayerView.toggleRangeSelect();
                }
                btnRange.setImageResource(R.drawable.icon_cad_move);
                break;
            // OK only asks for confirmation. Removing the tracked items is left to
            // ClearConfirmListener.
            case R.id.button_multi_delete_ok:
                handled = true;
                GeoDialogHelper dlg = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_delete_select_items, R.string.button_ok, R.string.button_cancel);
                dlg.setCallback(new ClearConfirmListener(this));
                dlg.show2();
                break;
            // Cancel discards the tracked selection and turns range selection off if it was on,
            // returning the map to normal touch handling.
            case R.id.button_multi_delete_cancel:
                handled = true;
                setFunctionPanelMode(0);
                EditHistory.getInstance().reset();
                setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
                setViewVisibility(R.id.img_button_range_select, View.INVISIBLE);
                if (dxfLayerView.isRangeSelectMode()) {
                    dxfLayerView.toggleRangeSelect();
                }
                dxfLayerView.invalidate();
                break;
            case R.id.button_multi_delete_undo:
                handled = true;
                EditHistory.getInstance().undo();
                refreshMultiSelectInfo();
                break;
            case R.id.button_multi_delete_redo:
                handled = true;
                EditHistory.getInstance().redo();
                refreshMultiSelectInfo();
                break;
            case R.id.img_button_range_select:
                handled = true;
                dxfLayerView.toggleRangeSelect();
                ImageButton imgBtn = (ImageButton) findViewById(R.id.img_button_range_select);
                if (dxfLayerView.isRangeSelectMode()) {
                    imgBtn.setImageResource(R.drawable.icon_cad_move);
                } else {
                    imgBtn.setImageResource(R.drawable.icon_cad_range_select);
                }
                break;
            // This button calls EditHistory.snapshot and then refreshes the count and the undo and
            // redo states.
            case R.id.button_multi_delete_select_invert:
                handled = true;
                EditHistory.getInstance().snapshot();
                refreshMultiSelectInfo();
                break;
        }
        if (handled) {
            setViewEnabled(R.id.button_multi_delete_redo, EditHistory.getInstance().canRedo());
            setViewEnabled(R.id.button_multi_delete_undo, EditHistory.getInstance().canUndo());
            dxfLayerView.invalidate();
        }
        return handled;
    }

    /**
     * Shows exactly one of seven bottom layouts for modes 0 to 6. The rest are set INVISIBLE
     * rather than GONE, so they keep their space. A value outside 0 to 6 hides all seven.
     */
    final void setFunctionPanelMode(int mode) {
        functionMode = mode;
        setViewVisibility(R.id.cad_layout_function, mode == 0 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_function_draw, mode == 1 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_select_point, mode == 2 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_select_object, mode == 3 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_function_tools, mode == 4 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_multi_delete, mode == 5 ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(R.id.cad_layout_add_point, mode == 6 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Resolves a screen point in three stages, each tried only if the previous one found nothing
     * and its flag is set. The stages are an existing stakeout point, a snap point on a drawing
     * object, and the raw map coordinate under the tap. Snapped and raw points get no name. For
     * example, a tap far from any point or object returns the coordinate under the finger, with dx
     * as north, dy as east and dh as elevation.
     */
    final CadPoint findPointAt(PointF screenPt, boolean checkPoints, boolean checkObjects, boolean useCoord) {
        CadPoint pt = null;
        if (checkPoints) {
            pt = StakeoutManager.getInstance().pickPointAt(screenPt, dxfLayerView.getScreenMapConvert());
        }
        if (checkObjects && pt == null) {
            Point3D pt3 = CadDrawing.getInstance().findSnapPoint(screenPt, dxfLayerView.getScreenMapConvert());
            if (pt3 != null) {
                pt = new CadPoint();
                pt.north = pt3.x;
                pt.east = pt3.y;
                pt.elevation = pt3.z;
            }
        }
        if (useCoord && pt == null) {
            pt = new CadPoint();
            xyhCoord coord = dxfLayerView.getScreenMapConvert().screenToCoord(screenPt.x, screenPt.y);
            pt.north = coord.getDx();
            pt.east = coord.getDy();
            pt.elevation = coord.getDh();
        }
        return pt;
    }

    /**
     * The two distance buttons start a measurement whose first labeled point is the currently
     * selected entity, read as a CadPoint. The angle and area buttons start an empty measurement.
     * Every match refreshes the measure panel and switches to panel mode 4.
     */
    private boolean handleMeasureClick(int id) {
        boolean handled = true;
        switch (id) {
            case R.id.button_point_distance_object:
                MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_MEASURE_DISTANCE_OBJECT);
                CadPoint pt = (CadPoint) CadDrawing.getInstance().getSelectedEntity();
                LabeledPoint label = new LabeledPoint();
                label.y = pt.east;
                label.x = pt.north;
                label.z = pt.elevation;
                label.label = pt.name;
                MeasureManager.getInstance().addElement(label);
                break;
            case R.id.button_point_distance:
                MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_MEASURE_DISTANCE);
                pt = (CadPoint) CadDrawing.getInstance().getSelectedEntity();
                LabeledPoint l2 = new LabeledPoint();
                l2.y = pt.east;
                l2.x = pt.north;
                l2.z = pt.elevation;
                l2.label = pt.name;
                MeasureManager.getInstance().addElement(l2);
                break;
            case R.id.button_cad_measure_angle:
                MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_MEASURE_ANGLE);
                break;
            case R.id.button_cad_measure_area:
                MeasureManager.getInstance().createTool(EntityType.ENTITY_TYPE_MEASURE_AREA);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            refreshMeasurePanel();
            setFunctionPanelMode(4);
        }
        return handled;
    }

    /**
     * Sets the keyboard type and search icon for the kind of input expected. Length and number
     * modes clear the existing text unless Double.valueOf accepts it. For example, "P12" is
     * cleared while "12.5" is kept, even in integer mode. Text and the default case keep any text.
     * Only the default case shows the search icon.
     */
    private void updateSearchInputType(ElementType type) {
        EditText edit = (EditText) findViewById(R.id.edit_cad_search_point);
        String existing = edit.getText().toString();
        boolean numeric = true;
        try {
            Double.valueOf(existing);
        } catch (NumberFormatException e) {
            numeric = false;
        }
        ImageButton btn = (ImageButton) findViewById(R.id.button_cad_search_point);
        switch (type) {
            case ELEMENT_TYPE_TEXT: {
                btn.setImageResource(R.drawable.icon_cad_layer_activated);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            }
            case ELEMENT_TYPE_LENGTH: {
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                btn.setImageResource(R.drawable.icon_cad_layer_activated);
                if (!numeric) edit.setText("");
                break;
            }
            case ELEMENT_TYPE_NUMBER: {
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                btn.setImageResource(R.drawable.icon_cad_layer_activated);
                if (!numeric) edit.setText("");
                break;
            }
            default: {
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                btn.setImageResource(R.drawable.point_search);
                break;
            }
        }
    }

    /**
     * Maps a menu layout id to its menu button and to its selected or unselected icon. An unknown
     * layout or a missing button changes nothing.
     */
    private void updateToolIcon(int groupId, boolean active) {
        int btnId = -1;
        if (groupId == R.id.layout_cad_function_data) {
            btnId = R.id.button_cad_data;
        } else if (groupId == R.id.layout_cad_function_draw) {
            btnId = R.id.button_cad_draw;
        } else if (groupId == R.id.layout_cad_function_measure) {
            btnId = R.id.button_cad_measure;
        } else if (groupId == R.id.layout_cad_function_modify) {
            btnId = R.id.button_cad_tools;
        }
        if (btnId == -1) return;
        Button btn = (Button) findViewById(btnId);
        if (btn == null) return;
        int resId = -1;
        if (groupId == R.id.layout_cad_function_data) {
            resId = active ? R.drawable.icon_3d_data_selected : R.drawable.icon_3d_data;
        } else if (groupId == R.id.layout_cad_function_draw) {
            resId = active ? R.drawable.icon_cad_draw_selected : R.drawable.icon_cad_draw;
        } else if (groupId == R.id.layout_cad_function_measure) {
            resId = active ? R.drawable.icon_cad_measure_selected : R.drawable.icon_cad_measure;
        } else if (groupId == R.id.layout_cad_function_modify) {
            resId = active ? R.drawable.icon_cad_modify_selected : R.drawable.icon_cad_modify;
        }
        if (resId == -1) return;
        Drawable icon = getResources().getDrawable(resId);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        btn.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Converts the selection rectangle into its top-left and bottom-right screen corners. It
     * collects both drawing entities and stakeout points inside the rectangle and adds all of them
     * to the edit history as one tracked selection. Nothing happens while the screen transform has
     * no map view.
     */
    @Override
    public void onRangeSelected(RectF bounds) {
        ArrayList<CadElement> elements = new ArrayList<CadElement>();
        ScreenTransform screenMapConvert = dxfLayerView.getScreenMapConvert();
        if (screenMapConvert.getMapView() == null) {
            return;
        }
        ArrayList<ElementRef> entities = CadDrawing.getInstance().selectInRect(new PointF(bounds.left, bounds.top), new PointF(bounds.right, bounds.bottom), screenMapConvert);
        ArrayList<ElementRef> points = StakeoutManager.getInstance().findPointsInArea(new PointF(bounds.left, bounds.top), new PointF(bounds.right, bounds.bottom), screenMapConvert);
        entities.addAll(points);
        for (ElementRef item : entities) {
            elements.add(item.element);
        }
        EditHistory.getInstance().trackAll(elements);
        refreshMultiSelectInfo();
        dxfLayerView.invalidate();
    }

}

/*
 * Reacts to the user picking an export format by looking up that template in the activity's
 * current format set. It shows the template's description, hiding the text view when the
 * description is empty. It then sets which option controls are visible from the template's format
 * code and the set's data format type. The four transect format codes only toggle the sort and
 * height-difference spinners. Every other code decides between the CAD and point sections, the
 * angle format spinner and the mid-peg check button.
 */
package com.pellatec.project.data;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.FormatType;
import com.pellatec.ufopad.R;

class ExportFormatSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener
{
    final ProjectFileExportActivity activity;

    ExportFormatSelectListener(ProjectFileExportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View v, String option, int value)
    {
        // With no format set loaded, or no template for the id below, the handler returns early
        // and every control keeps the visibility it already had.
        if (activity.formatSet == null)
        {
            return;
        }
        // The option's int value is used as the template id within the set.
        FormatTemplate template = activity.formatSet.findById(value);
        if (template == null)
        {
            return;
        }
        String description = template.getDescription();
        activity.setViewVisibility(R.id.textView_Description, description.isEmpty() ? View.GONE : View.VISIBLE);
        activity.setTextValue(R.id.textView_Description, description);
        // Mid-peg is hidden before the switch; only the transect-set branch under default turns it
        // back on, so moving to any other template hides it again.
        activity.setViewVisibility(R.id.checkButton_MidPeg, View.GONE);
        switch (FormatType.fromCode(template.formatCode))
        {
            // The four transect cases set only the two spinners; the CAD and point sections and
            // the angle spinner keep whatever state the previous selection left.
            case FormatType_Transect_DH:
                activity.setViewVisibility(R.id.geo_spinner_sort_type, View.VISIBLE);
                activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.VISIBLE);
                break;
            case FormatType_Transect_TZ:
                activity.setViewVisibility(R.id.geo_spinner_sort_type, View.VISIBLE);
                activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.GONE);
                break;
            case FormatType_Transect_SOUTH:
                activity.setViewVisibility(R.id.geo_spinner_sort_type, View.GONE);
                activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.GONE);
                break;
            case FormatType_Transect_HD:
                activity.setViewVisibility(R.id.geo_spinner_sort_type, View.GONE);
                activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.VISIBLE);
                break;
            default:
                // Checks run in order and the first match wins: a CAD-code template in a
                // transect-type set still hides both sections, because the transect test comes
                // before the CAD test.
                if (template.formatCode == FormatType.FormatType_SURVEY_POINT_CSV.getCode() ||
                        activity.formatSet.getDataFormatType() == DataFormatType.DataFormatType_Transect ||
                        template.formatCode == FormatType.FormatType_POINT_PS_PHOTO.getCode() ||
                        template.formatCode == FormatType.FormatType_DOL_HTML.getCode() ||
                        template.formatCode == FormatType.FormatType_CONTROL_REPORT_CSV.getCode())
                {
                    activity.setViewVisibility(R.id.linearLayout_ExportCAD, View.GONE);
                    activity.setViewVisibility(R.id.linearLayout_ExportPoint, View.GONE);
                }
                else if (template.formatCode == FormatType.FormatType_CAD.getCode())
                {
                    activity.setViewVisibility(R.id.linearLayout_ExportCAD, View.VISIBLE);
                    activity.setViewVisibility(R.id.linearLayout_ExportPoint, View.GONE);
                }
                else
                {
                    activity.setViewVisibility(R.id.linearLayout_ExportCAD, View.GONE);
                    activity.setViewVisibility(R.id.linearLayout_ExportPoint, View.VISIBLE);
                }

                // The >= test covers every code at or above the custom code, so all custom
                // templates show the angle format spinner.
                if (template.formatCode == FormatType.FormatType_SURVEY_POINT_CSV.getCode() ||
                        template.formatCode >= FormatType.FormatType_CUSTOM.getCode() ||
                        template.formatCode == FormatType.FormatType_CONTROL_REPORT_CSV.getCode() ||
                        template.formatCode == FormatType.FormatType_SURVEY_BLH.getCode())
                    activity.setViewVisibility(R.id.geo_spinner_angle_format_type, View.VISIBLE);
                else
                    activity.setViewVisibility(R.id.geo_spinner_angle_format_type, View.GONE);

                // Sort and height-difference spinners are hidden in both branches; the only
                // difference is that transect-type sets show the mid-peg check button.
                if (activity.formatSet.getDataFormatType() == DataFormatType.DataFormatType_Transect)
                {
                    activity.setViewVisibility(R.id.geo_spinner_sort_type, View.GONE);
                    activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.GONE);
                    activity.setViewVisibility(R.id.checkButton_MidPeg, View.VISIBLE);
                }
                else
                {
                    activity.setViewVisibility(R.id.geo_spinner_sort_type, View.GONE);
                    activity.setViewVisibility(R.id.geo_spinner_height_diff_type, View.GONE);
                }
                break;
        }
    }
}

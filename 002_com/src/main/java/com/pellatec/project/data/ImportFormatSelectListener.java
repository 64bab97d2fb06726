/*
 * When the user picks an import format, looks the template up in the FormatImporter singleton and
 * switches the import screen's option layout, description, preview check and angle format spinner
 * to suit it.
 */
package com.pellatec.project.data;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatImporter;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.FormatType;
import com.pellatec.ufopad.R;

class ImportFormatSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener
{
    final ProjectDataImportActivity activity;

    ImportFormatSelectListener(ProjectDataImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View v, String option, int value)
    {
        // An id with no template makes the handler do nothing, so the screen keeps its previous
        // layout.
        FormatTemplate template = FormatImporter.getInstance().findById(value);
        if (template != null)
        {
            // A PD-format template shows the option layout and hides the description and preview
            // check; every other template shows the opposite.
            boolean isPS = (template.formatCode == FormatType.FormatType_PD.getCode());
            activity.setViewVisibility(R.id.linearLayout_Option, isPS ? View.VISIBLE : View.GONE);
            activity.setViewVisibility(R.id.textView_Description, isPS ? View.GONE : View.VISIBLE);
            activity.setViewVisibility(R.id.check_preview, isPS ? View.GONE : View.VISIBLE);
            // The description text is set even when its view has just been hidden for a PD
            // template.
            activity.setTextValue(R.id.textView_Description, template.getDescription());

            // The angle format spinner ends up hidden for PD, CASS and SURVEY_NEH templates and
            // visible for every other format.
            if (template.formatCode == FormatType.FormatType_PD.getCode())
            {
                activity.setViewVisibility(R.id.geo_spinner_angle_format_type, View.GONE);
            }
            else
            {
                if (template.formatCode == FormatType.FormatType_CASS.getCode() ||
                        template.formatCode == FormatType.FormatType_SURVEY_NEH.getCode())
                    activity.setViewVisibility(R.id.geo_spinner_angle_format_type, View.GONE);
                else
                    activity.setViewVisibility(R.id.geo_spinner_angle_format_type, View.VISIBLE);
            }
        }
    }
}

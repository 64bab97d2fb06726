/*
 * Writes the points of a survey SQLite database to a file in a chosen format, and keeps the list
 * of built-in export templates. export opens the database through one shared SurveyDatabase,
 * attaches the current point filter and picks a writer from the FormatType decoded from the format
 * code. Codes without a dedicated writer are looked up as templates and passed to exportFormatted.
 * The database is closed afterwards. loadIfEmpty rebuilds the template list, and getExportFields
 * and getFields supply the field sets that templates are drawn from.
 */
package com.pellatec.project.format;

import app.export.SurveyDatabase;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SurveyExportFormatManager extends FormatManager {
    /**
     * One exporter is reused by every export call, so each call must open it before use and close
     * it afterwards; calls share its open database and filter.
     */
    private SurveyDatabase exporter = new SurveyDatabase();

    private static SurveyExportFormatManager instance = null;

    /**
     * Lazy singleton. loadIfEmpty runs only when the instance is first created, so the template
     * list is filled once for later callers.
     */
    public static SurveyExportFormatManager getInstance() {
        if (instance == null) {
            instance = new SurveyExportFormatManager();
            instance.loadIfEmpty();
        }
        return instance;
    }

    /**
     * Returns true only when the chosen writer reports success. An unknown format code or a
     * database that fails to open returns false before anything is written.
     */
    public boolean export(String sqlitePath, int formatCode, String outputPath) {
        boolean result = false;

        FormatType type = FormatType.fromCode(formatCode);
        // Codes that FormatType does not recognise map to FormatType_NULL and stop here, before
        // the database is touched.
        if (type == FormatType.FormatType_NULL) return result;

        // On an open failure the method returns without calling close.
        if (!exporter.openDatabase(sqlitePath)) return result;

        // The filter is set again on every call, after the open, so each export sees the
        // PointTypeFilter singleton's state at call time.
        exporter.setPointFilter(PointTypeFilter.getInstance());

        // The encoding is read fresh on each call and passed only to the text writers; the KML,
        // GPX and photo writers take no encoding argument.
        String encoding = SystemConfig.getInstance().getEncoding();
        switch (type) {
            case FormatType_CAD:
                // CAD output also takes the filter's drawStyle, so the drawing style follows the
                // same filter instance set just above.
                result = exporter.exportCad(outputPath, encoding, PointTypeFilter.getInstance().drawStyle);
                break;
            case FormatType_KML:
                result = exporter.exportKml(outputPath);
                break;
            // The mileage format has a template with a field list in loadIfEmpty, but this path
            // calls exportCoordinates and does not pass that template.
            case FormatType_SURVEY_NEH_MILEAGE:
                result = exporter.exportCoordinates(outputPath, encoding);
                break;
            case FormatType_GPX:
                result = exporter.exportGpx(outputPath);
                break;
            case FormatType_DOL_CSV:
                result = exporter.exportCsv(outputPath, encoding);
                break;
            case FormatType_POINT_PS_PHOTO:
                result = exporter.exportPhotos(outputPath);
                break;
            case FormatType_CASS_NCN:
                result = exporter.exportSurveyPointList(outputPath, encoding);
                break;
            case FormatType_DOL_HTML:
                result = exporter.exportHtmlReport(outputPath, encoding);
                break;
            case FormatType_CONTROL_REPORT_CSV:
                result = exporter.exportAdjustedPoints(outputPath, encoding);
                break;
            // Reached by template-driven codes such as the point CSV, CASS, NEH and BLH templates,
            // and by any template added through the superclass. The template is looked up by the
            // same code that was used to pick the FormatType.
            default:
                FormatTemplate formatTemplate = findById(formatCode);
                result = exporter.exportFormatted(outputPath, formatTemplate, encoding);
                break;
        }

        // Closing here lets the next call open a different database through the same shared
        // exporter.
        exporter.close();

        return result;
    }

    @Override
    public DataFormatType getDataFormatType() {
        return DataFormatType.DataFormatType_SurveyExport;
    }

    @Override
    protected void loadIfEmpty() {
        formats.clear();

        FormatTemplate csvFormat = new FormatTemplate();
        csvFormat.formatCode = FormatType.FormatType_SURVEY_POINT_CSV.getCode();
        csvFormat.name = AppUtils.getStringById(R.string.label_format_export_name_csv);
        // Joins the value of each export field with commas and no trailing separator. With fields
        // A, B, C: i=0 adds "A", i=1 adds ",B", i=2 adds ",C", giving "A,B,C". The column order is
        // exactly the order of getExportFields.
        String fieldList = "";
        ArrayList<FormatField> fields = getExportFields();
        for (int i = 0; i < fields.size(); i++) {
            if (i != 0) {
                fieldList += ",";
            }
            fieldList += fields.get(i).getValue();
        }
        csvFormat.fieldList = fieldList;
        csvFormat.separator = ",";
        csvFormat.extension = "csv";
        // This is the only built-in template that sets writeHead to true, so only point CSV output
        // gets a header row.
        csvFormat.writeHead = true;
        // The CSV template and the BLH template set different angle formats; the other templates
        // do not set one here.
        csvFormat.angleFormat = AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT;
        formats.add(csvFormat);

        FormatTemplate cassFormat = new FormatTemplate();
        cassFormat.formatCode = FormatType.FormatType_CASS.getCode();
        cassFormat.name = AppUtils.getStringById(R.string.label_format_export_name_cass);
        // A field list holds field values in column order, in the same comma-joined form built for
        // the CSV template above. Changing the order changes the column order of the output file.
        cassFormat.fieldList = "0,1,6,5,7";
        cassFormat.separator = ",";
        cassFormat.extension = "dat";
        formats.add(cassFormat);

        FormatTemplate xyhFormat = new FormatTemplate();
        xyhFormat.formatCode = FormatType.FormatType_SURVEY_NEH.getCode();
        xyhFormat.name = AppUtils.getStringById(R.string.label_format_export_name_xyh);
        xyhFormat.fieldList = "0,5,6,7,1";
        xyhFormat.separator = ",";
        xyhFormat.extension = "dat";
        formats.add(xyhFormat);

        FormatTemplate blhFormat = new FormatTemplate();
        blhFormat.formatCode = FormatType.FormatType_SURVEY_BLH.getCode();
        blhFormat.name = AppUtils.getStringById(R.string.label_format_export_name_blh);
        // BLH lists a different set of field values from the NEH list above, with the same final
        // column.
        blhFormat.fieldList = "0,2,3,4,1";
        blhFormat.separator = ",";
        blhFormat.extension = "dat";
        // This angle format applies only to the BLH template; the CASS and NEH templates above
        // leave angleFormat unset.
        blhFormat.angleFormat = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO;
        formats.add(blhFormat);

        FormatTemplate mileageFormat = new FormatTemplate();
        mileageFormat.formatCode = FormatType.FormatType_SURVEY_NEH_MILEAGE.getCode();
        mileageFormat.name = AppUtils.getStringById(R.string.label_format_export_name_xyh_mileage);
        mileageFormat.fieldList = "0,5,6,7,36,37";
        mileageFormat.separator = ",";
        mileageFormat.extension = "dat";
        formats.add(mileageFormat);

        FormatTemplate cadFormat = new FormatTemplate();
        cadFormat.formatCode = FormatType.FormatType_CAD.getCode();
        cadFormat.name = AppUtils.getStringById(R.string.label_format_export_name_cad);
        // The dedicated-writer formats from here on have an empty field list and separator. Their
        // cases in export call a specific exporter method and never read these template fields, so
        // the entries mainly give each format a name and a file extension.
        cadFormat.fieldList = "";
        cadFormat.separator = "";
        cadFormat.extension = "dxf";
        formats.add(cadFormat);

        FormatTemplate kmlFormat = new FormatTemplate();
        kmlFormat.formatCode = FormatType.FormatType_KML.getCode();
        kmlFormat.name = AppUtils.getStringById(R.string.label_format_export_name_kml);
        kmlFormat.fieldList = "";
        kmlFormat.separator = "";
        kmlFormat.extension = "kml";
        formats.add(kmlFormat);

        FormatTemplate gpxFormat = new FormatTemplate();
        gpxFormat.formatCode = FormatType.FormatType_GPX.getCode();
        gpxFormat.name = AppUtils.getStringById(R.string.label_format_export_name_gpx);
        gpxFormat.fieldList = "";
        gpxFormat.separator = "";
        gpxFormat.extension = "gpx";
        formats.add(gpxFormat);

        FormatTemplate dolCsvFormat = new FormatTemplate();
        dolCsvFormat.formatCode = FormatType.FormatType_DOL_CSV.getCode();
        dolCsvFormat.name = AppUtils.getStringById(R.string.label_format_export_name_dol_csv);
        dolCsvFormat.fieldList = "";
        dolCsvFormat.separator = "";
        dolCsvFormat.extension = "csv";
        formats.add(dolCsvFormat);

        FormatTemplate dolHtmlFormat = new FormatTemplate();
        dolHtmlFormat.formatCode = FormatType.FormatType_DOL_HTML.getCode();
        dolHtmlFormat.name = AppUtils.getStringById(R.string.label_format_export_name_dol_csv);
        dolHtmlFormat.fieldList = "";
        dolHtmlFormat.separator = "";
        dolHtmlFormat.extension = "html";
        formats.add(dolHtmlFormat);

        FormatTemplate photoFormat = new FormatTemplate();
        photoFormat.formatCode = FormatType.FormatType_POINT_PS_PHOTO.getCode();
        photoFormat.name = AppUtils.getStringById(R.string.title_photo_sketch);
        photoFormat.fieldList = "";
        photoFormat.separator = "";
        // The photo export is registered with a jpg extension, though exportPhotos is called with
        // only the output path.
        photoFormat.extension = "jpg";
        formats.add(photoFormat);

        FormatTemplate cassNcnFormat = new FormatTemplate();
        cassNcnFormat.formatCode = FormatType.FormatType_CASS_NCN.getCode();
        cassNcnFormat.name = AppUtils.getStringById(R.string.label_format_export_name_cass_ncn);
        cassNcnFormat.fieldList = "";
        cassNcnFormat.separator = "";
        cassNcnFormat.extension = "ncn";
        formats.add(cassNcnFormat);

        // The control-point report template is listed only when the app is in its default
        // language. export still dispatches FormatType_CONTROL_REPORT_CSV by code whether or not
        // it is listed.
        if (AppUtils.isDefaultLanguage()) {
            FormatTemplate controlReportFormat = new FormatTemplate();
            controlReportFormat.formatCode = FormatType.FormatType_CONTROL_REPORT_CSV.getCode();
            controlReportFormat.name = AppUtils.getStringById(R.string.label_format_control_point_report_csv);
            controlReportFormat.fieldList = "";
            controlReportFormat.separator = "";
            controlReportFormat.extension = "csv";
            formats.add(controlReportFormat);
        }

        // Called after every built-in template has been added, so anything the superclass adds
        // follows them in the list.
        super.loadIfEmpty();
    }

    /**
     * Returns a new list on each call. Its order sets the column order of the default point CSV
     * template that loadIfEmpty builds. Every field here also appears in getFields, which orders
     * them differently.
     */
    public ArrayList<FormatField> getExportFields() {
        ArrayList<FormatField> fields = new ArrayList<FormatField>();
        fields.add(FormatField.FORMAT_FIELD_NAME);
        fields.add(FormatField.FORMAT_FIELD_CODE);

        // Original position, correction and antenna-height fields come before the projected
        // coordinates, so they lead the CSV columns right after name and code.
        fields.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_LAT);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_LON);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_ALT);

        fields.add(FormatField.FORMAT_FIELD_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
        fields.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);

        fields.add(FormatField.FORMAT_FIELD_NORTH);
        fields.add(FormatField.FORMAT_FIELD_EAST);
        fields.add(FormatField.FORMAT_FIELD_ELEVATION);

        // Quality fields follow the coordinates. This list has no HDOP, VDOP, NRMS or ERMS fields,
        // so the default CSV omits them.
        fields.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
        fields.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
        fields.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
        fields.add(FormatField.FORMAT_FIELD_PDOP);
        fields.add(FormatField.FORMAT_FIELD_HRMS);
        fields.add(FormatField.FORMAT_FIELD_VRMS);
        fields.add(FormatField.FORMAT_FIELD_DIFF_DELAY);

        fields.add(FormatField.FORMAT_FIELD_LOCAL_DATE);
        fields.add(FormatField.FORMAT_FIELD_LOCAL_TIME);

        fields.add(FormatField.FORMAT_FIELD_REF_ID);
        fields.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_DISTANCE);

        // The inclination and correction fields sit between the reference-station fields and the
        // stakeout fields.
        fields.add(FormatField.FORMAT_FIELD_INCLINATION_CORRECTION);
        fields.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
        fields.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);

        fields.add(FormatField.FORMAT_FIELD_CORRECTION_X);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_Y);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_H);

        // The stakeout fields close the default CSV, so they become its last seven columns.
        fields.add(FormatField.FORMAT_FIELD_TARGET);
        fields.add(FormatField.FORMAT_FIELD_MILEAGE);
        fields.add(FormatField.FORMAT_FIELD_OFFSET);
        fields.add(FormatField.FORMAT_FIELD_HEIGHT_DIFF);
        fields.add(FormatField.FORMAT_FIELD_START_DIST);
        fields.add(FormatField.FORMAT_FIELD_TOWER_PEG);
        fields.add(FormatField.FORMAT_FIELD_TOWER_NO);

        return fields;
    }

    @Override
    public ArrayList<FormatField> getFields() {
        ArrayList<FormatField> fields = new ArrayList<FormatField>();

        fields.add(FormatField.FORMAT_FIELD_NAME);
        fields.add(FormatField.FORMAT_FIELD_CODE);

        fields.add(FormatField.FORMAT_FIELD_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_ALTITUDE);

        fields.add(FormatField.FORMAT_FIELD_NORTH);
        fields.add(FormatField.FORMAT_FIELD_EAST);
        fields.add(FormatField.FORMAT_FIELD_ELEVATION);

        fields.add(FormatField.FORMAT_FIELD_TARGET);
        fields.add(FormatField.FORMAT_FIELD_MILEAGE);
        fields.add(FormatField.FORMAT_FIELD_OFFSET);
        fields.add(FormatField.FORMAT_FIELD_HEIGHT_DIFF);
        fields.add(FormatField.FORMAT_FIELD_START_DIST);
        fields.add(FormatField.FORMAT_FIELD_TOWER_PEG);
        fields.add(FormatField.FORMAT_FIELD_TOWER_NO);

        // Point type and record mode are offered here but are not part of the default CSV field
        // list.
        fields.add(FormatField.FORMAT_FIELD_POINT_TYPE);
        fields.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
        fields.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
        fields.add(FormatField.FORMAT_FIELD_HRMS);
        fields.add(FormatField.FORMAT_FIELD_VRMS);
        fields.add(FormatField.FORMAT_FIELD_NRMS);
        fields.add(FormatField.FORMAT_FIELD_ERMS);
        fields.add(FormatField.FORMAT_FIELD_PDOP);
        fields.add(FormatField.FORMAT_FIELD_HDOP);
        fields.add(FormatField.FORMAT_FIELD_VDOP);
        fields.add(FormatField.FORMAT_FIELD_RECORD_MODE);
        fields.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
        fields.add(FormatField.FORMAT_FIELD_DIFF_DELAY);

        fields.add(FormatField.FORMAT_FIELD_LOCAL_DATE);
        fields.add(FormatField.FORMAT_FIELD_LOCAL_TIME);

        fields.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
        // Speed and heading appear only in this list, not in getExportFields.
        fields.add(FormatField.FORMAT_FIELD_SPEED);
        fields.add(FormatField.FORMAT_FIELD_HEADING);

        fields.add(FormatField.FORMAT_FIELD_REF_ID);
        fields.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
        fields.add(FormatField.FORMAT_FIELD_REF_DISTANCE);

        // The original-position and correction fields come later in this list than in
        // getExportFields, so a template built from this order places them differently.
        fields.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
        fields.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
        fields.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_LAT);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_LON);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_ALT);

        fields.add(FormatField.FORMAT_FIELD_INCLINATION_CORRECTION);
        fields.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
        fields.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);

        fields.add(FormatField.FORMAT_FIELD_CORRECTION_X);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_Y);
        fields.add(FormatField.FORMAT_FIELD_CORRECTION_H);

        // All nine covariance entries are listed, including both entries of each symmetric pair
        // such as CXY and CYX, so each can be picked as a separate column.
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
        fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);

        return fields;
    }
}

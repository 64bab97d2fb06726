/*
 * Splits a received byte chunk into CRLF-separated lines and turns each recognised line into
 * either a Measurement or a station code, stored in the LocationState singleton. Comma lines carry
 * a point code, a slope distance and angles. Space lines carry angles only, and station lines
 * supply the code in their second field. Each parse call first clears both fix flags, and a later
 * line in the same chunk replaces an earlier reading.
 */
package app.survey;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.AntConfig;

public class SerialSentenceParser extends SensorReader {

    public SerialSentenceParser() {
        this.ellipsoidConstant = Math.pow(0.00002, 2.0) + 4.0;
        this.scaleFactor = 2.0;
        this.coefficient = 0.14;
        this.earthRadius = 6371000.0;
    }

    /**
     * Fields 1 and 2 need at least seven characters or the line is ignored. The first three are
     * degrees and the next four the fraction, so "0901530" becomes "090.1530". These lines carry
     * angles only, so the distances stay zero.
     */
    private void parseSpaceLine(String line) {
        String[] p = line.split(" ");
        if (p.length < 3) return;
        if (p[1].length() < 7 || p[2].length() < 7) return;

        String verticalDeg = StringFormatter.format("%s.%s", p[1].substring(0, 3), p[1].substring(3, 7));
        String horizontalDeg = StringFormatter.format("%s.%s", p[2].substring(0, 3), p[2].substring(3, 7));

        Measurement m = new Measurement();
        m.pointCode = 0.0;
        m.slopeDistance = 0.0;
        m.verticalAngle = Double.valueOf(verticalDeg);
        m.horizontalAngle = Double.valueOf(horizontalDeg);
        m.verticalAngle = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(String.valueOf(m.verticalAngle));
        m.horizontalAngle = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(String.valueOf(m.horizontalAngle));
        m.horizontalDistance = 0.0;
        LocationState.getInstance().hasSpaceFix = true;
        LocationState.getInstance().setReading(m);
    }

    private void parseCommaLine(String line) {
        String[] p = line.split(",");
        // Needs at least seven fields and uses fields 3 to 6. A non-numeric field makes
        // Double.valueOf throw NumberFormatException out of parse.
        if (p.length < 7) return;

        Measurement m = new Measurement();
        m.pointCode = Double.valueOf(p[3]);
        // the configured constant is in millimetres
        m.slopeDistance = Double.valueOf(p[4]) - AntConfig.getInstance().getConfig().getHeight() / 1000.0;
        m.verticalAngle = Double.valueOf(p[5]);
        m.horizontalAngle = Double.valueOf(p[6]);
        m.verticalAngle = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(String.valueOf(m.verticalAngle));
        m.horizontalAngle = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(String.valueOf(m.horizontalAngle));
        // The horizontal distance is the slope distance times the sine of the vertical angle, kept
        // positive: a slope of 100 at 80 gives about 98.48.
        m.horizontalDistance = Math.abs(Math.sin(m.verticalAngle * Math.PI / 180.0) * m.slopeDistance);
        LocationState.getInstance().hasCommaFix = true;
        LocationState.getInstance().setReading(m);
    }

    @Override
    public void parse(byte[] data, int length) {
        LocationState.getInstance().hasCommaFix = false;
        LocationState.getInstance().hasSpaceFix = false;

        // Appending CRLF before the split adds no extra line, because String.split drops trailing
        // empty strings. The bytes are decoded with the platform default charset.
        String text = new String(data, 0, length) + "\r\n";
        String[] lines = text.split("\r\n");

        for (String line : lines) {
            // Order matters: a line containing "Ea" goes to the comma parser even if it also
            // contains "A" or "0000000", and a line with "A" never reaches the space parser.
            if (line.contains("Ea")) {
                parseCommaLine(line);
            } else if (line.contains("A")) {
                parseStationLine(line);
            } else if (line.contains("0000000")) {
                parseSpaceLine(line);
            }
        }
    }

    private void parseStationLine(String line) {
        String[] p = line.split(",");
        // Needs a comma. The raw second field, spaces included, becomes the station code.
        if (p.length < 2) return;
        LocationState.getInstance().stationCode = p[1];
    }
}

/*
 * Loads a transformation project from a settings file, opens the grid files that the settings
 * name, and reads point lists from comma-separated text. loadProject first fills a ProjectSettings
 * through transferState. It then checks up to five grid slots. For each slot whose mode or count
 * and file name pass its checks, it joins rawPath and the name, passes the current grid to
 * GeoidGrid in a Holder, and keeps whatever comes back. Success is reported through ok, and the
 * settings object is returned in every case. readPoints turns each data line into a LabeledValues
 * with one label and two numbers.
 */
package ZHD.Coordlib.transform;

import ZHD.Coordlib.grid.GeoidGrid;
import ZHD.Coordlib.types.ConversionMode;
import ZHD.Coordlib.types.FittingMode;
import app.util.ref.Holder;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public final class CoordFileLoader implements Serializable
{
	/**
	 * Returns 0.0 for null or unparsable text, because parseDouble throws on both and the
	 * exception is caught here; missing CSV fields therefore become zero.
	 */
	private static double parseDoubleOrZero(String text)
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch (Exception e)
		{
			return 0.0;
		}
	}

	/**
	 * ok becomes true only after every stage has finished. It becomes false on an IOException or
	 * RuntimeException and is left unchanged for any other Throwable. The returned settings may be
	 * only partly filled when a stage fails.
	 */
	public static ProjectSettings loadProject(String dataf, /* out */ Holder<Boolean> ok, String rawPath)
	{
        BufferedReader input;
        ProjectSettings result;
        int gridFormat;
        String t, filePath;
        Holder<GeoidGrid> holder;
        Holder<Boolean> bol;
        
        result = new ProjectSettings();
        gridFormat = 0;
        try
        {
            input = new BufferedReader(new FileReader(dataf));
            try
            {
                // The settings must be read before any grid step, because every condition below
                // tests fields that this call sets.
                result.transferState(null, input, false);
            }
            finally
            {
                input.close();
            }
            // The grid format comes from the last three characters of the name, ignoring case: ZGF
            // 1, GGF 2, BIN 3, GRD 4, anything else 0. For example, geoid.grd ends in GRD and
            // gives format 4. A length above 3 keeps the substring in range.
            if (result.getZoneIndex() == FittingMode.Grid.getCode() && result.getProjectName().length() > 3)
            {
                t = result.getProjectName().substring(result.getProjectName().length() - 3, result.getProjectName().length() - 3 + 3).toUpperCase();
                if (t.equals("ZGF")) gridFormat = 1; else if (t.equals("GGF")) gridFormat = 2; else if (t.equals("BIN")) gridFormat = 3;
                else if (t.equals("GRD")) gridFormat = 4; else gridFormat = 0;
                filePath = rawPath + File.separator + result.getProjectName();
                holder = new Holder<>(result.targetCoords);
                // The grid is passed in a holder and read back from holder.value afterwards, so
                // whatever open leaves there becomes the field; the field is then tagged with its
                // full path.
                GeoidGrid.open(filePath, gridFormat, holder);
                result.targetCoords = holder.value;
                result.targetCoords.fileName = filePath;
            }
            if (!result.title.equals("") && result.count != 0 && result.title.length() > 3)
            {
                t = result.title.substring(result.title.length() - 3, result.title.length() - 3 + 3).toUpperCase();
                if (t.equals("ZGF")) gridFormat = 1; else if (t.equals("GGF")) gridFormat = 2; else if (t.equals("BIN")) gridFormat = 3;
                else if (t.equals("GRD")) gridFormat = 4; else gridFormat = 0;
                filePath = rawPath + File.separator + result.title;
                holder = new Holder<>(result.baseCoords);
                GeoidGrid.open(filePath, gridFormat, holder);
                result.baseCoords = holder.value;
                result.baseCoords.fileName = filePath;
            }
            // The third slot tests the ConversionMode code rather than FittingMode, and it loads
            // through loadFile instead of open.
            if (result.getExtentCount() == ConversionMode.Grid.getCode() && result.getProjectNote().length() > 3 && result.getProjectNote().length() != 0)
            {
                t = result.getProjectNote().substring(result.getProjectNote().length() - 3, result.getProjectNote().length() - 3 + 3).toUpperCase();
                if (t.equals("ZGF")) gridFormat = 1; else if (t.equals("GGF")) gridFormat = 2; else if (t.equals("BIN")) gridFormat = 3;
                else if (t.equals("GRD")) gridFormat = 4; else gridFormat = 0;
                filePath = rawPath + File.separator + result.getProjectNote();
                holder = new Holder<>(result.sourceCoords);
                GeoidGrid.loadFile(filePath, gridFormat, holder);
                result.sourceCoords = holder.value;
                result.sourceCoords.fileName = filePath;
            }
            // The last two slots skip the suffix check and always load with format 4, whatever the
            // file name ends with.
            if (!result.remark.equals("") && result.ruleCode != 0 && result.remark.length() > 3)
            {
                filePath = rawPath + File.separator + result.remark;
                holder = new Holder<>(result.shiftCoords);
                GeoidGrid.loadFile(filePath, 4, holder);
                result.shiftCoords = holder.value;
                result.shiftCoords.fileName = filePath;
            }
            if (!result.ruleNote.equals("") && result.ruleFlags != 0 && result.ruleNote.length() > 3)
            {
                filePath = rawPath + File.separator + result.ruleNote;
                holder = new Holder<>(result.scaleCoords);
                GeoidGrid.loadFile(filePath, 4, holder);
                result.scaleCoords = holder.value;
                result.scaleCoords.fileName = filePath;
            }
            bol = new Holder<>(ok.value);
            bol.value = true;
            ok.value = bol.value;
            input.close();
            return(result);
        }
        catch (IOException e)
        {
        	bol = new Holder<>(ok.value);
        	bol.value = false;
        	ok.value = bol.value;
            return(result);
        }
        catch (RuntimeException e)
        {
        	bol = new Holder<>(ok.value);
        	bol.value = false;
        	ok.value = bol.value;
            return(result);
        }
        catch (Throwable e)
        {
            return(result);
        }
	}

	/**
	 * Prints the stack trace and returns null if the file cannot be opened or read; other
	 * exceptions propagate. An empty array means the file had no lines after the first.
	 */
	public static LabeledValues[] readPoints(String filePath, Boolean hasHeader)
	{
        BufferedReader input;
        LabeledValues[] result;
        int fieldCount, fieldStart, y, z;
        String s;
        String[] strings;
        
        try
        {
            ArrayList<LabeledValues> points = new ArrayList<LabeledValues>();
            input = new BufferedReader(new FileReader(filePath));
            try
            {
                // The first line is always read and discarded, whatever hasHeader says; hasHeader
                // only chooses which field becomes the label.
                s = input.readLine();
                while (true)
                {
                    s = input.readLine();
                    if (s == null) break;
                    strings = new String[5];
                    fieldCount = 0;
                    fieldStart = 0;
                    z = s.length();
                    // Only text followed by a comma or a carriage return becomes a field, at most
                    // five per line. Scanning starts at index 1, so the first character never ends
                    // a field, and text after the last comma is not stored. For example,
                    // 1,P1,100.5,200.25, gives the fields 1, P1, 100.5 and 200.25; with hasHeader
                    // false the label is P1, valueA is 100.5 and valueB is 200.25.
                    for (y = 1; y < z; y++)
                    {
                        if (s.charAt(y) == ',' || s.charAt(y) == '\r')
                        {
                            if (fieldCount >= strings.length) break;
                            strings[fieldCount] = s.substring(fieldStart, y);
                            fieldStart = y + 1;
                            fieldCount = fieldCount + 1;
                        }
                    }
                    LabeledValues p = new LabeledValues();
                    // Fields 2 and 3 hold the two values in both layouts. A missing field stays
                    // null and yields an empty label or 0.0.
                    if (hasHeader)
                    	p.setLabel(strings[0] == null ? "" : strings[0].trim());
                    else
                    	p.setLabel(strings[1] == null ? "" : strings[1].trim());
                    p.setValueA(parseDoubleOrZero(strings[2]));
                    p.setValueB(parseDoubleOrZero(strings[3]));
                    points.add(p);
                }
            }
            finally
            {
                input.close();
            }
            // Each parsed point is copied into a new LabeledValues, so the returned array shares
            // no objects with the working list.
            result = new LabeledValues[points.size()];
            result = new LabeledValues[points.size()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = new LabeledValues();
                result[i].setLabel(points.get(i).getLabel());
                result[i].setValueA(points.get(i).getValueA());
                result[i].setValueB(points.get(i).getValueB());
            }
            return(result);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return(null);
        }
	}
}

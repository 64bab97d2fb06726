/*
 * Holds three code strings chosen by an integer mode and turns one into display text through
 * StringFormatter.applyMode, picking the mode number from a code type, an index and a qh value.
 * getCode and setCode share one mapping: 0 is primaryCode, 1 is secondaryCode, and anything else
 * is tertiaryCode. formatCode reads through getCode, so for code types 3 to 6 it always formats
 * tertiaryCode.
 */
package com.pellatec.survey.electric;

import com.pellatec.base.StringFormatter;

public class CoordFormatSettings {
	public String primaryCode = "J1";
	public String secondaryCode = "Z1";
	public String tertiaryCode = "1";

	/**
	 * Any mode other than 0 or 1, negatives included, falls through to tertiaryCode.
	 */
	public String getCode(int codeMode) {
		if (codeMode == 0) {
			return primaryCode;
		}
		if (1 == codeMode) {
			return secondaryCode;
		}
		return tertiaryCode;		
	}

	/**
	 * Uses the same mapping as getCode, so any value outside 0 and 1 overwrites tertiaryCode.
	 */
	public void setCode(int codeMode, String code) {
		if (codeMode == 0) {
			primaryCode = code;
		} else if (1 == codeMode) {
			secondaryCode = code;
		} else {
			tertiaryCode = code;
		}
	}
	
	/**
	 * index matters only for codeType 4, and for codeType 5 when qh is 1; qh matters only for
	 * types 5 and 6.
	 */
	public String formatCode(int codeType, int index, int qh)
	{
		String code = getCode(codeType);
		String result;
		if (codeType == 3) {
			result = StringFormatter.applyMode(code, 2);
		} else if (codeType == 4) {

			switch (index) {
			case 201:
			case 203:
			case 211:
			case 212:
			case 213:
			case 206:
				result = StringFormatter.applyMode(code, 7);
				break;
			case 1191:
			case 1175:
				result = StringFormatter.applyMode(code, 5);
				break;
			case 1000:
				result = StringFormatter.applyMode(code, 4);
				break;
			// An index outside the first group is checked against the second and then the third,
			// ending in mode 2; for example, index 408 gets mode 4 and index 500 gets mode 2.
			default:
				switch (index) {
				case 173:
				case 175:
				case 183:
				case 184:
				case 185:
				case 186:
				case 191:
				case 408:
				case 710:
					result = StringFormatter.applyMode(code, 4);
					break;
				default:
					switch (index) {
					case 906:
					case 905:
					case 904:
						result = StringFormatter.applyMode(code, 5);
						break;
					default:
						result = StringFormatter.applyMode(code, 2);
					}

				}
			}
		} else {			
			if (codeType == 5) {
				if (qh == 0) {
					result = StringFormatter.applyMode(code, 1);
				} else if (qh == 1) {
					switch (index) {
					case 201:
					case 203:
					case 211:
					case 212:
					case 213:
					case 206:
						result = StringFormatter.applyMode(code, 7);
						break;
					case 1191:
					case 1175:
						result = StringFormatter.applyMode(code, 5);
						break;
					case 1000:
						result = StringFormatter.applyMode(code, 4);
						break;
					// Unlike codeType 4, an unlisted index here gets mode 4, so codeType 5 with qh
					// 1 and index 500 gives mode 4.
					default:
						result = StringFormatter.applyMode(code, 4);
					}

				} else {
					// Any qh other than 0 or 1 gives an empty string instead of a formatted code.
					result = "";
				}
			} else if (codeType == 6) {
				if (qh == 0 || qh == 1) {
					result = StringFormatter.applyMode(code, 1);
				} else if (qh == 2) {
					result = StringFormatter.applyMode(code, 7);
				} else {
					result = "";
				}
			} else {
				// Code types 0, 1, 2 and any value above 6 or below 0 use mode 1.
				result = StringFormatter.applyMode(code, 1);
			}
		}

		return result;

	}
}

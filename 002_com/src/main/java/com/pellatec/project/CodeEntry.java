/*
 * Holds one code entry: a name and its code text, both starting empty.
 */
package com.pellatec.project;

public class CodeEntry {
	public String name;
	public String code;

	public CodeEntry() {
		name = ""; code = "";
	}
}

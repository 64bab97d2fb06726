package com.pellatec.project;

/**
 * Fields start as empty strings and 0, never null.
 */
public class ProjectRecord {
	public String name;
	public String path;
	public int index;
	public ProjectRecord(){
		name = ""; path = ""; index = 0;
	}
}

/*
 * Pairs a path with a label and kind; resolvePath replaces a leading '@' with the project
 * directory.
 */
package com.pellatec.survey.road;

import com.pellatec.project.ProjectManager;

public class ResourcePath {
	public String path = "";
	public String label = "";
	public int kind = 0;
	/**
	 * 把开头的 @ 替换成Project目录
	 */
	public String resolvePath(){
		// Paths of four characters or fewer are returned unchanged, even when they start with '@'.
		if (path.length() > 4 && path.charAt(0) == '@'){
			return ProjectManager.getInstance().getProjectDir() + path.substring(1);
		}
		return path;
	}
}

/*
 * Opens a project in the background. It sets ProjectManager's root path first because openProject
 * looks for the project there, then sends 6 on success or 7 on failure.
 */
package com.pellatec.project;

class ProjectOpenTask implements Runnable {
	final ProjectManageActivity activity;
	final String projectName;

	ProjectOpenTask(ProjectManageActivity activity, String projectName) {
		this.activity = activity;
		this.projectName = projectName;
	}

	@Override
	public void run() {
		ProjectManager.getInstance().setRootPath(activity.rootPath);
		boolean isOpen = ProjectManager.getInstance().openProject(projectName);
		activity.handler.sendEmptyMessage(isOpen ? 6 : 7);
	}
}

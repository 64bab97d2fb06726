/*
 * Keeps the one open survey project and the folders around it. storageDir is the app's folder on
 * external storage, which holds shared folders. rootPath is the workspace whose subfolders are
 * projects, each with a .GSW project file, a .SP or .EP coordinate system file, and Data, Config
 * and Log folders. Opening or creating a project closes the current one, fills the ProjectFile
 * fields, opens the survey database, reloads module settings and records the project in
 * forProject.dat so loadLastProject can reopen it later. Most data-file operations need isOpen()
 * to be true.
 */
package com.pellatec.project;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.layer.LayerManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.setting.correct.ConvertPointStore;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.ConvertSettings;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.ElectricSurveyConfig;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.LaicaCorrectConfig;
import com.pellatec.surpad.config.MapConvertConfig;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.StakeoutCurveConfig;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SurveyRangeStore;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.surpad.config.ToleranceConfig;
import com.pellatec.survey.curve.CurveLibrary;
import com.pellatec.survey.electric.ElectricLineManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.road.BridgeHdmLibrary;
import com.pellatec.survey.road.ConicalSlopeLibrary;
import com.pellatec.survey.road.RoadLibraryManager;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.triangle.ElevationControlRegistry;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * A singleton; obtain it through getInstance so the directories exist before any path is used.
 */
public class ProjectManager extends ProjectFile {

	private static ProjectManager instance = null;
	/**
	 * Set true only at the end of a successful createProject or openProject, and set false by
	 * closeProject.
	 */
	private boolean projectOpen = false;

	/**
	 * Workspace folder. It starts empty and is replaced by storageDir/Project in initDirectories,
	 * or by the path read from forProject.dat.
	 */
	private String rootPath = "";
	private String storageDir = "";

	/**
	 * Reads the last project's name from storageDir/Config/forProject.dat and sets rootPath to its
	 * workspace. A missing file is copied from storageDir and an empty one is deleted. If the file
	 * is still missing, a copy from the external storage root is tried. Returns "" when no file
	 * exists or reading fails.
	 */
	private String readProjectFile() {
		String forProjectFile = getStorageConfigDir() + "/forProject.dat";

		File forProject = new File(forProjectFile);
		if (!forProject.exists()) {
			String forProjectFile_ExSDcard = storageDir + "/forProject.dat";
			PathUtils.copyFile(forProjectFile_ExSDcard, forProjectFile);
		} else if (forProject.exists() && forProject.length() == 0) {
			forProject.delete();
		}

		if (!new File(forProjectFile).exists()) {
			String forProjectFile_Resource = Environment.getExternalStorageDirectory().getPath() + "/";
			PathUtils.copyFile(forProjectFile_Resource + "/forProject.dat", forProjectFile);
		}

		forProject = new File(forProjectFile);
		if (!forProject.exists()) {
			return "";
		}

		String projectName = "";
		String projectPath = "";
		try {
			FileInputStream inStream = new FileInputStream(forProject);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int i = 0;
			while ((i = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, i);
			}
			inStream.close();
			outStream.close();

			String text = new String(outStream.toByteArray());
			String[] lines = text.split("\r\n");
			// The file holds the name and the workspace on two CRLF-separated lines. With fewer
			// lines both values stay empty, so rootPath becomes empty and the empty name makes
			// loadLastProject return false.
			if (lines != null && lines.length >= 2) {
				projectName = lines[0];
				projectPath = lines[1];
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		setRootPath(projectPath);
		return projectName;
	}

	/**
	 * Runs once from getInstance. It fixes storageDir, sets rootPath to storageDir/Project while
	 * rootPath is still empty, and creates all shared folders.
	 */
	private void initDirectories() {
		this.storageDir = getExternalStorageRoot();
		PathUtils.createDirectory(this.storageDir);

		this.rootPath = getRootPath();
		if (this.rootPath.equals("")) {
			this.rootPath = this.storageDir + "/Project";
		}

		PathUtils.createDirectory(this.rootPath);
		PathUtils.createDirectory(getStorageConfigDir());
		PathUtils.createDirectory(getDebugDir());
		PathUtils.createDirectory(getInputDir());
		PathUtils.createDirectory(getExportDir());
		PathUtils.createDirectory(getMapDir());
		PathUtils.createDirectory(getCoordinateDir());
		PathUtils.createDirectory(getGeoidDir());
		PathUtils.createDirectory(getInstallationDir());
		PathUtils.createDirectory(getHelpDir());
	}

	/**
	 * Reloads the settings of each listed module. openProject and createProject call it once the
	 * project file and database are in place.
	 */
	private void resetModules() {
		LaicaCorrectConfig.getInstance().loadConfig();
		GpsConfigStore.getInstance().load();
		ConvertSettings.getInstance().loadConfig();
		DisplayConfig.getInstance().load();
		RecordConfig.getInstance().load();
		AntennaConfig.getInstance().load();
		MapConvertConfig.getInstance().loadConfig();
		StakeoutPointConfig.getInstance().load();
		StakeoutLineConfig.getInstance().load();
		StakeoutRoadConfig.getInstance().loadFromFile();
		StakeoutCurveConfig.getInstance().load();
		NtripConfig.getInstance().loadConfig();
		StatusBarConfig.getInstance().loadConfig();
		SurveyRangeStore.getInstance().loadDefaultFile();
		ConvertPointStore.getInstance().loadDefaultFile();
		LineStakeoutManager.getInstance().loadDefault();
		ExistingLineLibrary.getInstance().load();
		ElectricLineStakeout.getInstance().loadLibrary();
		RoadLibraryManager.getInstance().loadDefault();
		RoadStakeout.getInstance().loadConfig();
		ElevationControlRegistry.getInstance().loadDefault();
		CurveLibrary.getInstance().loadDefault();
		BridgeHdmLibrary.getInstance().load();
		ConicalSlopeLibrary.getInstance().load();
		ElectricSurveyConfig.getInstance().loadConfig();
		ElectricLineManager.getInstance().loadLibrary();
		GeoConvertClient.getInstance().loadConfig();
		TotalStationConfig.getInstance().loadDefault();
		AntConfig.getInstance().loadConfig();
		ToleranceConfig.getInstance().loadDefault();
		LayerManager.getInstance().loadConfig();
	}

	private void writeProjectFile() {
		String forProjectFile = getStorageConfigDir() + "/forProject.dat";

		File forProject = new File(forProjectFile);
		// This is the layout readProjectFile splits: name Road1 in workspace W is written as
		// "Road1\r\nW\r\n".
		String line = StringFormatter.format("%s\r\n%s\r\n", getName(), getWorkspaceDir());
		if (forProject.exists()) {
			forProject.delete();
		}

		BufferedWriter bufferWriter = null;
		try {
			forProject.createNewFile();
			OutputStreamWriter outStream = new OutputStreamWriter(
					new FileOutputStream(forProject));
			bufferWriter = new BufferedWriter(outStream);
			bufferWriter.write(line);
			bufferWriter.flush();
			bufferWriter.close();

			AppUtils.showToast(forProject.getPath());
		} catch (IOException e) {
			return;
		}
	}

	/**
	 * Creates the manager on first use and builds its directories before returning it.
	 */
	public static ProjectManager getInstance() {
		if (instance == null) {
			instance = new ProjectManager();
			instance.initDirectories();
		}
		return instance;
	}

	public String getCoordinateDir() {
		return this.storageDir + "/Coordinate";
	}

	public String getDebugDir() {
		return this.storageDir + "/Debug";
	}

	public String getExportDir() {
		return this.storageDir + "/Export";
	}

	public String getGeoidDir() {
		return this.storageDir + "/Geoid";
	}

	public String getHelpDir() {
		return this.storageDir + "/Help";
	}

	public String getInputDir() {
		return this.storageDir + "/Input";
	}

	public String getInstallationDir() {
		return this.storageDir + "/Installation";
	}

	public String getMapDir() {
		return this.storageDir + "/Map";
	}

	public String getRootPath() {
		return this.rootPath;
	}

	public String getProjectConfigDir() {
		return getProjectDir() + "/Config";
	}

	public String getDataDir() {
		return getProjectDir() + "/Data";
	}

	/**
	 * Depends on the current name, so after closeProject clears it this returns rootPath plus "/".
	 * getDataDir, getProjectConfigDir and getLogDir all build on this value.
	 */
	public String getProjectDir() {
		return this.rootPath + "/" + getName();
	}

	public String getLogDir() {
		return getProjectDir() + "/Log";
	}

	public String getWorkspaceDir() {
		return this.rootPath;
	}

	public boolean isOpen() {
		return this.projectOpen;
	}

	/**
	 * Returns false when no last project is recorded, and otherwise returns openProject's result
	 * for it.
	 */
	public boolean loadLastProject() {
		String projectName = readProjectFile();
		if (projectName.length() <= 0) {
			return false;
		}
		return openProject(projectName);
	}

	/**
	 * Returns false without touching the open project when the folder already exists, for example
	 * when creating "Road1" while rootPath/Road1 is present.
	 */
	public boolean createProject(String projectName, SystemType sysType,
			String operator, String instrument, String remark,
			String createTime) {
		// 如果工程目录已存在则返回失败
		if (new File(rootPath + "/" + projectName).exists()) {
			return false;
		}

		// 创建新工程目录
		PathUtils.createDirectory(rootPath + "/" + projectName);

		// 关闭当前工程
		closeProject();

		// 设置工程参数
		setName(projectName);
		setOperator(operator);
		setInstrument(instrument);
		setRemark(remark);
		setCreateDateTime(createTime);
		setDataFileName(projectName + ".PD");
		// The override below also writes the .GSW file and passes the type to
		// CoordinateSystemManager, so the project file is first written here.
		setCoordSystemType(sysType);
		setCoordinateSystemParEncrypt(false);

		// 保存工程
		if (!writeFile(getProjectDir() + "/" + projectName + ".GSW")) {
			// Returning here leaves the earlier project closed and projectOpen false.
			return false;
		}

		// 创建工作库并加载坐标系统
		SurveyDatabase.getInstance().createDatabase(
				getDataDir() + "/" + getDataFileName());
		CoordinateSystemManager.getInstance().setFileName(
				getProjectDir() + "/" + projectName + ".SP");
		// Loads RTCM parameters, then calls saveParameters with the .SP name set just above.
		CoordinateSystemManager.getInstance().loadRtcmParameters();
		CoordinateSystemManager.getInstance().saveParameters();

		// 复位工作模块
		GpsConfigStore.getInstance().resetConfig();
		ConvertSettings.getInstance().setDefaults();
		AntennaConfig.getInstance().reset();
		DisplayConfig.getInstance().reset();
		RecordConfig.getInstance().resetDefaults();
		ConvertPointStore.getInstance().clearPoints();
		StakeoutPointConfig.getInstance().reset();
		StakeoutLineConfig.getInstance().reset();
		StakeoutRoadConfig.getInstance().resetDefaults();
		StakeoutCurveConfig.getInstance().reset();

		// 保存工程文件
		PathUtils.createDirectory(getDataDir());
		PathUtils.createDirectory(getProjectConfigDir());
		PathUtils.createDirectory(getLogDir());
		// the modules keep their files in the project's folders, so these exist first
		resetModules();
		// Records the new project as the last one opened.
		writeProjectFile();

		// 工程状态设置为打开
		this.projectOpen = true;
		return true;
	}

	public void saveProject(boolean isEncrypt) {
		// 设置加密标识
		setCoordinateSystemParEncrypt(isEncrypt);
		// 保存工程文件
		saveProjectFile();
		// 根据加密状态加载坐标系统文件
		if (isEncrypt) {
			// For example, an encrypted project Road1 loads Road1/Road1.EP.
			CoordinateSystemManager.getInstance().loadFromFile(
					getProjectDir() + "/" + getName() + ".EP");
		} else {
			CoordinateSystemManager.getInstance().loadFromFile(
					getProjectDir() + "/" + getName() + ".SP");
		}
	}

	/**
	 * Adds a new data file projectname.PD in the open project's Data folder and switches to it.
	 * Returns false when no project is open or a listed name equals it ignoring case, so
	 * "road2.PD" blocks "Road2". Otherwise it closes the database, creates the new one, reloads
	 * stakeout points, the CAD drawing and layers, and saves the project file.
	 */
	public boolean addProjectEntry(String projectname) {
		if (!isOpen()) {
			return false;
		}

		boolean hastaken = false;
		String newfname = projectname + ".PD";

		ArrayList<String> list = getInstance().listProjectNames();
		for (int i = 0; i < list.size(); i++) {
			if (newfname.equalsIgnoreCase(list.get(i))) {
				hastaken = true;
				break;
			}
		}
		if (hastaken) {
			return false;
		}

		SurveyDatabase.getInstance().closeDatabase();
		// Media-scans the data file that was just closed so the system media index picks up its
		// latest state.
		MediaScannerConnection.scanFile(AppUtils.currentActivity, new String[] { getDataDir() + "/"
				+ getDataFileName() }, null, null);
		setDataFileName(newfname);
		SurveyDatabase.getInstance().createDatabase(
				getDataDir() + "/" + getDataFileName());
		StakeoutManager.getInstance().reloadPoints();
		CadDrawing.getInstance().loadFromDatabase();
		LayerManager.getInstance().loadConfig();
		saveProjectFile();
		return true;
	}

	/**
	 * Deletes a data file by name from the Data folder. Returns false when no project is open or
	 * the file is absent.
	 */
	public boolean deleteProjectFile(String projectFile) {
		if (!isOpen()) {
			return false;
		}
		String path = getDataDir() + "/" + projectFile;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	public boolean verifyPassword(String userPwd) {
		return CoordinateSystemManager.getInstance().readWithPassword(userPwd);
	}

	/**
	 * Switches the open project to the data file with exactly the given name, adding no extension.
	 * It then reopens the database, reloads stakeout points and the CAD drawing, and saves the
	 * project file. Returns false when no project is open.
	 */
	public boolean renameProject(String projectName) {
		if (!isOpen()) {
			return false;
		}

		SurveyDatabase.getInstance().closeDatabase();
		MediaScannerConnection.scanFile(AppUtils.currentActivity, new String[] { getDataDir() + "/"
				+ getDataFileName() }, null, null);
		setDataFileName(projectName);
		SurveyDatabase.getInstance().openDatabase(
				getDataDir() + "/" + getDataFileName());
		StakeoutManager.getInstance().reloadPoints();
		CadDrawing.getInstance().loadFromDatabase();
		saveProjectFile();
		return true;
	}

	/**
	 * Lists the projects in a workspace by looking one level down. Each writable subfolder is
	 * searched for names containing ".GSW", and each header that readWorkHeader parses is kept.
	 * Files directly in rootPath are ignored, and a path that is missing or is a file gives an
	 * empty list.
	 */
	public ArrayList<ProjectRecord> scanProjects(String rootPath) {
		ArrayList<ProjectRecord> result = new ArrayList<ProjectRecord>();
		File file = new File(rootPath);
		if ((!file.exists()) || (file.isFile())) {
			return result;
		}

		File temp = null;
		File[] files = file.listFiles();
		if (files == null) {
			return result;
		}
		for (int i = 0; i < files.length; i++) {
			temp = files[i];

			if (!temp.canWrite()) {
				continue;
			}

			if (temp.isDirectory()) {
				String[] flist = temp.list();
				for (int j = 0; j < flist.length; j++) {
					String fname = flist[j];

					if (fname.contains(".GSW")) {
						String fpath = temp.getPath() + "/" + fname;
						ProjectRecord projectInfo = readWorkHeader(fpath);
						if (projectInfo != null) {
							result.add(projectInfo);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The .GSW must exist before closeProject runs, so a missing project leaves the current one
	 * open. If readFile fails after that point, no project is left open.
	 */
	public boolean openProject(String projectName) {
		if (projectName.isEmpty()) {
			return false;
		}

		String fileName = projectName + ".GSW";
		String projectFile = getWorkspaceDir() + "/" + projectName + "/"
				+ fileName;
		if (!new File(projectFile).exists()) {
			return false;
		}

		closeProject();
		if (!readFile(projectFile)) {
			return false;
		}
		setName(projectName);
		if (getDataFileName().isEmpty()) {
			// A project file without a data file name falls back to name.PD, for example Road1.PD.
			setDataFileName(projectName + ".PD");
		}
		PathUtils.createDirectory(getDataDir());

		String database = getDataDir() + "/" + getDataFileName();
		SurveyDatabase.getInstance().openDatabase(database);

		// Rewrites the .GSW and loads the .SP or .EP coordinate system according to the stored
		// encryption flag.
		saveProject(isCoordinateSystemParEncrypt());

		resetModules();
		BaseChangeConfig.getInstance().load();

		CoordinateSystemManager.getInstance().setSystemType(
				getCoordSystemType());
		CoordinateSystemManager.getInstance().loadRtcmParameters();

		PathUtils.createDirectory(getProjectConfigDir());
		PathUtils.createDirectory(getLogDir());
		// Records this project in forProject.dat for loadLastProject.
		writeProjectFile();
		this.projectOpen = true;
		return true;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * Writes name.GSW in the project folder and tries once more if the first write fails. A second
	 * failure is not reported.
	 */
	public void saveProjectFile() {
		String projectFile = getProjectDir() + "/" + getName() + ".GSW";
		if (!writeFile(projectFile)) {
			writeFile(projectFile);
		}
	}

	/**
	 * Closes the database and clears the name, operator, instrument, remark, creation time and
	 * data file name; the coordinate system type and encryption flag stay as they were. The media
	 * scan uses the data path before that path is cleared.
	 */
	public void closeProject() {
		SurveyDatabase.getInstance().closeDatabase();
		MediaScannerConnection.scanFile(AppUtils.currentActivity, new String[] { getDataDir() + "/"
				+ getDataFileName() }, null, null);
		this.projectOpen = false;

		setName("");
		setOperator("");
		setInstrument("");
		setRemark("");
		setCreateDateTime("");
		setDataFileName("");
	}

	/**
	 * Returns the names PathUtils.listFileNames gives for "PD" in the current Data folder. The
	 * list is empty when no project is open or the listing is null.
	 */
	public ArrayList<String> listProjectNames() {
		ArrayList<String> projects = new ArrayList<String>();
		if (!isOpen()) {
			return projects;
		}
		String[] fnames = PathUtils.listFileNames(getDataDir(), "PD");
		if (fnames == null) {
			return projects;
		}

		String fname = "";
		for (int i = 0; i < fnames.length; i++) {
			fname = fnames[i];
			projects.add(fname);
		}
		return projects;
	}

	/**
	 * Returns the same list without the active data file, compared ignoring case.
	 */
	public ArrayList<String> listOtherProjectNames() {
		ArrayList<String> projects = new ArrayList<String>();
		if (!isOpen()) {
			return projects;
		}
		String[] fnames = PathUtils.listFileNames(getDataDir(), "PD");
		if (fnames == null) {
			return projects;
		}

		String fname = "";
		for (int i = 0; i < fnames.length; i++) {
			fname = fnames[i];
			if (!fname.equalsIgnoreCase(getDataFileName())) {
				projects.add(fname);
			}
		}
		return projects;
	}

	/**
	 * Suggests a new data file name from the largest existing base name in string order. A name
	 * loses its last extension only when its first dot comes after the first character. A result
	 * with an underscore after its first character then goes through
	 * StringFormatter.incrementSuffix, and any other name gets "_1", so Area.PD and Road.PD give
	 * "Road_1". Returns "" when no project is open or there are no data files.
	 */
	public String nextProjectName() {
		if (!isOpen()) {
			return "";
		}
		String[] fnames = PathUtils.listFileNames(getDataDir(), "PD");
		if ((fnames == null) || (fnames.length <= 0)) {
			return "";
		}
		String seed = "";

		String[] items = fnames;
		int length = items.length;
		for (int i = 0; i < length; i++) {
			String fname = items[i];
			if (fname.indexOf('.') > 0) {
				fname = fname.substring(0, fname.lastIndexOf('.'));
			}
			if (fname.compareTo(seed) > 0) {
				seed = fname;
			}
		}

		if (seed.indexOf('_') > 0) {
			seed = StringFormatter.incrementSuffix(seed);
		} else {
			seed += "_1";
		}
		return seed;
	}

	/**
	 * Both branches build the external storage directory plus the current app's root folder,
	 * whether or not storage is mounted.
	 */
	public String getExternalStorageRoot() {
		String sdCardPath = "";
		if (Environment.getExternalStorageState().equals("mounted")) {
			sdCardPath = Environment.getExternalStorageDirectory().getPath()
					+ AppUtils.currentAppId.getRootFolder();
		} else {
			sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppUtils.currentAppId.getRootFolder();
		}
		return sdCardPath;
	}

	public String getStorageConfigDir() {
		return this.storageDir + "/Config";
	}

	/**
	 * Besides storing the type, this saves the .GSW at once and passes the type to
	 * CoordinateSystemManager, so every call writes the file.
	 */
	@Override
	public void setCoordSystemType(SystemType coordSysType) {
		super.setCoordSystemType(coordSysType);
		saveProjectFile();
		CoordinateSystemManager.getInstance().setSystemType(coordSysType);
	}
}

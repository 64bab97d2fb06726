/*
 * Holds the settings of one coordinate project: numeric options, text fields and several nested
 * parameter objects, saved and loaded as one value per line of text. transferState first writes a
 * version line, then sections guarded by version thresholds from 10 down to 1, then a version-13
 * section, and hands each nested object the stream in a fixed order; the load side reads the same
 * sequence. Some values pass through SeededCipher, and several are mirrored into static
 * SharedState fields on both save and load. clone builds a new instance and fills it from this
 * one, calling clone on each nested object.
 */
package ZHD.Coordlib.transform;

import ZHD.Coordlib.grid.GeoidGrid;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class ProjectSettings implements Serializable {

	/**
	 * Fills the reference fields that have no initializer, so every reference field is non-null
	 * after construction. A later load can still set the strings to null when readLine hits end of
	 * stream.
	 */
	public ProjectSettings()
	{
		this.baseCoords = new GeoidGrid();
		this.sourceCoords = new GeoidGrid();
		this.shiftCoords = new GeoidGrid();
		this.scaleCoords = new GeoidGrid();
		this.title = "";
		this.projectNote = "";
		this.projectName = "";
		this.transformParams = new TransformParams2();
		this.extraParams = new TransformParams();
		this.pointStore = new DynamicTransform();
		this.fileSettings = new OffsetParams();
		this.simpleTransform = new SimpleTransform();
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0.0D;
		}
	}

	/**
	 * Returns 0 for null, empty or non-integer text. For example, "12.5" gives 0 because
	 * Integer.parseInt rejects a decimal point.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
		}
		return 0;
	}

	public final void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	/**
	 * Overwrites each field of a fresh instance, replacing the constructor's nested objects with
	 * clones of this instance's objects. formatVersion is not copied, so the copy keeps its field
	 * default of 13.
	 */
	@Override
	public final Object clone() {
		ProjectSettings dd = new ProjectSettings();

		dd.transformParams = this.transformParams.clone();
		dd.extraParams = this.extraParams.clone();
		dd.deformMode = this.deformMode;
		dd.gapSteps = this.gapSteps;
		dd.northingSteps = this.northingSteps;
		dd.eastingSteps = this.eastingSteps;
		dd.depthSteps = this.depthSteps;
		dd.enabled = this.enabled;
		dd.label = this.label;
		dd.zoneNumber = this.zoneNumber;
		dd.centralMeridian = this.centralMeridian;
		dd.count = this.count;
		dd.title = this.title;
		dd.ruleCode = this.ruleCode;
		dd.remark = this.remark;
		dd.ruleFlags = this.ruleFlags;
		dd.ruleNote = this.ruleNote;
		dd.layerIndex = this.layerIndex;
		dd.rowCount = this.rowCount;
		dd.colCount = this.colCount;
		dd.setParamOne(getParamOne());
		dd.setParamTwo(getParamTwo());
		// The setter recomputes the count on dd's default arcSettings, which the arcSettings
		// assignment below then replaces with a clone of this.arcSettings.
		dd.setZoneWidthMode(getZoneWidthMode());
		dd.arcSettings = this.arcSettings.clone();
		dd.setGroupId(getGroupId());
		dd.secondSet = this.secondSet.clone();
		dd.setZoneIndex(this.getZoneIndex());
		dd.offsetSet = this.offsetSet.clone();
		dd.tgoFourParams = this.tgoFourParams.clone();
		dd.affineSet = this.affineSet.clone();
		dd.targetCoords = this.targetCoords.clone();
		dd.baseCoords = this.baseCoords.clone();
		dd.projectName = this.projectName;
		dd.extentCount = this.extentCount;
		dd.shiftCoords = this.shiftCoords.clone();
		dd.scaleCoords = this.scaleCoords.clone();
		dd.sourceCoords = this.sourceCoords.clone();
		dd.projectNote = this.projectNote;
		dd.pointStore = this.pointStore.clone();
		dd.fileSettings = this.fileSettings.clone();
		dd.simpleTransform = this.simpleTransform.clone();
		dd.flagValue = this.flagValue;
		dd.extraFlag = this.extraFlag;

		return dd;
	}

	/**
	 * Save and load must stay mirror images: each write has a matching read at the same position,
	 * and the nested calls run in the same order in both branches because each consumes its own
	 * lines from the shared stream. Save is guided by formatVersion, load by the version read from
	 * the stream. IOException is rethrown unchecked.
	 */
	public final void transferState(BufferedWriter bw, BufferedReader br, boolean save) {
		try {
			if (save) {
				// The version goes first so the load side knows which sections follow.
				bw.write(new Integer(this.formatVersion).toString());
				bw.newLine();

				if (this.formatVersion >= 10) {
					bw.write(new Integer(this.ruleCode).toString());
					bw.newLine();

					// Each value must fit on one line: a line break inside a text field would
					// shift every later value on load, because readLine splits on line
					// terminators.
					bw.write(this.remark.toString());
					bw.newLine();

					bw.write(new Integer(this.ruleFlags).toString());
					bw.newLine();

					bw.write(this.ruleNote.toString());
					bw.newLine();
				}

				// Version 9 stores extraParams and then transformParams, in that order on both
				// sides.
				if (this.formatVersion >= 9) {
					this.extraParams.serialize(bw, br, save);
					this.transformParams.transferState(bw, br, save);
				}
				if (this.formatVersion >= 7) {
					bw.write(this.deformMode.toString());
					bw.newLine();
				}
				if (this.formatVersion >= 6) {
					bw.write(new Integer(this.zoneNumber).toString());
					bw.newLine();
					// the central meridian is encrypted with a fixed key and then serves as key for the following lines
					String s = "    " + new DecimalFormat("0.000000").format(this.centralMeridian) + "    ";
					bw.write(SeededCipher.encrypt(s, 3.1415926D));
					bw.newLine();

					// SharedState is also set on save, so saving a project changes that
					// process-wide value too.
					SharedState.zoneNumber = this.zoneNumber;

					if (this.formatVersion >= 8) {
						// Each step count is zero-padded to a fixed width and space-padded, then
						// encrypted with centralMeridian as key; for example, eastingSteps 3000
						// becomes "    003000    ". The load side decrypts with the meridian it
						// has just read, so that meridian line must keep coming before these
						// lines.
						bw.write(SeededCipher.encrypt("    " + String.format("%06d", new Object[] { Integer.valueOf(this.eastingSteps) }) + "    ", this.centralMeridian));
						bw.newLine();

						bw.write(SeededCipher.encrypt("    " + String.format("%05d", new Object[] { Integer.valueOf(this.northingSteps) }) + "    ", this.centralMeridian));
						bw.newLine();

						bw.write(SeededCipher.encrypt("    " + String.format("%04d", new Object[] { Integer.valueOf(this.gapSteps) }) + "    ", this.centralMeridian));
						bw.newLine();

						bw.write(SeededCipher.encrypt("    " + String.format("%03d", new Object[] { Integer.valueOf(this.depthSteps) }) + "    ", this.centralMeridian));
						bw.newLine();

						// Stored as "true" or "false"; on load, Boolean.parseBoolean gives false
						// for anything other than a case-insensitive "true".
						bw.write(SeededCipher.encrypt(new Boolean(this.enabled).toString(), this.centralMeridian));
						bw.newLine();

						bw.write(SeededCipher.encrypt(this.label, this.centralMeridian));
						bw.newLine();
					}
				}
				if (this.formatVersion >= 5) {
					bw.write(new Integer(this.count).toString());
					bw.newLine();

					bw.write(this.title.toString());
					bw.newLine();
				}
				if (this.formatVersion >= 4) {
					bw.write(new Integer(this.layerIndex).toString());
					bw.newLine();

					SharedState.layerIndex = this.layerIndex;
				}
				if (this.formatVersion >= 3) {
					bw.write(new Integer(this.rowCount).toString());
					bw.newLine();

					bw.write(new Integer(this.colCount).toString());
					bw.newLine();

					SharedState.colCount = this.colCount;
					SharedState.rowCount = this.rowCount;
				}
				if (this.formatVersion >= 2) {
					bw.write(this.projectName);
					bw.newLine();

					bw.write(this.projectNote);
					bw.newLine();
				}
				if (this.formatVersion >= 1) {
					bw.write(new Integer(this.paramOne).toString());
					bw.newLine();

					bw.write(new Integer(this.paramTwo).toString());
					bw.newLine();

					bw.write(new Integer(this.zoneWidthMode).toString());
					bw.newLine();

					bw.write(new Integer(this.groupId).toString());
					bw.newLine();

					bw.write(new Integer(this.zoneIndex).toString());
					bw.newLine();

					bw.write(new Integer(this.extentCount).toString());
					bw.newLine();

					bw.write(new Integer(this.flagValue).toString());
					bw.newLine();

					this.arcSettings.saveOrLoad(bw, br, this.formatVersion, save);
					this.secondSet.serialize(bw, br, this.formatVersion, save);
					this.offsetSet.transferState(bw, br, this.formatVersion, save);
					this.tgoFourParams.serialize(bw, br, this.formatVersion, save);
					this.affineSet.transferState(bw, br, this.formatVersion, save);
					this.pointStore.saveOrLoad(bw, br, this.formatVersion, save);
					this.fileSettings.serialize(bw, br, this.formatVersion, save);
					this.simpleTransform.saveOrLoad(bw, br, this.formatVersion, save);
				}

				// Placed after all nested objects' lines, so the layout of versions 1 to 12 stays
				// unchanged.
				if (this.formatVersion >= 13) {
					bw.write(new Integer(this.extraFlag).toString());
					bw.newLine();
				}

				// Flushes buffered lines to the underlying writer; the method never closes either
				// stream.
				bw.flush();
			} else {
				// the stored version only steers this load; formatVersion keeps its value
				int version = toInt(br.readLine());
				if (version >= 10) {
					this.ruleCode = toInt(br.readLine());
					this.remark = br.readLine();
					this.ruleFlags = toInt(br.readLine());
					this.ruleNote = br.readLine();
				}
				if (version >= 9) {
					this.extraParams.serialize(bw, br, save);
					this.transformParams.transferState(bw, br, save);
				}
				if (version >= 7) {
					// The names are compared case-sensitively. Any other string leaves both
					// deformMode and SharedState.deformMode as they were.
					String s1 = br.readLine();
					if (s1.equals("expand")) {
						this.deformMode = TransformKind.expand;
						SharedState.deformMode = TransformKind.expand;
					} else if (s1.equals("translation")) {
						this.deformMode = TransformKind.translation;
						SharedState.deformMode = TransformKind.translation;
					} else if (s1.equals("morph")) {
						this.deformMode = TransformKind.morph;
						SharedState.deformMode = TransformKind.morph;
					} else if (s1.equals("unknow")) {
						this.deformMode = TransformKind.unknow;
						SharedState.deformMode = TransformKind.unknow;
					}
				}
				// Files below version 6 carry no zone number or meridian, so both are reset to 0,
				// and SharedState.zoneNumber with them.
				if (version < 6) {
					this.zoneNumber = 0;
					this.centralMeridian = 0.0D;

					SharedState.zoneNumber = 0;

					if (version >= 8) {
						this.eastingSteps = 3000;
						this.northingSteps = 12;
						this.gapSteps = 1;
						this.depthSteps = 1;
					}
				} else {
					this.zoneNumber = toInt(br.readLine());
					// Any exception while reading or decrypting this line, IOException included,
					// is swallowed and keeps the previous centralMeridian. That value is then used
					// as the key for the version-8 lines below.
					try {
						String s2 = br.readLine();
						s2 = SeededCipher.decrypt(s2, 3.1415926D);
						this.centralMeridian = toDouble(s2);
					} catch (Exception ex) {
					}

					SharedState.zoneNumber = this.zoneNumber;

					// Files of version 6 or 7 skip this block, so the step counts, enabled and
					// label keep their current values.
					if (version >= 8) {
						// The int cast truncates toward zero, and text that fails to parse gives
						// 0.
						this.eastingSteps = (int) toDouble(SeededCipher.decrypt(br.readLine(), this.centralMeridian));
						this.northingSteps = (int) toDouble(SeededCipher.decrypt(br.readLine(), this.centralMeridian));
						this.gapSteps = (int) toDouble(SeededCipher.decrypt(br.readLine(), this.centralMeridian));
						this.depthSteps = (int) toDouble(SeededCipher.decrypt(br.readLine(), this.centralMeridian));
						this.enabled = Boolean.parseBoolean(SeededCipher.decrypt(br.readLine(), this.centralMeridian));
						this.label = SeededCipher.decrypt(br.readLine(), this.centralMeridian);
					}
				}
				if (version >= 5) {
					this.count = toInt(br.readLine());
					// readLine returns null at end of stream, so title, and below it projectName
					// and projectNote, can become null.
					this.title = br.readLine();
				}
				if (version >= 4) {
					this.layerIndex = toInt(br.readLine());

					SharedState.layerIndex = this.layerIndex;
				}
				if (version >= 3) {
					this.rowCount = toInt(br.readLine());
					this.colCount = toInt(br.readLine());

					SharedState.rowCount = this.rowCount;
					SharedState.colCount = this.colCount;
				}
				if (version >= 2) {
					this.projectName = br.readLine();
					this.projectNote = br.readLine();
				}
				if (version >= 1) {
					this.paramOne = toInt(br.readLine());
					this.paramTwo = toInt(br.readLine());
					// Assigned directly rather than through setZoneWidthMode, so a load does not
					// recompute the arcSettings count.
					this.zoneWidthMode = toInt(br.readLine());
					this.groupId = toInt(br.readLine());
					this.zoneIndex = toInt(br.readLine());
					this.extentCount = toInt(br.readLine());

					this.flagValue = toInt(br.readLine());

					// Nested objects receive the stream's version, not formatVersion, so they read
					// the layout that was actually written.
					this.arcSettings.saveOrLoad(bw, br, version, save);
					this.secondSet.serialize(bw, br, version, save);
					this.offsetSet.transferState(bw, br, version, save);
					this.tgoFourParams.serialize(bw, br, version, save);
					this.affineSet.transferState(bw, br, version, save);
					this.pointStore.saveOrLoad(bw, br, version, save);
					this.fileSettings.serialize(bw, br, version, save);
					this.simpleTransform.saveOrLoad(bw, br, version, save);
				}

				if (version >= 13) {
					this.extraFlag = toInt(br.readLine());
				}

				// Runs on every load after all sections. It pushes zoneNumber and centralMeridian
				// into fields of six nested objects, overwriting any earlier value; for files
				// below version 6 all of them become 0.
				this.arcSettings.zoneCode = this.zoneNumber;
				this.secondSet.epoch = this.zoneNumber;
				this.offsetSet.count = this.zoneNumber;
				this.pointStore.version = this.zoneNumber;
				this.extraParams.type = this.zoneNumber;
				this.transformParams.version = this.zoneNumber;

				this.arcSettings.height = this.centralMeridian;
				this.secondSet.scaleFactor = this.centralMeridian;
				this.offsetSet.rate = this.centralMeridian;
				this.pointStore.epoch = this.centralMeridian;
				this.extraParams.offset = this.centralMeridian;
				this.transformParams.scale = this.centralMeridian;
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public final int getGroupId() {
		return this.groupId;
	}

	public final int getFlagValue() {
		return this.flagValue;
	}

	public final String getProjectNote() {
		return this.projectNote;
	}

	public final int getExtentCount() {
		return this.extentCount;
	}

	public final int getParamTwo() {
		return this.paramTwo;
	}

	public final int getZoneIndex() {
		return this.zoneIndex;
	}

	public final int getZoneWidthMode() {
		return this.zoneWidthMode;
	}

	public final int getParamOne() {
		return this.paramOne;
	}

	public final String getProjectName() {
		return this.projectName;
	}

	public final void setGroupId(int value) {
		this.groupId = value;
	}

	public final void setParamTwo(int value) {
		this.paramTwo = value;
	}

	/**
	 * Mode 0 sets the arcSettings count to round(deg / 3) and mode 1 to round((deg + 3) / 6),
	 * where deg = 180 * getRadiusConst() / π; any other mode leaves the count alone. Example: a
	 * radius constant equal to 117° in radians gives 117/3 + 0.5 = 39.5, cast to 39, for mode 0,
	 * and 120/6 + 0.5 = 20.5, cast to 20, for mode 1. Adding 0.5 before the int cast rounds
	 * positive values to the nearest integer.
	 */
	public final void setZoneWidthMode(int value) {
		this.zoneWidthMode = value;
		if (value != 0) {
			if (value == 1) {
				this.arcSettings.setCount((int) (((180.0D * this.arcSettings.getRadiusConst()) / Math.PI + 3.0D) / 6.0D + 0.5D));
			}
		} else {
			this.arcSettings.setCount((int) ((180.0D * this.arcSettings.getRadiusConst()) / Math.PI / 3.0D + 0.5D));
		}
	}

	public final void setParamOne(int value) {
		this.paramOne = value;
	}

	/**
	 * The step counts are saved from version 8 on, encrypted with centralMeridian as key; loading
	 * a file below version 8 leaves them at their current values.
	 */
	public int gapSteps = 1;
	public int northingSteps = 12;
	public int eastingSteps = 3000;

	public int rowCount = 0;
	public int colCount = 0;
	public int layerIndex = 0;
	private int paramTwo = 0;
	private int paramOne = 2;
	private String projectNote;
	private String projectName;
	public int count = 0;
	public boolean enabled = false;
	public int depthSteps = 1;
	public String remark = "";
	public TransformKind deformMode = TransformKind.unknow;
	public int ruleCode = 0;
	public String ruleNote = "";
	public int ruleFlags = 0;
	/**
	 * Controls only what save writes; load never changes it. A new section needs matching write
	 * and read code at the same position on both sides.
	 */
	public int formatVersion = 13;
	public String label = "";
	/**
	 * Besides its own value, it serves as the cipher key for the version-8 lines and is copied
	 * into six nested objects after each load.
	 */
	public double centralMeridian = 0.0D;
	public ProjectionSettings arcSettings = new ProjectionSettings(true);
	private int zoneWidthMode = 0;
	private int groupId = 0;

	public HelmertParams secondSet = new HelmertParams();
	private int zoneIndex = 0;
	public GeoidGrid baseCoords;
	public GeoidGrid sourceCoords;
	public GeoidGrid targetCoords = new GeoidGrid();
	public GeoidGrid shiftCoords;
	private int extentCount;
	public GeoidGrid scaleCoords;
	public TgoFourParams tgoFourParams = new TgoFourParams();

	public AffineParams affineSet = new AffineParams();

	public OffsetScale offsetSet = new OffsetScale();
	public DynamicTransform pointStore;
	public OffsetParams fileSettings;
	public SimpleTransform simpleTransform;
	public TransformParams2 transformParams;
	public TransformParams extraParams;
	public int zoneNumber = 0;
	private int flagValue;
	private int extraFlag;
	public String title = "";


}

/*
 * Interpolates a northing shift and an easting shift from a grid file whose nodes each store a
 * pair of doubles. It reuses GridModel's header parsing and cell location, reads both values from
 * each of the sixteen nodes, and runs one BicubicInterpolator over each value set.
 */
package com.pellatec.project;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class GridShiftModel extends GridModel {
	private double northingShift;
	private double eastingShift;
	/**
	 * Kept here because GridModel's own field is private; it names the file both for the asset
	 * copy and for the path opened below.
	 */
	private String fileName;

	/**
	 * Takes northing before easting, the reverse of GridModel, and swaps them back when calling
	 * the super constructor.
	 */
	public GridShiftModel( double northing, double easting, String fileName) {
		super(easting, northing,fileName);
		this.fileName = fileName;
	}

	@Override
	public int interpolate() {
		double[] northingOffsets = new double[17];
		double[] eastingOffsets = new double[17];
		RandomAccessFile gridFile;
		try{
			String appDir = ProjectManager.getInstance().getGeoidDir();
			String geoidFile = appDir + "/" + fileName;
			File geoidDataFile = new File(geoidFile);
			// The asset is copied straight to the final name; if the copy fails, the partial file
			// is deleted and the exception reaches the outer catch, which returns -1.
			if(!geoidDataFile.exists()) {
				InputStream is = AppUtils.currentActivity.getResources().getAssets().open(fileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(geoidDataFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len=is.read(buffer))!=-1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					fos = null;
				} catch (IOException e) {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					geoidDataFile.delete();
					throw e;
				} finally {
					is.close();
				}
			}
			gridFile = new RandomAccessFile(geoidFile, "r");
		}catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		if (locateGridCell(gridFile) == 0) {
			int inbounds = 0;
			try {
				for (int i = 1; i <= 16; i++) {
					// Each node holds two doubles after the 48-byte header
					gridFile.seek(this.gridIndices[i] * 16L - 16L + 48L);
					double distance = readLittleEndianDouble(gridFile);
					if (Math.round((int) distance) == 999) {
						inbounds = -1;
					}
					northingOffsets[i] = distance;
					// The second double of each 16-byte record is the easting offset, 8 bytes
					// after the first.
					gridFile.seek(this.gridIndices[i] * 16L - 8L + 48L);
					distance = readLittleEndianDouble(gridFile);
					if (Math.round((int) distance) == 999) {
						inbounds = -1;
					}
					eastingOffsets[i] = distance;
				}
				gridFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				FileUtils.closeQuietly(gridFile);
				return -1;
			}
			if (inbounds != 0) {
				System.out.println("Error: Outside of border");
				return -1;
			}
			BicubicInterpolator interpolator = new BicubicInterpolator();
			interpolator.interpolate(this.gridValues, northingOffsets);
			this.northingShift = interpolator.getResult();
			// Reusing the interpolator works because interpolate resets its result and builds its
			// coefficients afresh on each call.
			interpolator.interpolate(this.gridValues, eastingOffsets);
			this.eastingShift = interpolator.getResult();
			return 0;
		}
		FileUtils.closeQuietly(gridFile);
		return -1;
	}

	public double getNorthingShift() {
		return this.northingShift;
	}

	public double getEastingShift() {
		return this.eastingShift;
	}
}

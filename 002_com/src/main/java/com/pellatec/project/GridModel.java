/*
 * Reads a binary grid file and interpolates one value at a projected position. interpolate first
 * makes sure the file exists in the geoid directory, copying it from the app assets when absent.
 * locateGridCell then reads the header, checks bounds, and fills two shared arrays: the sixteen
 * monomial terms for the position and the record numbers of the surrounding 4x4 nodes. interpolate
 * reads those node values and hands both arrays to BicubicInterpolator. Each step returns 0 on
 * success and -1 on failure.
 */
package com.pellatec.project;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class GridModel {
	/**
	 * Slots 1 to 16 hold 1-based record numbers in four groups, one per column from col-1 to
	 * col+2, each group covering rows row-1 to row+2; slot 0 is unused.
	 */
	protected long[] gridIndices = new long[17];
	/**
	 * Monomial terms p^a q^b for the position, stored in slot a + 4b + 1; written by
	 * locateGridCell and read by BicubicInterpolator.
	 */
	protected double[] gridValues = new double[17];
	private double easting;
	private double northing;
	private double interpolatedValue;
	private String fileName;

	public GridModel(double easting, double northing, String fileName) {
		this.easting =easting;
		this.northing =northing;
		this.fileName = fileName;
	}

	/**
	 * Returns -1 when the position is not strictly more than one spacing inside every edge,
	 * because the 4x4 block needs a node row and column beyond each side of the cell. Also returns
	 * -1 when reading fails.
	 */
	protected int locateGridCell(RandomAccessFile gridFile) {
		try {
			// Header: six doubles describing the grid extent and spacing
			gridFile.seek(0L);
			double ySouthWest = readLittleEndianDouble(gridFile);
			double yNorthWest = readLittleEndianDouble(gridFile);
			double xWest = readLittleEndianDouble(gridFile);
			double xEast = readLittleEndianDouble(gridFile);
			double dellatiutude = readLittleEndianDouble(gridFile);
			double dellongitude = readLittleEndianDouble(gridFile);
			// Number of node rows per column, e.g. a southern limit of 0, a northern limit of 10
			// and a spacing of 0.5 give 21. Records are stored column by column, so this is the
			// stride between columns.
			long numPts_n = Math.round((yNorthWest - ySouthWest) / dellatiutude + 1.0D);
			if ((this.northing <= ySouthWest + dellatiutude) || (this.northing >= yNorthWest - dellatiutude)) {
				System.out.println("Error: Outside bounding box of " + fileName);
				return -1;
			}
			if ((this.easting <= xWest + dellongitude) || (this.easting >= xEast - dellongitude)) {
				System.out.println("Error: Outside bounding box of " + fileName);
				return -1;
			}
			// Cell indices are truncated toward zero, and p, q are the fractions across the cell.
			// Example: southern limit 0, spacing 0.5 and northing 1.2 give row 2 and p = (1.2 -
			// 1.0) / 0.5 = 0.4.
			long row = Math.abs(Math.round((int) ((this.northing - ySouthWest) / dellatiutude)));
			long col = Math.abs(Math.round((int) ((this.easting - xWest) / dellongitude)));
			double p = (this.northing - (ySouthWest + row * dellatiutude)) / dellatiutude;
			double q = (this.easting - (xWest + col * dellongitude)) / dellongitude;
			// Monomial terms p^i * q^j of the bicubic polynomial
			this.gridValues[1] = 1.0D;
			this.gridValues[2] = p;
			double p2 = p * p;
			this.gridValues[3] = p2;
			this.gridValues[4] = (p2 * p);
			this.gridValues[5] = q;
			this.gridValues[6] = (p * q);
			this.gridValues[7] = (p2 * q);
			this.gridValues[8] = (p2 * p * q);
			double q2 = q * q;
			this.gridValues[9] = q2;
			this.gridValues[10] = (p * q * q);
			this.gridValues[11] = (p2 * q * q);
			this.gridValues[12] = (p2 * p * q * q);
			this.gridValues[13] = (q2 * q);
			this.gridValues[14] = (p * q * q * q);
			this.gridValues[15] = (p2 * q * q * q);
			this.gridValues[16] = (p2 * p * q * q * q);
			// Record numbers of the surrounding 4x4 grid nodes
			long numRows = numPts_n;
			// Slot 6 is node (row, col), the south-west corner of the cell; slots 7, 10 and 11 are
			// its other three corners.
			this.gridIndices[6] = (row + col * numRows + 1L);
			this.gridIndices[1] = (row + (col - 1L) * numRows);
			this.gridIndices[2] = (this.gridIndices[1] + 1L);
			this.gridIndices[3] = (this.gridIndices[1] + 2L);
			this.gridIndices[4] = (this.gridIndices[1] + 3L);
			this.gridIndices[5] = (row + col * numRows);
			this.gridIndices[7] = (row + col * numRows + 2L);
			this.gridIndices[8] = (row + col * numRows + 3L);
			this.gridIndices[9] = (row + (col + 1L) * numRows);
			this.gridIndices[10] = (this.gridIndices[9] + 1L);
			this.gridIndices[11] = (this.gridIndices[9] + 2L);
			this.gridIndices[12] = (this.gridIndices[9] + 3L);
			this.gridIndices[13] = (row + (col + 2L) * numRows);
			this.gridIndices[14] = (this.gridIndices[13] + 1L);
			this.gridIndices[15] = (this.gridIndices[13] + 2L);
			this.gridIndices[16] = (this.gridIndices[13] + 3L);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public double getInterpolatedValue() {
		return this.interpolatedValue;
	}

	// Reads an 8-byte little-endian double
	protected static double readLittleEndianDouble(RandomAccessFile raFile) throws IOException {
		byte b0 = raFile.readByte();
		byte b1 = raFile.readByte();
		byte b2 = raFile.readByte();
		byte b3 = raFile.readByte();
		byte b4 = raFile.readByte();
		byte b5 = raFile.readByte();
		byte b6 = raFile.readByte();
		byte b7 = raFile.readByte();
		// Reversing the bytes lets DataInputStream, which reads big-endian, decode the
		// little-endian value.
		byte[] revDouble = {b7, b6, b5, b4, b3, b2, b1, b0};
		DataInputStream diStream = new DataInputStream(new ByteArrayInputStream(revDouble));
		return diStream.readDouble();
	}

	/**
	 * Returns 0 and sets interpolatedValue on success; a missing asset, a failed copy or read, or
	 * a failed bounds check returns -1 and keeps the previous value.
	 */
	public int interpolate() {
		double[] heights = new double[17];
		RandomAccessFile gridFile;
		try{
			String appDir = ProjectManager.getInstance().getGeoidDir();
			String geoidFile = appDir + "/" + fileName;
			File geoidDataFile = new File(geoidFile);
			// Copy the grid file out of the assets on first use
			if(!geoidDataFile.exists()) {
				// The copy goes to a .tmp name and is renamed only once complete, so an
				// interrupted copy never appears under the grid file's name; a failed rename
				// throws and the call returns -1.
				File tempFile = new File(geoidFile + ".tmp");
				try (InputStream is = AppUtils.currentActivity.getResources().getAssets().open(fileName);
					 FileOutputStream fos = new FileOutputStream(tempFile)) {
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len=is.read(buffer))!=-1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
				}
				if (!tempFile.renameTo(geoidDataFile)) {
					throw new IOException("Could not store " + fileName);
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
					// Node values follow the 48-byte header
					gridFile.seek(this.gridIndices[i] * 8L - 8L + 48L);
					double distance = readLittleEndianDouble(gridFile);
					// A node whose value truncates to 999 marks the whole call as failed, but all
					// sixteen reads still run before the check.
					if (Math.round((int) distance) == 999) {
						inbounds = -1;
					}
					heights[i] = distance;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			} finally {
				// Once the cell is located, the file is closed here on every path; the branch
				// below closes it when locating fails.
				FileUtils.closeQuietly(gridFile);
			}
			if (inbounds != 0) {
				System.out.println("Error: Outside of border");
				return -1;
			}
			BicubicInterpolator interpolator = new BicubicInterpolator();
			// heights is overwritten with polynomial coefficients by this call.
			interpolator.interpolate(this.gridValues, heights);
			this.interpolatedValue = interpolator.getResult();

			return 0;
		}
		FileUtils.closeQuietly(gridFile);
		return -1;
	}
}

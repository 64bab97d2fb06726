/*
 * Reads the header of a geoid height grid file in one of four binary layouts, then reads single
 * grid values straight from an open RandomAccessFile. loadFile or open fills a GeoidGrid held in a
 * Holder, with an integer code choosing the layout. The header stores extent, spacing, size and
 * layout flags. readValue then uses the stored rows, cols, offset, flag and tag to turn a row and
 * column into a byte position, so a header must be loaded before any value is read. Every
 * multi-byte value is little-endian and is decoded by reversing its bytes before a DataInputStream
 * reads them.
 */
package ZHD.Coordlib.grid;

import app.util.ref.Holder;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
* 功能：GeoidGrid
*
*/

public class GeoidGrid implements Serializable
{
	public String fileName;
	private double stepY,stepX;
	private double minX,maxX,minY,maxY;
	private int rows,cols;
	private int mode; // 0 - 网格参数与值交替；1 - 网格参数在前，值阵接后；
	private int kind;
	/**
	 * Together with the tag prefix, decides in readValue whether row i is counted from the top or
	 * the bottom of the stored matrix.
	 */
	private int flag;
	/**
	 * readValue compares its first three characters with "GGF", so each of the four load paths
	 * sets a prefix such as "ZGF:", "GGF:", "GRD:" or the name "BinGEOID99".
	 */
	private String tag; // 标签

	/**
	 * No loader shown fills this; clone gives the copy its own array instead of sharing it.
	 */
	public byte[] data = null;
	/**
	 * Byte position in the file where the value matrix starts; readValue adds each cell's byte
	 * distance to it.
	 */
	public int offset;

	public GeoidGrid(){
		offset = 0;
		fileName = "";
	}

	/**
	 * Reverses the four bytes so the big-endian DataInputStream decodes a little-endian int, e.g.
	 * file bytes 01 00 00 00 give 1; end of file raises EOFException.
	 */
	public static int readInt2(RandomAccessFile inf) throws IOException { // 小端整型
		byte[] b = new byte[4];
		b[3]=inf.readByte();
		b[2]=inf.readByte();
		b[1]=inf.readByte();
		b[0]=inf.readByte();
		InputStream is = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(is);
		return dis.readInt();
	}

	public static short readShort2(RandomAccessFile inf) throws IOException { // 小端短整型
		byte[] b = new byte[2];
		b[1]=inf.readByte();
		b[0]=inf.readByte();
		InputStream is = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(is);
		return dis.readShort();
	}

	public static Float readFloat2(RandomAccessFile inf) throws IOException { // 小端实型
		byte[] b = new byte[4];
		b[3]=inf.readByte();
		b[2]=inf.readByte();
		b[1]=inf.readByte();
		b[0]=inf.readByte();
		InputStream is = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(is);
		return dis.readFloat();
	}

	/**
	 * floatOrDouble 1 means 4-byte cells, and 2 means 8-byte cells whose first or second 4 bytes
	 * are read as a float. Any other value seeks nowhere and reads at the current file position.
	 * An IOException is printed and 0 is returned.
	 */
	public final float readValue(RandomAccessFile raf,int i, int j,int floatOrDouble,int firstOrSecond){
		try {
			// The row is flipped to rows-i-1 when flag is 1 with a non-GGF tag, or flag is not 1
			// with a GGF tag; a GGF tag with flag 1 reads nothing and returns 0.
			if(this.getFlag()==1){
				if(!this.getTag().substring(0,3).equals("GGF")){
					i = this.getRows()-i-1;
					// Example: rows 10, cols 20, i 2, j 5 flips to row 7, so m is 145, and a
					// 4-byte cell at offset 146 sits at byte 146+580=726.
					int m = i * this.getCols()+j;
					if(floatOrDouble==1){
						raf.seek(offset+m*4);
					}
					else if(floatOrDouble==2){
						if(firstOrSecond==1){
							raf.seek(offset+m*8);
						}
						else
							raf.seek(offset+m*8+4);
					}
					return readFloat2(raf);
				}
			}
			else{
				if(this.getTag().substring(0,3).equals("GGF")){
					i = this.getRows()-i-1;
					int m = i * this.getCols()+j;
					if(floatOrDouble==1){
						raf.seek(offset+m*4);
					}
					else if(floatOrDouble==2){
						if(firstOrSecond==1){
							raf.seek(offset+m*8);
						}
						else
							raf.seek(offset+m*8+4);
					}
					return readFloat2(raf);
				}
				else{
					// Without a flip, cols 20, i 2, j 5 give m 45; with the ZGF offset 96 and the
					// second half of an 8-byte cell, that is byte 96+360+4=460.
					int m = i * this.getCols()+j;
					if(floatOrDouble==1){
						raf.seek(offset+m*4);
					}
					else if(floatOrDouble==2){
						if(firstOrSecond==1){
							raf.seek(offset+m*8);
						}
						else
							raf.seek(offset+m*8+4);
					}
					return readFloat2(raf);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// copy
	@Override
	public final GeoidGrid clone(){
		// Copies every field, including mode, kind and flag, so the copy reads values exactly as
		// this grid does.
		GeoidGrid geg = new GeoidGrid();

		geg.offset = this.offset;
		geg.fileName = this.fileName;

		geg.stepY = this.stepY;
		geg.stepX = this.stepX;
		geg.minY  = this.minY;
		geg.maxY  = this.maxY;
		geg.minX  = this.minX;
		geg.maxX  = this.maxX;

		geg.mode  = this.mode;
		geg.kind  = this.kind;
		geg.flag  = this.flag;
		geg.tag   = this.tag;

		geg.rows  = this.rows;
		geg.cols  = this.cols;
		// A null data stays null in the copy.
		if (this.data != null) {
			geg.data = new byte[this.data.length];
			System.arraycopy(this.data,0,geg.data,0,this.data.length);
		}
		return geg;
	}

	public final double getMinX() {
		return this.minX;
	}
	public final double getMaxX() {
		return this.maxX;
	}
	public final double getMinY() {
		return this.minY;
	}
	public final double getMaxY() {
		return this.maxY;
	}
	public final double getStepX() {
		return this.stepX;
	}
	public final double getStepY() {
		return this.stepY;
	}
	public final int getKind() {
		return this.kind;
	}
	public final int getFlag() {
		return this.flag;
	}
	public final int getRows() {
		return this.rows;
	}
	public final int getCols() {
		return this.cols;
	}
	public final String getTag() {
		return this.tag;
	}

	public final void setKind(int i) {
		kind = i;
	}

	/**
	 * Same byte reversal as readInt2 over eight bytes, giving a little-endian IEEE double.
	 */
	public static double readDouble2(RandomAccessFile inf) throws IOException { // 小端双精度
		byte[] b = new byte[8];
		b[7]=inf.readByte();
		b[6]=inf.readByte();
		b[5]=inf.readByte();
		b[4]=inf.readByte();
		b[3]=inf.readByte();
		b[2]=inf.readByte();
		b[1]=inf.readByte();
		b[0]=inf.readByte();
		InputStream is = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(is);
		return dis.readDouble();
	}
/////////////////////////////////////////////////////////////////////////
	public static boolean loadFile(String filename,int i, Holder<GeoidGrid> modelHolderHolder) {
		// Codes: 1 ZGF, 2 GGF, 3 BIN99, 4 HMC grid; any other code opens and closes the file,
		// changes no field but fileName and returns true. fileName is set before opening, so it
		// changes even when opening fails and false is returned.
		modelHolderHolder.value.fileName = filename;
		RandomAccessFile inf = null;
		try {
			inf = new RandomAccessFile(filename,"r");

			// ZGF header: six doubles from byte 8 to 56, then five ints to 76; the 10-byte tag
			// sits at byte 86 and values start at 96.
			if (i == 1) {
				// zgf
				inf.seek(8);
				modelHolderHolder.value.minY = readDouble2(inf);
				modelHolderHolder.value.maxY = readDouble2(inf);
				modelHolderHolder.value.minX = readDouble2(inf);
				modelHolderHolder.value.maxX = readDouble2(inf);
				modelHolderHolder.value.stepY = readDouble2(inf);
				modelHolderHolder.value.stepX = readDouble2(inf);
				modelHolderHolder.value.rows = readInt2(inf);
				modelHolderHolder.value.cols = readInt2(inf);
				modelHolderHolder.value.mode = readInt2(inf);
				modelHolderHolder.value.kind = readInt2(inf);
				modelHolderHolder.value.flag = readInt2(inf);
				inf.seek(86);
				byte[] cc = new byte[10];
				inf.read(cc);
				// The tag bytes become text through the platform default charset.
				char[] c = new String(cc).toCharArray();
				StringBuilder x = new StringBuilder().append(c);
				// X是一个StringBuilder,要用toString()方法来输出
				modelHolderHolder.value.tag = "ZGF:"+x.toString();
				modelHolderHolder.value.offset = 96;
			}

			else if (i == 2) {///////ggf//////////
				// GGF layout: a 32-byte name at byte 16, six doubles from 48 to 96, two ints to
				// 104; kind is the 16-bit value at byte 136 minus one, and values start at 146.
				inf.seek(16);
				byte[] cc = new byte[32];
				inf.read(cc);
				char[] c = new String(cc).toCharArray();
				StringBuilder x = new StringBuilder().append(c);
				modelHolderHolder.value.tag = "GGF:"+x.toString();

				modelHolderHolder.value.minY = readDouble2(inf);

				modelHolderHolder.value.maxY = readDouble2(inf);
				modelHolderHolder.value.minX = readDouble2(inf);
				modelHolderHolder.value.maxX = readDouble2(inf);
				modelHolderHolder.value.stepY = readDouble2(inf);
				modelHolderHolder.value.stepX = readDouble2(inf);

				modelHolderHolder.value.rows = readInt2(inf);
				modelHolderHolder.value.cols = readInt2(inf);

				inf.seek(136);
				short ki=0;
				ki = readShort2(inf);
				modelHolderHolder.value.kind = ki -1 ;
				modelHolderHolder.value.flag = 0;
				modelHolderHolder.value.mode = 1;
				inf.seek(146);
				modelHolderHolder.value.offset = 146;
			}

			else if (i == 3) {//bin99
				// BIN99 starts at byte 0: four doubles, then three ints ending at byte 44, where
				// values start; the mode read here is replaced by 1 below.
				modelHolderHolder.value.minY = readDouble2(inf);
				modelHolderHolder.value.minX = readDouble2(inf);
				modelHolderHolder.value.stepY = readDouble2(inf);
				modelHolderHolder.value.stepX = readDouble2(inf);
				modelHolderHolder.value.rows = readInt2(inf);
				modelHolderHolder.value.cols = readInt2(inf);
				modelHolderHolder.value.mode = readInt2(inf);
				// The upper bounds come from the lower corner and spacing, e.g. minY 20, rows 5,
				// stepY 0.5 give maxY 20+4*0.5=22.
				modelHolderHolder.value.maxY = modelHolderHolder.value.getMinY() + (modelHolderHolder.value.getRows()-1)*modelHolderHolder.value.getStepY();
				modelHolderHolder.value.maxX = modelHolderHolder.value.getMinX() + (modelHolderHolder.value.getCols()-1)*modelHolderHolder.value.getStepX();
				modelHolderHolder.value.kind = 2;
				modelHolderHolder.value.flag = 0;
				modelHolderHolder.value.mode = 1;
				modelHolderHolder.value.tag = "BinGEOID99";
				modelHolderHolder.value.offset = 44;
			}
			else if (i == 4) { // hmc
				inf.seek(0);
				// HMC header: six doubles in the order min X, max X, min Y, max Y, step X, step Y,
				// ending at byte 48, where values start.
				modelHolderHolder.value.minX = readDouble2(inf);
				modelHolderHolder.value.maxX = readDouble2(inf);
				modelHolderHolder.value.minY = readDouble2(inf);
				modelHolderHolder.value.maxY = readDouble2(inf);
				modelHolderHolder.value.stepX = readDouble2(inf);
				modelHolderHolder.value.stepY = readDouble2(inf);
				// The added 0.05 keeps a quotient just below a whole number from truncating one
				// short, e.g. minX 100, maxX 110, stepX 0.5 give 20+1+0.05, truncated to 21.
				modelHolderHolder.value.cols = (int)((modelHolderHolder.value.maxX - modelHolderHolder.value.minX) / modelHolderHolder.value.stepX + 1 + 0.05);
				modelHolderHolder.value.rows = (int)((modelHolderHolder.value.maxY - modelHolderHolder.value.minY) / modelHolderHolder.value.stepY + 1 + 0.05);
				modelHolderHolder.value.kind = 3;
				modelHolderHolder.value.flag = 0;
				modelHolderHolder.value.mode = 0;
				modelHolderHolder.value.tag = "GRD:" + filename;
				modelHolderHolder.value.offset = 48;
			}
			inf.close();

		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if (inf != null) {
				try { inf.close(); } catch (IOException ex) { }
			}
		}
		return true;
	}

	/**
	 * ZGF, GGF and BIN99 (i 1 to 3) are read as by loadFile; i == 4 reads a header and leaves rows
	 * and cols at 0. fileName is set only when the file was opened and read.
	 */
	public static boolean open(String filename,int i,Holder<GeoidGrid> modelHolder) {
		// Opening first means an unreadable path returns false before any field changes; for codes
		// outside 1 to 4 the file is only closed, fileName is set and true is returned.
		try {
			RandomAccessFile inf = new RandomAccessFile(filename,"r");
			if (i >= 1 && i <= 3) { // ZGF, GGF and BIN99 headers as loadFile reads them
				inf.close();
				return loadFile(filename, i, modelHolder);
			}
			else if (i == 4) { // hmc
				try{
					inf.seek(0);
					modelHolder.value.minX = readDouble2(inf);
					modelHolder.value.maxX = readDouble2(inf);
					modelHolder.value.minY = readDouble2(inf);
					modelHolder.value.maxY = readDouble2(inf);
					modelHolder.value.stepX = readDouble2(inf);
					modelHolder.value.stepY = readDouble2(inf);
					modelHolder.value.cols = 0;
					modelHolder.value.rows = 0;
					// kind is 4 here, while loadFile gives the same layout kind 3.
					modelHolder.value.kind = 4;
					modelHolder.value.flag = 0;
					modelHolder.value.mode = 0;
					modelHolder.value.tag = "GRD:" + filename;
					modelHolder.value.offset = 48;
				}catch(Throwable t){
					// Closes the file before the failure reaches the outer catch, which prints it
					// and returns false without setting fileName.
					inf.close();
					throw t;
				}
			}
			inf.close();

			modelHolder.value.fileName = filename;
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}
}

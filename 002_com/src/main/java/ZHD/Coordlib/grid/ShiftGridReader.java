/*
 * Interpolates one scalar value for a latitude and longitude from a binary grid file. compute
 * opens the file or uses the public file field, and reads a seed and flag from the last 16 bytes.
 * It draws 100 offsets from SeededCipher and calls locateCell to fill the shared index array i and
 * weight array w. It then reads one value per node, subtracts the offset chosen by node number,
 * and interpolates the sixteen values with BicubicInterpolator.
 */
package ZHD.Coordlib.grid;

import ZHD.Coordlib.transform.SeededCipher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class ShiftGridReader implements Serializable {
    /**
     * Optional open grid; when set, compute reads it instead of filePath and closes it when done.
     */
    public RandomAccessFile file = null;
    // 随机数偏移量
    private double[] randomOffsets = new double[100] ;
    /* readin the coordinate variables */
    protected long[] i = new long[17]; /* selected grid index */
    /* calculate weights */
    protected double[] w = new double[17];

    private double latitude;
    private double longitude;
    private String filePath;
    private double result;

    /// <param name="lat">纬度</param>
    /// <param name="lon">经度</param>
    public ShiftGridReader(double lat, double lon, String filename) {
        // Argument order is latitude then longitude, the reverse of OffsetGridReader's
        // constructor.
        latitude = lat;
        longitude = lon;
        filePath = filename;
    }

	/**
	 * 判读选择哪个格网单元
	 * @param fin 格网文件流
	 * @return 0成功, -1失败
	 */
	protected final int locateCell(RandomAccessFile fin) {
        double blng = 0;
        double elng = 0;
        double blat = 0;
        double elat = 0;
        double dlng = 0;
        double dlat = 0;
        try {
            //read header
            fin.seek(0);
            blng = GeoidGrid.readDouble2(fin); // 西经
            elng = GeoidGrid.readDouble2(fin); 
            blat = GeoidGrid.readDouble2(fin); // 北纬
            elat = GeoidGrid.readDouble2(fin);
            dlng = GeoidGrid.readDouble2(fin);
            dlat = GeoidGrid.readDouble2(fin);
        }
        catch (Exception e) {
            return -1;
        }
        if (longitude < 0) {
            longitude = longitude + 360;
        }
        else if (longitude > 360) {
            longitude = longitude - 360;
        }

        // A negative western bound shifts both bounds by 360 so they match the wrapped longitude;
        // e.g. -10 to 20 becomes 350 to 380.
        if (blng < 0) {
            blng = blng + 360;
            elng = elng + 360;
        }
		// Nodes per row; adding 0.05 before truncation keeps a quotient such as 20.9999999 from
		// dropping to 20.
		Long East = (long) (1 + (elng - blng) / dlng + 0.05);
        /* is the point within the grid ? */

        if ((longitude <= blng + dlng) || (longitude >= elng - dlng) || (latitude <= blat + dlat) || (latitude >= elat - dlat)) {
            return -1;
        }
        /* locate neighbour grid points */

        java.lang.Long il = Math.abs((long) ((longitude - blng) / dlng));
        java.lang.Long ib = Math.abs((long) ((latitude - blat) / dlat));

        /* compute a weight for each point */
        double r = (longitude - (blng + il * dlng)) / dlng;
        double s = (latitude - (blat + ib * dlat)) / dlat;

        w[1] = 1;
        w[2] = r;
		w[3] = r * r;
        w[4] = r * r * r;
        w[5] = s;
        w[6] = r * s;
        w[7] = r * r * s;
        w[8] = r * r * r * s;
        w[9] = s * s;
        w[10] = r * s * s;
        w[11] = r * r * s * s;
        w[12] = r * r * r * s * s;
        w[13] = s * s * s;
        w[14] = r * s * s * s;
        w[15] = r * r * s * s * s;
        w[16] = r * r * r * s * s * s;

        /* determin selected grid points */
        i[1] = (ib - 1) * East + il;
        i[2] = i[1] + 1;//b所在的列(i[1], i[2],i[3],i[4])
        i[3] = i[1] + 2;
        i[4] = i[1] + 3;

        i[5] = ib * East + il;
        i[6] = i[5] + 1;//a所在的列(i[5], i[6], i[7], i[8])
        i[7] = i[5] + 2;
        i[8] = i[5] + 3;

        i[9] = (ib + 1) * East + il;
        i[10] = i[9] + 1;//p所在的列(i[9], i[10], i[11], i[12])
        i[11] = i[9] + 2;
        i[12] = i[9] + 3;

        i[13] = (ib + 2) * East + il;
        i[14] = i[13] + 1;//q所在的列(i[13], i[14], i[15], i[16])
        i[15] = i[13] + 2;
        i[16] = i[13] + 3;

        return 0;
    }

	/**
	 * 计算纠正值
	 * @return 0 成功（点在格网外时也返回0，结果不更新）, -1失败
	 */
	public final int compute() {
        try {
            double[] v = new double[17];
            long locateTag = 0;
            // Node n is one value read at 48 + 8·(n - 1), after the six header values.
            int offsetAddress = 48;//文件数据头部分的长度
            long position = 0;
            // A file path that does not exist gives -1 before any read.
            RandomAccessFile fin = file != null ? file : 
                (new File(filePath).exists() ? new RandomAccessFile(new File(filePath), "r") : null);
            if( fin == null ) {
            	return -1;
            }

            try {
                //----------------------------------------------------
                // 读取随机数拟合参数
                // 第一个参数为种子, double类型,
                // 第二个参数为随机数标记, double类型, 1表示存在随机数, 0表示没有
                //----------------------------------------------------
                fin.seek(fin.length() - 16);
                double seed = GeoidGrid.readDouble2(fin);
                double randomTag = GeoidGrid.readDouble2(fin);
                SeededCipher.seed = seed;
                // The array is reset on every call, so a file whose flag is 0 does not use offsets
                // left over from an earlier file.
                randomOffsets = new double[100];

                if (randomTag == 1) {
                    for (int i = 0; i < 100; i++) {
                    randomOffsets[i] = SeededCipher.nextBounded(99999);
                    }
                }
                locateTag = locateCell(fin);
                // If the point is outside the grid, compute still returns 0 and leaves result
                // unchanged.
                if (locateTag == 0) {// 找到相应的格网
                    int result = 0; // int type to judge error, 0, corect, -1, error
                    for (int k = 1; k <= 16; k++) {
                        position = (i[k] - 1) * 8 + offsetAddress;
                        fin.seek(position);
                        double u = GeoidGrid.readDouble2(fin);
                        // E.g. node 101 uses offset slot 0 and node 250 uses slot 49.
                        u = u - randomOffsets[(int) ((i[k] - 1) % 100)];
                        // After the offset is removed, a value rounding to 999 or equal to
                        // -999.999 marks no data and fails the whole computation.
                        if (Math.round(u) == 999 || u == -999.999) {
                            result = -1;
                        }
                        v[k] = u;
                    }
                    if (result == 0) {
                        BicubicInterpolator abc = new BicubicInterpolator();
                        abc.interpolate(w, v);
                        this.result = abc.getResult();
                    }
                    else {
                        return -1;
                    }
                }
            }
            catch (Exception ex) {
                // Any exception after opening, including a header read error in locateCell, gives
                // -1.
                fin.close();
                return -1;
            }
            finally {
                fin.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

	/**
	 * @return 计算结果
	 */
	public final double getResult() {
		return result;
	}
}

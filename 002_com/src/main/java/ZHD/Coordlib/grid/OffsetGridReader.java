/*
 * Reads east and north corrections for one longitude and latitude from a binary grid file and
 * interpolates them bicubically. compute opens the file and calls locateCell, which reads the
 * six-value header and fills the index array i and the weight array w that both methods share.
 * compute then reads two values per node and hands each set of sixteen to BicubicInterpolator. The
 * offsets are only set when compute returns 0.
 */
package ZHD.Coordlib.grid;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class OffsetGridReader implements Serializable { 
    /* readin the coordinate variables */
    protected long[] i = new long[17]; /* selected grid index */
    /* calculate weights */
    protected double[] w = new double[17];
    private double latitude;
    private double longitude;
    private String filePath;
    private double northOffset;//存放北偏差值
    private double eastOffset;

    /**
     * @param lon 经度
     * @param lat 纬度
     * @param filename 格网文件路径
     */
    public OffsetGridReader(double lon, double lat, String filename) {
        latitude = lat;
        longitude = lon;
        filePath = filename;
    }

    /**
     * 判读选择哪个格网单元
     * 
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
            // read header
            fin.seek(0);
            blng = GeoidGrid.readDouble2(fin); // 西经
            elng = GeoidGrid.readDouble2(fin);
            blat = GeoidGrid.readDouble2(fin); // 北纬
            elat = GeoidGrid.readDouble2(fin);
            dlng = GeoidGrid.readDouble2(fin);
            dlat = GeoidGrid.readDouble2(fin);
        }
        catch (IOException e) {
            return -1;
        }

        // Longitude is wrapped once and the field itself is changed; e.g. -70 becomes 290.
        if (longitude < 0) {
            longitude = longitude + 360;
        }
        else if (longitude > 360) {
            longitude = longitude - 360;
        }

        // Nodes per row, truncated: blng 100, elng 110 and dlng 0.5 give 21.
        long ig = (long) (1 + (elng - blng) / dlng);

        /* is the point within the grid ? */

        if ((longitude <= blng + dlng) || (longitude >= elng - dlng) || latitude <= (blat + dlat) || latitude >= (elat - dlat)) {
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
        i[1] = (ib - 1) * ig + il;
        i[2] = i[1] + 1;//b所在的列(i[1], i[2],i[3],i[4])
        i[3] = i[1] + 2;
        i[4] = i[1] + 3;
        i[5] = ib * ig + il;
        i[6] = i[5] + 1;//a所在的列(i[5], i[6], i[7], i[8])
        i[7] = i[5] + 2;
        i[8] = i[5] + 3;
        i[9] = (ib + 1) * ig + il;
        i[10] = i[9] + 1;//p所在的列(i[9], i[10], i[11], i[12])
        i[11] = i[9] + 2;
        i[12] = i[9] + 3;
        i[13] = (ib + 2) * ig + il;
        i[14] = i[13] + 1;//q所在的列(i[13], i[14], i[15], i[16])
        i[15] = i[13] + 2;
        i[16] = i[13] + 3;

        return 0;
    }

    /**
     * 计算纠正值
     * 
     * @return 0成功, -1失败
     */
    public final int compute() {
    	try {
	        double[] v = new double[17];//存放北偏差
	        double[] u = new double[17];//存放东偏差
	        // The header's six values take 48 bytes; node n holds an east value then a north
	        // value, 16 bytes in all, so node 1 is read at 48 and 56.
	        int offsetAddress = 48;//文件头部分的长度
	        long position = 0;
	        long locateTag = 0;
	        RandomAccessFile grid;
        	grid = new RandomAccessFile(new File(filePath), "r");
	
	        try {
	            // locateCell must succeed before the read loop, since it fills i and w.
	            if ((locateTag = locateCell(grid)) == 0) {// 找到相应的格网，并求出相邻点的坐标
	                int result = 0; // int type to judge error, 0, corect, -1, error
	
	                for (int k = 1; k <= 16; k++) {
	                    position = (i[k] * 16)- 16 + offsetAddress;
	                    grid.seek(position);
	                    u[k] = GeoidGrid.readDouble2(grid);
	                    // An integer part of 999 marks a node with no data; the result then fails,
	                    // though the remaining nodes are still read.
	                    if ( (int) u[k] == 999) {
	                        result = -1;
	                    }
	
	                    position = (i[k] * 16) -8 + offsetAddress;
	                    grid.seek(position);
	                    v[k] = GeoidGrid.readDouble2(grid);
	                    if ( (int) v[k] == 999) {
	                        result = -1;
	                    }
	                }
	                if (result == 0) {
	                    // One interpolator serves both components because each call resets its
	                    // result; u and v are separate arrays because interpolate overwrites its
	                    // input.
	                    BicubicInterpolator abc = new BicubicInterpolator();
	                    abc.interpolate(w, u);
	                    eastOffset = abc.getResult();
	
	                    abc.interpolate(w, v);
	                    northOffset = abc.getResult();
	                }
	                else {
	                    return -1;
	                }
	            }
	            else {
	                return -1;//超出格网范围
	            }
	        }
	        catch (IOException ex) {
	            return -1;
	        }
	        finally {
	            // Closes the file after both successful and failed reads once it has been opened.
	            grid.close();
	        }
    	} catch(IOException ex) {
    		ex.printStackTrace();
    		return -1;
    	}
        return 0;
    }
 

    /**
     * 返回东向偏差值
     * 
     * @return 东向偏差值
     */
    public final double getEastOffset() {
        return eastOffset;
    }

    /**
     * 返回北向偏差值
     * 
     * @return 北向偏差值
     */
    public final double getNorthOffset() {
        return northOffset;
    }
}

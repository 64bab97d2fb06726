/*
 * Reads and writes the GPS position and timestamp EXIF tags of a JPEG file. The caller first calls
 * setSourcePath, which accepts only a path that decodes as a bitmap. readExif then loads any
 * existing latitude, longitude and altitude as signed values, and the chained setters overwrite
 * them with a magnitude plus a reference string. writeExif turns each non-null magnitude into EXIF
 * rational text, writes the references as given, stamps three date tags with the current time and
 * saves the file in place.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 操作类，用于在图片中写入经纬度或高程信息
 */
public class ExifGeoWriter {
    /**
     * The setters store these as magnitudes and readExif stores them as signed values. writeExif
     * takes the absolute value in both cases, so the sign travels only in the matching reference
     * field.
     */
    Double latitude=null;
    Double longitude=null;
    Double altitude=null;

    /**
     * References are written exactly as given. parseDms treats "S" and "W" as negative, and
     * parseAltitude treats "1" as below sea level.
     */
    String latitudeRef=null;
    String longitudeRef=null;
    String altitudeRef=null;
    String dateTime ="";

    public ExifGeoWriter setAltitude(double altitude, String ref){
        this.altitude =altitude;
        this.altitudeRef=ref;
        return this;
    }

    public ExifGeoWriter setLatitude(double north, String ref){
        this.latitude=north;
        this.latitudeRef=ref;
        return this;
    }

    public ExifGeoWriter setLongitude(double east, String ref){
        this.longitude=east;
        this.longitudeRef=ref;
        return this;
    }

    /**
     * Formats the current time in the colon-separated pattern that the EXIF date tags use.
     */
    private String formatNow(){
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date=new Date(System.currentTimeMillis());
        formatter.format(date);
        return formatter.format(date);
    }

    private String sourcePath="";
    /**
     * Decodes the whole image only to show the path is a readable bitmap, then recycles it. For a
     * null, empty or undecodable path it returns false and keeps the previous path.
     */
    public boolean setSourcePath(String sourcePath){
        if(sourcePath==null || sourcePath.isEmpty())    return false;
        Bitmap bitmap=BitmapFactory.decodeFile(sourcePath);
        if(bitmap==null)    return false;
        bitmap.recycle();
        this.sourcePath=sourcePath;
        return true;
    }

    /**
     * Returns false if ExifInterface cannot open or save the file. The three date tags are
     * replaced with the current time even when no position field is set.
     */
    public boolean writeExif(){
        try{
            ExifInterface exif=new ExifInterface(sourcePath);
            if(latitude!=null)  exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,formatDms(Math.abs(latitude)));
            if(latitudeRef!=null)   exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,latitudeRef);
            if(longitude!=null) exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,formatDms(Math.abs(longitude)));
            if(longitudeRef!=null)  exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,longitudeRef);
            if(altitude !=null)    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, formatAltitude(Math.abs(altitude)));
            if(altitudeRef!=null)   exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF,altitudeRef);
            String dateTime=formatNow();
            exif.setAttribute(ExifInterface.TAG_DATETIME,dateTime);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL,dateTime);
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED,dateTime);
            exif.saveAttributes();
            return true;
        }catch (IOException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A coordinate is parsed only when both its value tag and its reference tag exist; otherwise
     * the field keeps its earlier value, while the reference field is overwritten even with null.
     */
    public boolean readExif(){
        try{
            ExifInterface exif=new ExifInterface(sourcePath);
            altitudeRef=exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            String srcAltitude=exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            if(srcAltitude!=null && altitudeRef!=null){
                altitude =parseAltitude(srcAltitude,altitudeRef);
                formatAltitude(altitude);
            }
            latitudeRef=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String srcLatitude=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if(srcLatitude!=null && latitudeRef!=null){
                latitude =parseDms(srcLatitude,latitudeRef);
            }
            longitudeRef=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String srcLongitude=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if(srcLongitude!=null && longitudeRef!=null){
                longitude =parseDms(srcLongitude,longitudeRef);
            }
            dateTime =exif.getAttribute(ExifInterface.TAG_DATETIME);
            return true;
        }catch (IOException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects three comma-separated rationals for degrees, minutes and seconds. For example,
     * "30/1,15/1,36000/10000" with "S" gives 30 + 15/60 + 3.6/3600 = 30.251, returned as -30.251.
     */
    private double parseDms(String src, String refStr){
        String [] parts0=src.split(",");
        String[] tokens;
        tokens=parts0[0].split("/");
        double lat=GeoUtils.parseDoubleSafe(tokens[0].trim())/GeoUtils.parseDoubleSafe(tokens[1].trim());
        tokens=parts0[1].split("/");
        double mins=GeoUtils.parseDoubleSafe(tokens[0].trim())/GeoUtils.parseDoubleSafe(tokens[1].trim());
        tokens=parts0[2].split("/");
        double seconds=(GeoUtils.parseDoubleSafe(tokens[0].trim())/GeoUtils.parseDoubleSafe(tokens[1].trim()));
        double result=lat+mins/60.0+seconds/3600.0;
        if(refStr.equals("S") || refStr.equals("W")){
            result=-result;
        }
        return result;
    }

    /**
     * Parses a single rational in metres; for example, "12345/1000" with ref "1" gives -12.345.
     */
    private double parseAltitude(String src, String refStr){
        String[] tokens;
        tokens=src.split("/");
        double alt=GeoUtils.parseDoubleSafe(tokens[0].trim())/GeoUtils.parseDoubleSafe(tokens[1].trim());
        if("1".equals(refStr)){
            alt=-alt;
        }
        return alt;
    }

    /**
     * Uses a fixed denominator of 1000, and the int cast truncates the numerator, so 12.3456
     * becomes "12345/1000" and anything below a millimetre is dropped.
     */
    private String formatAltitude(double srcValue){
        return StringFormatter.format("%d/1000",(int)(srcValue *1000));
    }

    /**
     * Splits decimal degrees into whole degrees, whole minutes and seconds in ten-thousandths. A
     * seconds value within tolerance of 60 is carried into minutes, and 60 minutes are carried
     * into degrees. For example, 120.99999999 gives 59 minutes and 59.999964 seconds, which
     * becomes "121/1,0/1,0/10000".
     */
    private String formatDms(double coord){
        int deg0= (int)Math.floor(coord);
        double mins=(coord-deg0)*60.0;
        int min0= (int)Math.floor(mins);
        double seconds=(mins-min0)*60.0;
        if(Math.abs(seconds-60)<0.0001){
            seconds=0;
            min0++;
            if(Math.abs(min0-60)<0.0001){
                min0=0;
                deg0++;
            }
        }

        if(Math.abs(seconds-60)<0.00001){
            seconds=0;
            min0++;
        }
        if(Math.abs(min0-60)<0.00001){
            min0=0;
            deg0++;
        }
        return StringFormatter.format("%d/1,%d/1,%d/10000",
                deg0,min0,(int)(seconds*10000));
    }

}

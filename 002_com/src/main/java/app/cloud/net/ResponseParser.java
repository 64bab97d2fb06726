/*
 * Turns bytes received from the cloud connection into lines and acts on each one. onData appends
 * the bytes to owner.textBuffer and reads out every complete line. Each line is decoded as GB2312,
 * cut at its first '*' and handed to dispatch. dispatch tries device session lines first; these
 * change owner flags, answer the server or disconnect. Every other line is forwarded to the GNSS
 * receiver while owner.uploading is set, then checked for coordinate conversion replies, whose
 * fields go into the CoordinateSystemManager singleton. Both stages use owner.byteBuffer as their
 * splitter, so each split replaces the previous tokens.
 */
package app.cloud.net;

import app.event.EventPoster;
import app.gnss.command.GnssManager;

import com.pellatec.base.StringFormatter;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;

import com.pellatec.project.CoordinateSystemManager;

import java.io.UnsupportedEncodingException;

/**
 * 响应解析（ResponseParser）
 * 负责dispatch()解析云端返回的行，包括：
 *   - 坐标转换参数 GET 响应（七参数、四参数、椭球、投影等）
 *   - 设备状态响应（登录成功/失败、远程开关）
 *   - 接收缓冲区累积与行拆分
 */
class ResponseParser extends ConnectionListener {
    ResponseParser(CloudClient client) {
        this.owner = client;
    }

    /**
     * Its text and byte buffers, flags, send and disconnect are what every parsing step here reads
     * and changes.
     */
    final CloudClient owner;

    /**
     * 解析坐标转换相关的响应行
     * 匹配以下前缀：@GNSS,GET,GPS.COORDCVT.ALL / SET,GPS.COORDCVT.NAME / GET,GPS.COORDCVT.NAME / GET,GPS.COORDCVT.DST_DATUM /
     *   GPS.COORDCVT.PROJ_PARAM / SEVEN_PARAM / FOUR_PARAM / HEIGHTFIT_PARAM / VERTICAL_PARAM / CORRECT_PARAM
     * 将解析结果写入 CoordinateSystemManager 的对应参数
     *
     * @param text 行文本
     * @return true=已处理，false=不是坐标转换相关的行
     */
    private boolean parseCoordResponse(String text) {
        // The line is first split on commas: "@GNSS,GET,GPS.COORDCVT.NAME,OK,abc" gives token 3
        // "OK" and token 4 "abc". Token 4 is read as an argument before each parse method
        // re-splits owner.byteBuffer on '|'.
        owner.byteBuffer.split(text, ",");
        String token = owner.byteBuffer.getString(3);
        boolean isOk = token.contentEquals("OK");

        // Keys are matched with contains, so they can appear anywhere in the line, and the first
        // matching branch wins. A matched line returns true even when its parse method rejects a
        // reply that is not OK.
        if (containsText(text, "@GNSS,GET,GPS.COORDCVT.ALL,OK")) {
            // The ALL reply sets index flag 1 to true. A SET of the name reports its OK result
            // through index flag 0.
            EventPoster.postIndexFlag(1, true);
        } else if (containsText(text, "@GNSS,SET,GPS.COORDCVT.NAME")) {
            EventPoster.postIndexFlag(0, isOk);
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.NAME,OK,")) {
            CoordinateSystemManager.getInstance().setStrName(owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.DST_DATUM,")) {
            parseEllipsoid(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.PROJ_PARAM,")) {
            parseProject(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.SEVEN_PARAM,")) {
            parseSeven(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.FOUR_PARAM,")) {
            parseFour(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.HEIGHTFIT_PARAM,")) {
            parseHeightFit(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.VERTICAL_PARAM,")) {
            parseVertical(isOk, owner.byteBuffer.getString(4));
        } else if (containsText(text, "@GNSS,GET,GPS.COORDCVT.CORRECT_PARAM,")) {
            parseCorrect(isOk, owner.byteBuffer.getString(4));
        } else {
            return false;
        }

        return true;
    }

    /**
     * 解析设备状态相关的响应行
     * 处理：登录成功/失败、登出、远程开关、发送序列号
     *
     * @param text 行文本
     * @return true=已处理
     */
    private boolean parseDeviceResponse(String text) {
        // Checks run in order and the first hit wins. Only the login and logout keys include the
        // @GNSS prefix; the other keys match anywhere in the line.
        if (text.contains("@GNSS,SET,DEVICE.LOGIN,OK")) {
            EventPoster.postIndex(2);
            owner.serverEnabled = true;
        } else if (owner.serverEnabled && text.contains("GET,DEVICE.INFO.SERIAL")) {
            String buffer = StringFormatter.format("@GNSS,GET,DEVICE.INFO.SERIAL,%s\r\n", owner.deviceSerial);
            owner.send(buffer);
        } else if (text.contains("@GNSS,SET,DEVICE.LOGIN,ERROR")) {
            owner.disconnect();
        } else if (text.contains("@GNSS,SET,DEVICE.LOGOUT,OK")) {
            // serverEnabled is cleared before disconnect runs.
            owner.serverEnabled = false;
            owner.disconnect();
        } else if (text.contains("SET,DEVICE.REMOTE.OFF")) {
            // Remote off and on are echoed back to the server and toggle owner.uploading, which
            // controls forwarding in dispatch.
            owner.send("@GNSS,SET,DEVICE.REMOTE.OFF\r\n");
            owner.uploading = false;
        } else if (text.contains("SET,DEVICE.REMOTE.ON")) {
            owner.send("@GNSS,SET,DEVICE.REMOTE.ON\r\n");
            owner.uploading = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 收到数据回调，用行缓冲区拆行后派发
     *
     * @param size 数据长度
     * @param data 字节数组
     */
    @Override
    public void onData(int size, byte[] data) {
        owner.textBuffer.appendBytes(data, size);
        // Lines under 3 bytes are skipped. A line whose end has not come yet stays buffered for
        // the next call, as readLine() would hand it out as a whole line.
        byte[] lineBuf = new byte[2048];
        while (true) {
            // The loop stops once neither CR nor LF is left in the buffer.
            if (owner.textBuffer.indexOfByte((byte) '\n') == -1 && owner.textBuffer.indexOfByte((byte) '\r') == -1) break;
            int n = owner.textBuffer.readLine(lineBuf);
            if (n < 0) break;

            if (n < 3) {
                continue;
            }
            byte b3 = lineBuf[n - 3];

            String lineStr = "";
            try {
                // On an encoding error lineStr stays empty, and that empty line is still
                // dispatched.
                lineStr = new String(lineBuf, 0, n, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Everything from the first '*' onward is dropped, so "@GNSS,SET,DEVICE.LOGIN,OK*XX"
            // reaches dispatch without the suffix.
            int starIdx = lineStr.indexOf("*");
            if (starIdx != -1) {
                lineStr = lineStr.substring(0, starIdx);
            }
            dispatch(lineStr);
        }
    }

    /**
     * 解析高程拟合参数
     */
    boolean parseHeightFit(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        // Reads nine '|' fields: a flag, A0 to A5, X0 and Y0. The manager's current object is
        // filled in place and then set back.
        owner.byteBuffer.split(resput,"\\|");
        CoordinateSystem_HeightFittingParameter param = CoordinateSystemManager.getInstance().getHeightFittingPar();
        param.setBUse(owner.byteBuffer.getBoolean(0));
        param.setA0(owner.byteBuffer.getDouble(1));
        param.setA1(owner.byteBuffer.getDouble(2));
        param.setA2(owner.byteBuffer.getDouble(3));
        param.setA3(owner.byteBuffer.getDouble(4));
        param.setA4(owner.byteBuffer.getDouble(5));
        param.setA5(owner.byteBuffer.getDouble(6));
        param.setX0(owner.byteBuffer.getDouble(7));
        param.setY0(owner.byteBuffer.getDouble(8));
        CoordinateSystemManager.getInstance().setHeightFittingPar(param);
        return true;
    }

    boolean parseProject(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        // Field 7 is not read. The setters take fields 0 to 6 in order, then fields 8 and 9.
        owner.byteBuffer.split(resput,"\\|");
        CoordinateSystem_ProjectParameter param = CoordinateSystemManager.getInstance().getProjectPar();
        param.setNType(owner.byteBuffer.getInt(0));
        param.setDCentralMeridian(owner.byteBuffer.getDouble(1));
        param.setDTK(owner.byteBuffer.getDouble(2));
        param.setDTx(owner.byteBuffer.getDouble(3));
        param.setDTy(owner.byteBuffer.getDouble(4));
        param.setDProjectionHeight(owner.byteBuffer.getDouble(5));
        param.setDReferenceLatitude(owner.byteBuffer.getDouble(6));
        param.setDParallel1(owner.byteBuffer.getDouble(8));
        param.setDParallel2(owner.byteBuffer.getDouble(9));
        CoordinateSystemManager.getInstance().setProjectPar(param);
        return true;
    }

    /**
     * 解析七参数
     */
    boolean parseSeven(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        // Fields 0 to 7 fill the flag and seven doubles, and field 8 is read as an int.
        owner.byteBuffer.split(resput,"\\|");
        CoordinateSystem_SevenParameter param = CoordinateSystemManager.getInstance().getSevenPar();
        param.setBUse(owner.byteBuffer.getBoolean(0));
        param.setDdX(owner.byteBuffer.getDouble(1));
        param.setDdY(owner.byteBuffer.getDouble(2));
        param.setDdZ(owner.byteBuffer.getDouble(3));
        param.setDRX(owner.byteBuffer.getDouble(4));
        param.setDRY(owner.byteBuffer.getDouble(5));
        param.setDRZ(owner.byteBuffer.getDouble(6));
        param.setDK(owner.byteBuffer.getDouble(7));
        param.setNMode(owner.byteBuffer.getInt(8));
        CoordinateSystemManager.getInstance().setSevenPar(param);
        return true;
    }

    boolean parseVertical(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        // Reads six fields: a flag, then five doubles.
        owner.byteBuffer.split(resput,"\\|");
        CoordinateSystem_VerticalBalancingParameter param = CoordinateSystemManager.getInstance().getVerPar();
        param.setBUse(owner.byteBuffer.getBoolean(0));
        param.setDdH(owner.byteBuffer.getDouble(1));
        param.setDNorthSlope(owner.byteBuffer.getDouble(2));
        param.setDEastSlope(owner.byteBuffer.getDouble(3));
        param.setDOrgx(owner.byteBuffer.getDouble(4));
        param.setDOrgy(owner.byteBuffer.getDouble(5));
        CoordinateSystemManager.getInstance().setVerPar(param);
        return true;
    }

    /**
     * Device lines are consumed here and never forwarded. Other lines go to the receiver with CRLF
     * appended, and this forwarding happens before the coordinate parse.
     */
    private void dispatch(String text) {
        if (parseDeviceResponse(text)) {
        } else {
            if (owner.uploading) {
                GnssManager.getInstance().sendCommand(text + "\r\n");
            }
            if (parseCoordResponse(text)) {
            } else {
            }
        }
    }

    private boolean containsText(String text, String key) {
        return text.contains(key);
    }

    boolean parseCorrect(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        owner.byteBuffer.split(resput,"\\|");
        // Builds a new object that replaces the stored one, unlike the in-place update used for
        // the four, seven, projection, height and vertical sets. It reads four fields.
        CoordinateSystem_CorrectParameter param = new CoordinateSystem_CorrectParameter();
        param.setBUse(owner.byteBuffer.getBoolean(0));
        param.setDdx(owner.byteBuffer.getDouble(1));
        param.setDdy(owner.byteBuffer.getDouble(2));
        param.setDdh(owner.byteBuffer.getDouble(3));
        CoordinateSystemManager.getInstance().setCorrectPar(param);
        return true;
    }

    boolean parseFour(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        owner.byteBuffer.split(resput,"\\|");
        // Reads seven fields: a flag, then six doubles.
        CoordinateSystem_FourParameter param = CoordinateSystemManager.getInstance().getFourPar();
        param.setBUse(owner.byteBuffer.getBoolean(0));
        param.setDCx(owner.byteBuffer.getDouble(1));
        param.setDCy(owner.byteBuffer.getDouble(2));
        param.setDCa(owner.byteBuffer.getDouble(3));
        param.setDCk(owner.byteBuffer.getDouble(4));
        param.setDOrgx(owner.byteBuffer.getDouble(5));
        param.setDOrgy(owner.byteBuffer.getDouble(6));
        CoordinateSystemManager.getInstance().setFourPar(param);
        return true;
    }

    /**
     * 解析椭球参数（名称、长半轴、扁率）
     */
    boolean parseEllipsoid(boolean isSuccess, String resput){
        if(!isSuccess){
            return false;
        }

        owner.byteBuffer.split(resput,"\\|");
        // Builds a fresh object rather than filling the stored one, and reads three fields.
        CoordinateSystem_EllipsoidParameter param = new CoordinateSystem_EllipsoidParameter();
        param.setStrName(owner.byteBuffer.getString(0));
        param.setDa(owner.byteBuffer.getDouble(1));
        param.setDf(owner.byteBuffer.getDouble(2));
        CoordinateSystemManager.getInstance().setEllipsoidPar(param);
        return true;
    }

    /**
     * 连接状态变化回调（不处理）
     */
    @Override
    public void onStateChanged(NetworkState newState) {
    }
}

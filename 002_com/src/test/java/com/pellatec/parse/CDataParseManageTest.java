package com.pellatec.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The parser as the app's GnssManager joins it: one parser, its output listener registered once. */
public class CDataParseManageTest {
    /** Keeps what reaches it, as GnssDataListener stores it */
    static class Listener extends GnssOutputListener {
        final List<String> replies = new ArrayList<String>();
        int locations;
        GnssLocationData location;
        GnssSateInfoList satellites;
        GnssRefStationData station;
        GnssPoseSensorData pose;

        @Override
        public void OnGnssLocationCallBack(GnssLocationData gnssLocationData) {
            locations++;
            location = gnssLocationData;
        }

        @Override
        public void OnGnssSateInfoBack(GnssSateInfoList gnssSateInfoList) {
            satellites = gnssSateInfoList;
        }

        @Override
        public void OnGnssRefStationCallBack(GnssRefStationData gnssRefStationData) {
            station = gnssRefStationData;
        }

        @Override
        public void OnGnssPoseSensorCallBack(GnssPoseSensorData gnssPoseSensorData) {
            pose = gnssPoseSensorData;
        }

        @Override
        public void OnRtkRespondBack(String strMessage) {
            replies.add(strMessage);
        }
    }

    private final CDataParseManage parser = new CDataParseManage();
    private final Listener listener = new Listener();

    @Before
    public void register() {
        parser.RegGnssOutputListener(listener);
    }

    private static String sentence(String body) {
        int sum = 0;
        for (int i = 1; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return body + String.format("*%02X\r\n", sum);
    }

    /** Feeds the bytes in uneven chunks; returns how many chunks ended a GGA */
    private int feed(byte[] bytes) {
        int[] sizes = {5, 17, 1, 64, 9};
        int ggas = 0;
        for (int i = 0, k = 0; i < bytes.length; k++) {
            byte[] chunk = new byte[Math.min(sizes[k % sizes.length], bytes.length - i)];
            System.arraycopy(bytes, i, chunk, 0, chunk.length);
            i += chunk.length;
            ggas += parser.ProcessParse(chunk, chunk.length) ? 1 : 0;
        }
        return ggas;
    }

    private int feed(String text) {
        return feed(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static final String GGA = sentence("$GPGGA,102030.50,3015.5000,N,12010.2500,E,4,12,0.9,10.000,M,5.000,M,2.0,0005");

    @Test
    public void epochGivesLocationSatellitesAndStation() {
        String epoch = sentence("$GNGSA,A,3,05,13,15,,,,,,,,,,1.8,0.9,1.5,1")
                + sentence("$GNGSA,A,3,70,,,,,,,,,,,,1.8,0.9,1.5,2")
                + sentence("$GPGSV,2,1,05,05,45,120,44,13,30,200,40,15,60,300,47,18,10,45,30")
                + sentence("$GPGSV,2,2,05,40,20,100,35")
                + sentence("$GLGSV,1,1,01,70,50,80,42")
                + sentence("@GESNR,G,5,44,38,41,R,6,42,36,0")
                + sentence("$GPGST,102030.50,0.5,0.01,0.01,0,0.012,0.009,0.020")
                + sentence("$GPZDA,102030.50,14,03,2024,00,00")
                + sentence("$GPRMC,102030.50,A,3015.5000,N,12010.2500,E,1.944,45.0,140324,,,R")
                + sentence("@GEREF,12,3,30.25,120.17,20.5")
                + "@GNSS,GET,DEVICE.INFO,OK,GEO\r\nSOURCETABLE 200 OK\n"
                + GGA;
        assertEquals(1, feed(epoch));
        assertEquals(GGA, parser.GetGnssDataGGA());

        assertEquals(1, listener.locations);
        GnssLocationData l = listener.location;
        assertEquals(30.2583333, l.getLatitude(), 1e-7);
        assertEquals(120.1708333, l.getLongitude(), 1e-7);
        assertEquals(15.0, l.getAltitude(), 1e-9);
        assertEquals(5.0f, l.getUndulation(), 1e-6);
        assertEquals(GnssSolutionStatus.ST_RTK_FIX, l.getSolutionType());
        assertEquals(2, l.getAgeOfDiff());
        assertEquals(5, l.getNBaseId());
        assertEquals(1.8f, l.getPdop(), 1e-6);
        assertEquals(0.9f, l.getHdop(), 1e-6);
        assertEquals(1.5f, l.getVdop(), 1e-6);
        assertEquals(0.012f, l.getNrms(), 1e-6);
        assertEquals(0.015f, l.getHrms(), 1e-6);
        assertEquals(0.020f, l.getVrms(), 1e-6);
        assertEquals(1.0f, l.getVelocity(), 1e-3);
        assertEquals(45.0f, l.getAzimuth(), 1e-6);
        GnssDataTime t = l.getDatatime();
        assertEquals("2024-3-14 10:20:30.500", t.getYear() + "-" + t.getMonth() + "-" + t.getDay() + " " + t.getHour() + ":"
                + t.getMinute() + ":" + t.getSecond() + "." + t.getMillisecond());

        GnssSateInfoList s = listener.satellites;
        assertEquals(6, s.getSatInView());
        assertEquals(4, s.getSatInLock());
        assertEquals(3, s.getGpsInLock());
        assertEquals(1, s.getGlonassInLock());
        VectorGnssSateInfo v = s.getSateInfoList();
        assertEquals(6, v.size());
        GnssSateInfo glonass = v.get(0);
        assertEquals(GnssSateSystem.SATSYS_GLONASS, glonass.getType());
        assertEquals(6, glonass.getPrn());
        assertEquals(GnssSateStatus.SATSTA_USED, glonass.getStatus());
        assertEquals(36f, glonass.getSnr2(), 0);
        GnssSateInfo gps5 = v.get(1);
        assertEquals(GnssSateSystem.SATSYS_GPS, gps5.getType());
        assertEquals(120f, gps5.getAzimuth(), 0);
        assertEquals(41f, gps5.getSnr3(), 0);
        assertEquals(GnssSateStatus.SATSTA_VISIBLE, v.get(4).getStatus());
        assertEquals(GnssSateSystem.SATSYS_SBAS, v.get(5).getType());

        assertEquals(12, listener.station.getId());
        assertEquals(3, listener.station.getDiffType());
        assertEquals(20.5, listener.station.getAltitude(), 1e-9);
        assertEquals("[@GNSS,GET,DEVICE.INFO,OK,GEO, SOURCETABLE 200 OK]", listener.replies.toString());
    }

    @Test
    public void poseSentenceGivesPoseAndTiltState() {
        feed(sentence("@GEPOSE,1,1,0,0.1,0.2,0.3,0.01,0.02,0.98,200,-300,346.4,-200,300,346.4,90,0,-30,0.5,0.25,-1.9") + GGA);
        GnssPoseSensorData p = listener.pose;
        assertTrue(p.getBIsCalculateOK() && p.getBIsStationary() && !p.getBIsMagneticInterference());
        assertEquals(0.3, p.getDGyro_z(), 0);
        assertEquals(0.98, p.getDAcc_z(), 0);
        assertEquals(-300, p.getDMag_y(), 0);
        assertEquals(300, p.getDMag_y_2(), 0);
        assertEquals(90, p.getDYaw(), 0);
        assertEquals(-30, p.getDPitch(), 0);
        assertEquals(-1.9, p.getDCorrect_h(), 0);
        assertEquals(30, p.getDInclineAngle(), 1e-9);
        assertEquals(1, listener.location.getTiltState());
    }

    @Test
    public void badSentencesAreDropped() {
        String changedAfterChecksum = GGA.replace("3015.5000", "3015.5001");
        String withoutChecksum = GGA.substring(0, GGA.indexOf('*')) + "\r\n";
        String unterminatedBinary = "\u00d3\u0000\u0013>\u00d0";
        assertEquals(0, feed(changedAfterChecksum + withoutChecksum));
        assertEquals(0, listener.locations);
        assertTrue(listener.replies.isEmpty());
        // Binary data before a sentence on the same line is skipped
        assertEquals(1, feed(unterminatedBinary.getBytes(StandardCharsets.ISO_8859_1)) + feed(GGA));
        assertEquals(1, listener.locations);
        assertTrue(listener.replies.isEmpty());
    }

    @Test
    public void strictTypesHoldFixesBackAsFloat() {
        String poorRms = sentence("$GPGST,102030.50,0.5,0.01,0.01,0,0.12,0.09,0.20");
        parser.setArithmeticType(1);
        feed(poorRms + GGA);
        assertEquals(GnssSolutionStatus.ST_FRTK_FIX, listener.location.getSolutionType());
        parser.setArithmeticType(0);
        feed(GGA);
        assertEquals(GnssSolutionStatus.ST_RTK_FIX, listener.location.getSolutionType());

        parser.Initialize();
        parser.setArithmeticType(2);
        for (int epoch = 1; epoch <= 10; epoch++) {
            feed(GGA);
            assertEquals(epoch < 10 ? GnssSolutionStatus.ST_FRTK_FIX : GnssSolutionStatus.ST_RTK_FIX, listener.location.getSolutionType());
        }
    }
}

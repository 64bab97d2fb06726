/*
 * Radio-side settings holding their own HeightCorrection plus satellite limit, antenna height,
 * secret, interval, start flag, state, notes and index.
 */
package app.model;

public class RadioSettings {
    public HeightCorrection heightModel = new HeightCorrection();
    public int maxSats = 10;
    public double antennaHeight = 3.5;
    public String secret = "1234";
    public int interval = 1000;

    public boolean autoStart = true;
    public int state = 0;
    public String notes = "";
    public int index = 0;

    public RadioSettings() {
    }

    /**
     * Copies mode and offset into this object's fresh HeightCorrection instead of sharing the
     * source's, so later changes to either correction stay separate.
     */
    public RadioSettings(RadioSettings srcRadio) {
        this.heightModel.setMode(srcRadio.heightModel.getMode());
        this.heightModel.setOffset(srcRadio.heightModel.getOffset());
        this.maxSats = srcRadio.maxSats;
        this.antennaHeight = srcRadio.antennaHeight;
        this.secret = srcRadio.secret;
        this.interval = srcRadio.interval;

        this.autoStart = srcRadio.autoStart;
        this.state = srcRadio.state;
        this.notes = srcRadio.notes;
        this.index = srcRadio.index;
    }
}

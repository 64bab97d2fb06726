/*
 * Mutable radio settings with retry count, channel, distance, eight frequencies, power and related
 * fields; getModelName maps the channel number to a display name and the copy constructor
 * duplicates a profile.
 */
package app.model;

public class RadioProfile {
    public int maxRetries = 5;
    public String version = "";

    public int channel = 9;
    public double distance = 25;
    public double[] frequencies = new double[8];
    public double bandwidth = 0;
    public double freqLowerLimit = 0;
    public double gain = 0;
    public String name = "";
    public int power = 0;
    public String region = "";
    public Precision priority = Precision.High;
    public boolean enabled = false;
    public boolean verified = false;
    /**
     * Fills the eight default frequency slots with 441 through 448, one apart, in slot order.
     */
    public RadioProfile() {
        frequencies[0] = 441;
        frequencies[1] = 442;
        frequencies[2] = 443;
        frequencies[3] = 444;
        frequencies[4] = 445;
        frequencies[5] = 446;
        frequencies[6] = 447;
        frequencies[7] = 448;
    }

    /**
     * Channels 0 to 14, 21 and 22 each map to a fixed name; any other value, such as 15 or -1,
     * leaves the model as Unknown. The default channel 9 has its own entry.
     */
    public String getModelName(){
        String model = "Unknown";
        switch (channel){
            case 0: model = "SATEL"; break;
            case 1: model = "PCC-4FSK"; break;
            case 2: model = "PCC-GMSK"; break;
            case 3: model = "TrimTalk 450S(T)"; break;
            case 4: model = "SOUTH"; break;
            case 5: model = "TrimTalk 450S(P)"; break;
            case 6: model = "HiTarget 9600"; break;
            case 7: model = "HiTarget 19200"; break;
            case 8: model = "TrimMask II"; break;
            case 9: model = "TrimMask III"; break;
            case 10: model = "South 19200"; break;
            case 11: model = "TrimTalk1"; break;
            case 12: model = "PC5"; break;
            case 13: model = "GEOTALK"; break;
            case 14: model = "GEOMARK"; break;
            case 21: model = "SATEL-8FSK"; break;
            case 22: model = "SATEL-16FSK"; break;
        }
        return model;
    }

    /**
     * Copies every field; strings and priority are assigned directly.
     */
    public RadioProfile(RadioProfile srcRadio) {
        this.maxRetries = srcRadio.maxRetries;
        this.version = srcRadio.version;
        this.channel = srcRadio.channel;
        this.distance = srcRadio.distance;
        // Clones the frequency array so edits to one profile's frequencies do not reach the other;
        // a null array stays null.
        this.frequencies = srcRadio.frequencies == null ? null : srcRadio.frequencies.clone();
        this.bandwidth = srcRadio.bandwidth;
        this.freqLowerLimit = srcRadio.freqLowerLimit;
        this.gain = srcRadio.gain;
        this.name = srcRadio.name;
        this.power = srcRadio.power;
        this.region = srcRadio.region;
        this.priority = srcRadio.priority;
        this.enabled = srcRadio.enabled;

        this.verified = srcRadio.verified;
    }
}

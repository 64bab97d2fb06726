/*
 * Per-receiver settings bundle; network uses the imported NtripConfig from the config package,
 * which shadows app.model.NtripConfig in this file.
 */
package app.model;

import com.pellatec.surpad.config.NtripConfig;

public class ReceiverSettings {
    public LinkType linkType = LinkType.None;
    public SerialSettings serial = new SerialSettings();
    public ReceiverConfig config = new ReceiverConfig();
    public RadioProfile radio = new RadioProfile();
    public NtripConfig network = new NtripConfig();

    public boolean online = false;
    public boolean active = false;
    public boolean dirty = false;
    public String remark = "";
    public String tag = "";

    public ReceiverSettings(){
    }

    /**
     * Builds its own serial settings with only baudRate and parity copied and deep-copies config,
     * but assigns radio and network by reference, so those two objects are shared with the source.
     */
    public ReceiverSettings(ReceiverSettings settings) {
        this.linkType = settings.linkType;
        this.serial.baudRate = settings.serial.baudRate;
        this.serial.parity = settings.serial.parity;
        this.config = new ReceiverConfig(settings.config);
        this.radio = settings.radio;
        this.network = settings.network;
        this.online = settings.online;
        this.active = settings.active;
        this.dirty = settings.dirty;
        this.remark = settings.remark;
        this.tag = settings.tag;
    }
}

/*
 * Payload of a single text, empty by default and after clear, filled by TextProtocol.decodeBody;
 * toString returns the text itself.
 */
package app.device.protocol;

public class TextData implements ProtocolData {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public void clear() {
        this.text = "";
    }

    public String toString() {
        return text;
    }

    public String getText() {
        return text;
    }

}

package app.device.protocol;

/**
 * The text is what gets encoded, and what a decoded body fills.
 */
public class TextMessage implements ProtocolData {
    private String text, label;

    public String getText() {
        return text;
    }

    public String getLabel(){
        return label;
    }

    public void setText(String text) {
        this.text = text;
    }


}

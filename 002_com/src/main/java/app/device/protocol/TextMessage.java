package app.device.protocol;

/**
 * The label is what gets encoded; the text is filled from a decoded body.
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

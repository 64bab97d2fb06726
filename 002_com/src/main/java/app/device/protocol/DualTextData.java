/*
 * Payload with two text lines for outgoing frames and a flag that a received body sets; both lines
 * must be set before encoding.
 */
package app.device.protocol;

public class DualTextData implements ProtocolData {
    private boolean flag;
    private String secondText; // 发送：第二行字符串，
    private String firstText; // 发送：第一行字符串

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getFirstText() {
        return firstText;
    }
}

/*
 * Sends a firmware file with a Ymodem-style exchange over the shared ConnectionManager link to one
 * of two targets. loadFile opens the file through YmodemFile and has to succeed before start,
 * which registers a byte callback and sends a SET command naming the target. Each byte the
 * receiver sends back goes to onResponse, a state machine that asks YmodemFile for block 0, data
 * blocks, a resend or the closing empty block and writes them to the connection. The callback is
 * removed on completion, on CAN or when a packet can't be built, and errors appear as short
 * toasts. After every byte the progress listener gets YmodemFile's position as a fraction of the
 * file length.
 */
package com.pellatec.ymodem;

import android.content.Context;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.georadio.R;

import java.io.File;

public class FirmwareUpdater {
    /**
     * Ymodem control bytes; CRC_REQUEST is the ASCII 'C' a receiver sends to ask for CRC-checked
     * blocks.
     */
    private final byte SOH = 0x01;
    private final byte STX = 0x02;
    private final byte EOT = 0x04;
    private final byte ACK = 0x06;
    private final byte NAK = 0x15;
    private final byte CAN = 0x18;
    private final byte CRC_REQUEST = 0x43;

    /**
     * Values accepted as loadFile's target; start rejects any other.
     */
    public static int TARGET_DEVICE = 0;
    public static int TARGET_RADIO = 1;

    private String fileName = "";
    private String filePath = "";
    private long fileSize = 0;
    private YmodemFile file = null;
    private Context context = null;

    private int target = TARGET_DEVICE;

    /**
     * Set from YmodemFile.open in loadFile; start refuses to run while it is false.
     */
    private boolean ready = false;

    public static interface ProgressListener{
        void onProgress(float progress);
    }

    private ProgressListener progressListener = null;

    public FirmwareUpdater(){
    }

    /**
     * Returns false at once when no file exists at the path, otherwise the result of opening it.
     * The context is kept for toasts and string lookups.
     */
    public boolean loadFile(int target, String filePath, Context context){
        this.context = context;
        this.target = target;
        File filePass = new File(filePath);
        if (filePass.exists()) {
            // 故获取文件名
            fileName = filePass.getName();
            this.filePath = filePath;
            file = new YmodemFile();
            ready = file.open(this.filePath);
        }else{
            return false;
        }
        return ready;
    }

    public void setProgressListener(ProgressListener listener){
        progressListener = listener;
    }

    public void start(){
        // Resetting the state lets a repeated start begin again from block 0. The callback is
        // registered before the command goes out, so a reply to the command reaches onResponse.
        state = STATE_IDLE;
        if( !ready || (target != TARGET_DEVICE && target != TARGET_RADIO) ){
            showToast(context.getString(R.string.toast_error_init_fail));
            return;
        }

        // TARGET_DEVICE selects the DEVICE update command; the only other accepted target selects
        // the RADIO one.
        String command = target==TARGET_DEVICE?"SET,DEVICE.APPUPDATE":"SET,RADIO.APPUPDATE";

        //send command
        ConnectionManager.getInstance().setByteListener(new ConnectionManager.DataCallback() {
            @Override
            public void onByte(byte response) {
                log("--------------Ymodem call back---------------- =" + describeResponse(response));
                FirmwareUpdater.this.onResponse(response);
            }
        });
        ConnectionManager.getInstance().sendCommand(command);


    }

    /**
     * Used only for log text; bytes other than ACK, NAK and 'C' read as unKnown.
     */
    private String describeResponse(byte response) {
        String msg = "unKnown";
        switch (response) {
            case ACK:
                msg = "ACK";
                break;
            case NAK:
                msg = "NAK";
                break;
            case CRC_REQUEST:
                msg = "C";
                break;
            default:
        }
        return msg;
    }

     /**
      * States are compared only for equality, so their numeric values carry no order;
      * STATE_DONE_CONFIRM shares its value with STATE_DONE.
      */
     private final int STATE_IDLE = 0;
     private final int STATE_FIRST_SENT = 1;
     private final int STATE_DATA = 4;
     private final int STATE_EOT = 2;
     private final int STATE_EOT_NAK = 3;
     private final int STATE_DONE = 5;
     private final int STATE_DONE_CONFIRM = 5;

    /**
     * Current protocol step, reset by start and advanced only inside onResponse.
     */
    private int state = STATE_IDLE;
    /**
     * Sequence: 'C' when idle sends block 0; 'C' after that sends the first data block; each ACK
     * then sends the next block or EOT; NAK after EOT sends a second EOT (an ACK skips it); 'C'
     * then sends the empty block 0; ACK when done unregisters the callback, and so does CAN. Other
     * bytes change nothing.
     */
    public void onResponse(byte response) {

        switch (response){
            case ACK:
                log("---------ACK----------");
                // An ACK of block 0 changes nothing; data starts on the receiver's next 'C'.
                if(state == STATE_FIRST_SENT){
                    log("---------ACK----------00");

                }else if(state == STATE_DATA){
                    // e.g. a 2500-byte payload goes as blocks of 1024, 1024 and 452 bytes, the
                    // first on 'C', and the third ACK finds nothing left and sends EOT.
                    if(file.hasMore()) {
                        log("---------ACK----------10");
                        sendNextPacket();
                    }else{
                        log("---------ACK----------11");
                        sendEot();
                        state = STATE_EOT;
                    }
                }else if(state == STATE_EOT){
                    // A receiver that ACKs the first EOT at once then asks for the closing block 0.
                    state = STATE_EOT_NAK;
                }else if(state == STATE_EOT_NAK){
                    log("---------ACK----------02");
                }else if(state == STATE_DONE ){
                    log("---------ACK----------03");
                    state = STATE_DONE;
                    // Removing the callback ends the session; later bytes from the link no longer
                    // reach this object.
                    ConnectionManager.getInstance().setByteListener((ConnectionManager.DataCallback) null);
                }
                break;
            case CAN:
                // A cancel from the receiver drops the callback without changing state or telling
                // the user.
                ConnectionManager.getInstance().setByteListener((ConnectionManager.DataCallback) null);
                break;
            case NAK:
                log("---------NAK--------------");
                if(state == STATE_EOT){
                    log("---------NAK--------------00");
                    sendEot();
                    state = STATE_EOT_NAK;
                }else if(state == STATE_FIRST_SENT){
                    // A NAK of block 0 sends it again, rebuilt from the file.
                    sendFirstPacket();
                }else if(state == STATE_DONE){
                    // A NAK of the closing empty block sends it again.
                    sendEndPacket();
                }else{
                    log("---------NAK--------------01");
                    // Any other NAK, in the data phase or after the second EOT, resends the last
                    // data packet kept by YmodemFile.
                    resendPacket();
                }
                break;
            case CRC_REQUEST:
                log("---------C--------------state=" + state);
                if(state == STATE_IDLE) {
                    log("---------C--------------00");
                    sendFirstPacket();
                    state = STATE_FIRST_SENT;
                }else if(state == STATE_FIRST_SENT){
                    log("---------C--------------01");
                    if(file.hasMore()) {
                        log("---------C--------------010");
                        sendNextPacket();
                        state = STATE_DATA;
                    }else{
                        log("---------C--------------011");
                        // A 'C' after block 0 with no payload left aborts with a toast.
                        showToast(context.getString(R.string.toast_error_file_size));
                        ConnectionManager.getInstance().setByteListener((ConnectionManager.DataCallback) null);
                    }
                }else if(state == STATE_EOT_NAK){
                    log("---------C--------------02");
                    sendEndPacket();
                    state = STATE_DONE;
                }
                break;
            default:
        }
        // Runs after every byte, unknown ones included; the header bytes before the payload count
        // toward offset, so progress starts above zero.
        if(progressListener != null){
            progressListener.onProgress(file.getProgress());
        }
    }
    private void sendFirstPacket(){
        byte[] firstPacket = file.firstPacket();
        // firstPacket gives null only when the file no longer exists; the transfer is then dropped
        // by removing the callback.
        if(firstPacket == null){
            showToast(context.getString(R.string.toast_error_get_first_package));
            ConnectionManager.getInstance().setByteListener((ConnectionManager.DataCallback) null);
        }else{
            log("----- Send First data..." );
            logPacket(firstPacket);
            ConnectionManager.getInstance().sendBytes(firstPacket);
        }
    }

    private void sendNextPacket(){
        byte[] next = file.nextPacket();
        // nextPacket gives null when no bytes remain or a read fails; the transfer stops rather
        // than send nothing.
        if(next == null){
            showToast(context.getString(R.string.toast_error_get_data));
            ConnectionManager.getInstance().setByteListener((ConnectionManager.DataCallback) null);
        }else{
            log("-----send next data="+next[0] +","+ next[1] +"," + next[2]);
            logPacket(next);
            ConnectionManager.getInstance().sendBytes(next);
        }
    }

    private void sendEot() {
        log("----- ----- ----- ----- send EOT..." );
        byte[] data = new byte[1];
        // A lone EOT byte (value 4) marks the end of the file data.
        data[0]=4;
        ConnectionManager.getInstance().sendBytes(data);
    }

    private void sendEndPacket() {
        // The closing block 0 carries no file name, which in Ymodem tells the receiver no more
        // files follow.
        byte[] emptyPacket = file.emptyPacket();
        logPacket(emptyPacket);
        ConnectionManager.getInstance().sendBytes(emptyPacket);
    }

    private void resendPacket(){
        // Sends the same bytes again without advancing the block number; before any data packet
        // exists there is nothing to resend and only a toast appears.
        byte[] next = file.getLastPacket();
        if(next == null){
            showToast(context.getString(R.string.toast_error_re_send));
        }else{
            log("-----re send data=");
            logPacket(next);
            ConnectionManager.getInstance().sendBytes(next);
        }
    }

    private void logPacket(byte[] array){
        String s = "{";
        // Bytes print as signed decimals, so values of 0x80 and above show as negatives.
        for(int i= 0;i<array.length;i++){
            s += array[i];
            s += ",";
        }
        s += "}";
        log("----- array=" + s);
    }

    private void showToast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    // Logging is disabled
    private void log(String msg){
    }
}

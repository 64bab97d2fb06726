/*
 * Runs a queue of Command objects against the receiver as a lazily made singleton. startQueue
 * sends the head and posts CommandPollTask to the main looper, which ticks each second.
 * onReceivedText and onReceivedBytes compare incoming lines or bytes with the head's expected
 * reply; on a match, advanceQueue drops the head and sends the next. postIntString reports code 0
 * on each send, 1 on a match, 3 when the queue empties and 4 on a DEVICE.REGI error line. The
 * list, currentCommand and byte buffer are shared by all these paths.
 */
package app.gnss.command;

import android.os.Handler;
import android.os.Looper;

import app.cloud.net.SourceTable;
import app.event.EventPoster;
import app.incline.MagneticInclineManager;
import com.pellatec.base.ByteLineReader;
import com.pellatec.surpad.config.GpsSettings;

import java.util.ArrayList;

public class CommandManager {
    private static CommandManager instance;
    boolean awaitingAck = false;
    Command currentCommand = new Command();
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable pollTask = new CommandPollTask(this);
    ArrayList<Command> commands = new ArrayList();
    private ByteLineReader buffer = new ByteLineReader();


    public static CommandManager getInstance() {
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    // Drops leading bytes until the buffer starts with the expected reply bytes.
    private boolean matchExpectedBytes() {
        // Fewer buffered bytes than expected returns false. With expectedByteCount 0 nothing can
        // match, and bytes are dropped until one or none is left. Otherwise the scan stops with
        // fewer bytes left than expected, so the start of a reply split across reads stays
        // buffered.
        int index;
        if (this.buffer.available() < this.currentCommand.expectedByteCount) {
            return false;
        }
        int success;
        boolean patternFound;
        while (true) {
            success = 0;
            // With expectedByteCount 0 the condition fails before expectedBytes is read, so a null
            // array is never touched.
            while (success < this.currentCommand.expectedByteCount && this.currentCommand.expectedBytes[success] == this.buffer.byteAt(success)) {
                success++;
            }
            if (success == this.currentCommand.expectedByteCount && success > 0) {
                patternFound = true;
                break;
            }
            this.buffer.skipBytes(1);
            if (this.buffer.available() <= 1 || this.buffer.available() < this.currentCommand.expectedByteCount) {
                patternFound = false;
                break;
            }
        }
        ByteLineReader byteLineReader = this.buffer;
        // After a full match all but the last matched byte are skipped: a seven-byte match skips
        // six, a one-byte match skips none. After a failed scan it skips one less than the last
        // partial count when that count exceeds one.
        if (success <= 1) {
            index = 0;
        } else {
            index = success - 1;
        }
        byteLineReader.skipBytes(index);
        return patternFound;
    }

    final boolean advanceQueue() {
        if (getQueueSize() <= 0) {
            return false;
        }
        this.commands.remove(0);
        // When the removal empties the queue, clearQueue resets state and stops polling, and code
        // 3 is posted once.
        if (getQueueSize() <= 0) {
            clearQueue();
            EventPoster.postIntString(3, "");
            return false;
        }
        // The next command is sent right away, while polling keeps its one-second cadence and
        // counts down from this command's own retriesLeft.
        this.currentCommand = this.commands.get(0);
        sendCommand(this.commands.get(0));
        return true;
    }

    public boolean isAwaitingAck() {
        return this.awaitingAck;
    }

    public void clearAwaitingAck() {
        this.awaitingAck = false;
    }

    public int getQueueSize() {
        if (this.commands != null) {
            return this.commands.size();
        }
        return 0;
    }

    public boolean clearQueue() {
        if (this.commands != null) {
            this.commands.clear();
        }
        this.currentCommand = new Command();
        // Removing pollTask stops further ticks, so a cleared queue is not resent.
        this.handler.removeCallbacks(this.pollTask);
        return true;
    }

    public void onReceivedText(String line) {
        SourceTable.getInstance().parseLine(line);
        // Lines with device markers go to LinkController, and an end-of-source-table line may
        // raise the toggle; both then fall through to queue matching. Any other line reaches the
        // queue only when the RTK type is a total station. Otherwise it is dropped without
        // postStringValue.
        if (line.startsWith("@GNSS") || line.contains("@SIC") || line.contains("$GPXXX") || line.contains("SOUTH") || line.contains("CONNECT")) {
            LinkController.getInstance().processLine(line);
        } else if (line.contains("ENDSOURCETABLE")) {
            if (GpsSettings.getInstance().getRtkType().isGeo()) {
                EventPoster.postToggle(true);
            }
        } else if (!GpsSettings.getInstance().getRtkType().isTotalStation()) {
            return;
        }
        if (this.commands != null && this.commands.size() > 0) {
            // The echo check swaps ",OK" for ",": for "@GNSS,SET,X,OK", any line containing
            // "@GNSS,SET,X," clears awaitingEcho.
            if (this.commands.get(0).awaitingEcho && line.contains(this.commands.get(0).expectedReply.replace(",OK", ","))) {
                this.commands.get(0).awaitingEcho = false;
            }
            String expectedReply = this.commands.get(0).expectedReply;
            // An expectedReply that contains NAK accepts any line as the reply.
            if (line.contains(expectedReply) || expectedReply.contains("NAK")) {
                if (line.contains("@GNSS,SET,SENSOR.PARAMETER")) {
                    MagneticInclineManager.getInstance().loadParameters(splitField(line, 3, ","));
                } else if (line.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                    SourceTable.getInstance().parse(line);
                    EventPoster.postToggle(true);
                } else if (line.contains("@GNSS,GET,DEVICE.WIFI.SCANLIST")) {
                    // Field 4 up to the '*' is the pipe-separated list:
                    // "@GNSS,GET,DEVICE.WIFI.SCANLIST,OK,a|b*3F" gives items a and b. A list of
                    // exactly "19" returns without the success event or advancing.
                    String temp = splitField(line, 4, ",");
                    if (temp == null) {
                        temp = "";
                    }
                    int index = temp.indexOf("*");
                    if (index != -1) {
                        temp = temp.substring(0, index);
                    }
                    if (temp.equalsIgnoreCase("19")) {
                        return;
                    }
                    EventPoster.postItems(temp.split("\\|"));
                }
                EventPoster.postIntString(1, this.commands.get(0).description);
                advanceQueue();
            } else if (line.contains("@GNSS,SET,DEVICE.REGI") && line.contains("ERROR")) {
                EventPoster.postIntString(4, this.commands.get(0).description);
                clearQueue();
            } else if (line.contains("ENDSOURCETABLE") && expectedReply.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                EventPoster.postToggle(true);
                advanceQueue();
            }
        }
        EventPoster.postStringValue(line);
    }

    /**
     * The list is kept by reference, so advanceQueue and clearQueue change the caller's list.
     */
    public void setCommands(ArrayList<Command> commands) {
        this.commands = commands;
    }

    public boolean startQueue() {
        if (getQueueSize() <= 0) {
            clearQueue();
            return false;
        }
        this.currentCommand = this.commands.get(0);
        sendCommand(this.commands.get(0));
        this.handler.postDelayed(this.pollTask, 1000);
        return true;
    }

    boolean sendCommand(Command command) {
        if (command == null) {
            return false;
        }
        if (command.command.isEmpty() && command.rawBytes == null) {
            return false;
        }
        // Text commands always get CRLF appended; mode 1 sends rawBytes unchanged.
        String parcel = command.command + "\r\n";
        if (command.sendMode == 1) {
            GnssManager.getInstance().sendBytes(command.rawBytes);
        } else {
            GnssManager.getInstance().sendCommand(parcel);
        }
        EventPoster.postIntString(0, command == null ? "" : command.description);
        // This checks the queue head, not the argument. A head with retryInterval of zero or less
        // needs no reply, and advancing sends the next command in turn, so a run of such commands
        // goes out in one call chain.
        if (this.commands.size() > 0 && this.commands.get(0).retryInterval <= 0) {
            advanceQueue();
        }
        return true;
    }

    public String splitField(String line, int fieldNum, String dlim) {
        if (line == null) {
            return null;
        }
        // dlim is a regular expression for String.split, which also drops trailing empty fields;
        // too few fields gives null, as splitField("A,B", 3, ",") does.
        String[] splits = line.trim().split(dlim);
        return splits.length <= fieldNum ? null : splits[fieldNum];
    }

    public void onReceivedBytes(byte[] bytes, int count) {
        buffer.appendBytes(bytes, count);
        // Only an expectedReply equal to "NAK" accepts any bytes; otherwise the accumulated buffer
        // must hold expectedBytes.
        if(currentCommand.expectedReply.equals("NAK")) {
            EventPoster.postIntString(1, currentCommand.description);
            advanceQueue();
        } else if (matchExpectedBytes()){
            EventPoster.postIntString(1, currentCommand.description);
            advanceQueue();
        }
    }
}

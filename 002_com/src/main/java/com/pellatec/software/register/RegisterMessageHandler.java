/*
 * Singleton that matches each reply line from the register connection by prefix and turns the
 * recognised ones into events posted through EventPoster. Field 3 of the comma-split line is the
 * status, and only "OK" counts as success. Field 4 is passed on as the message. A logout reply
 * also clears the session kept by the base class.
 */
package com.pellatec.software.register;

public class RegisterMessageHandler extends RegisterClient {
    private static RegisterMessageHandler instance;

    /**
     * Listeners are registered only once, on the call that creates the instance.
     */
    public static RegisterMessageHandler getInstance() {
        if (instance == null) {
            instance = new RegisterMessageHandler();
            instance.registerListeners();
        }
        return instance;
    }

    // Parses a comma-separated reply line and forwards the result to the matching event.
    private boolean dispatchCommand(String line) {
        // The split result is kept on the shared connection, so the getString calls below read the
        // fields of this line.
        connection.split(line, ",");
        boolean success = (connection.getString(3).compareTo("OK") == 0);
        if (startsWithPrefix(line, "@GNSS,GET,REGISTER.CODE,")) {
            notifyCodeResult(success, connection.getString(4));
        } else if(startsWithPrefix(line, "@GNSS,SET,REGISTER.MODIFY.START,")) {
            notifyModifyStartResult(success, connection.getString(4));
        } else if(startsWithPrefix(line, "@GNSS,SET,REGISTER.MODIFY.END,")) {
            notifyModifyEndResult(success, connection.getString(4));
        } else if(startsWithPrefix(line, "SET,REGISTER.CANCEL")) {
            // The cancel reply posts a reload without looking at the status field.
            notifyRegisterCancel();
        } else if(startsWithPrefix(line, "@GNSS,GET,REGISTER.VALID,")) {
            notifyValidResult(success, connection.getString(4));
        } else if (startsWithPrefix(line, "@GNSS,SET,USER.LOGOUT,OK")) {
            notifyLogoutResult(success, connection.getString(4));
        } else {
            return false;
        }
        return true;
    }

    private boolean notifyCodeResult(boolean success, String msg) {
        EventPoster.postActivateResult(success, msg);
        return success;
    }

    private boolean notifyModifyStartResult(boolean success, String msg) {
        EventPoster.postTransferFlag(success, msg);
        return success;
    }

    /**
     * Posts socket state true and clears the session; the message is not forwarded, and the
     * success flag is only returned.
     */
    private boolean notifyLogoutResult(boolean success, String msg) {
        EventPoster.postSocketState(true);
        clearSession();
        return success;
    }
    private boolean notifyModifyEndResult(boolean success, String msg) {
        EventPoster.postFinishResult(success, msg);
        return success;
    }

    private boolean notifyValidResult(boolean success, String msg) {
        EventPoster.postTransferCode(success, msg);
        return success;
    }

    private boolean notifyRegisterCancel() {
        EventPoster.postReload();
        return true;
    }

    @Override
    public void onLineReceived(String line) {
        // Lines that match no known prefix are ignored.
        if (dispatchCommand(line))
            return;
    }
}

/*
 * Builds the registration protocol's request lines and writes them on the socket that connect
 * opens. Each request is one CRLF-terminated text line of comma-separated words with '|'-separated
 * fields, and all but the cancel start their fields with the session id from
 * RestrictedRegionChecker. Each send returns the writeString result.
 */
package com.pellatec.software.register;

import com.pellatec.base.StringFormatter;

public abstract class RegisterClient extends RegisterClientBase {
    // runtime
    public void connect(String host, int port) {
        // Listeners are installed before open() so the connect result and incoming data reach
        // EventPoster and RegisterDataHandler; sessionClosed is reset for the new session.
        registerListeners();
        sessionClosed = false;
        this.host = host;
        this.port = port;
        open();
    }

    public boolean sendModifyStart(int actionId, String flag) {
        int sessionId = RestrictedRegionChecker.getInstance().getSessionId();
        String message = StringFormatter.format(
                "SET,REGISTER.MODIFY.START,%d|%d|%s\r\n", sessionId, actionId,
                flag);
        return writeString(message);
    }

    public boolean sendCancelRegister(String flag) {
        // Unlike the other requests, this line has an "@GNSS," prefix and an OK field and carries
        // no session id.
        String message = StringFormatter.format("@GNSS,SET,REGISTER.CANCEL,OK,%s\r\n",
                flag);
        return writeString(message);
    }

    public boolean sendModifyEnd(String flag, String info) {
        String message = StringFormatter.format(
                "SET,REGISTER.MODIFY.END,%s|%s\r\n", flag, info);
        return writeString(message);
    }

    public boolean requestRegisterCode(int actionId, String id, String appId,
            String appVersion) {
        int sessionId = RestrictedRegionChecker.getInstance().getSessionId();
        // Session 7, action 12 and the strings X, P and V give "GET,REGISTER.CODE,7|12|X|P|V|"
        // plus CRLF, with a trailing '|' that the other requests lack.
        String message = StringFormatter.format("GET,REGISTER.CODE,%d|%d|%s|%s|%s|\r\n",
                sessionId, actionId, id, appId, appVersion);
        return writeString(message);
    }

    public boolean requestRegisterValid(int id, String code) {
        int sessionId = RestrictedRegionChecker.getInstance().getSessionId();
        String message = StringFormatter.format("GET,REGISTER.VALID,%d|%d|%s\r\n", sessionId,
                id, code);
        return writeString(message);
    }

}

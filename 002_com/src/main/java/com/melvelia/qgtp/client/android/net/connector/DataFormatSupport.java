/*
 * Declares what each wire format supplies: writing an outgoing message to a stream, turning a
 * response body into an instance of a given class, and reading an error message from an error body
 * and its HTTP status code.
 */
package com.melvelia.qgtp.client.android.net.connector;

import com.melvelia.qgtp.client.android.net.POPMessage;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface DataFormatSupport {
    Object deserialize(Class<?> clazz, byte[] data) throws Exception;

    void serialize(POPMessage msg, OutputStream output);

    String deserializeErrorMsg(int code, byte[] buf) throws UnsupportedEncodingException, JSONException;
}

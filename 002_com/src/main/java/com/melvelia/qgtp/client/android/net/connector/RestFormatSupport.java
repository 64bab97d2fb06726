/*
 * Implements DataFormatSupport for REST calls. serialize turns the message params into a
 * URL-encoded form string, gzips it and writes the compressed bytes to the request stream.
 * deserialize decodes a UTF-8 JSON body into the requested class through GsonUtil, and turns a map
 * result that carries both error_code and error_message into an Exception. deserializeErrorMsg
 * pulls just the error_message field out of an error body.
 */
package com.melvelia.qgtp.client.android.net.connector;

import android.text.TextUtils;

import com.melvelia.qgtp.client.android.net.POPMessage;
import com.melvelia.qgtp.client.android.util.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RestFormatSupport implements DataFormatSupport {
	
	/**
	 * Null params write nothing. Any failure is printed and swallowed, so the caller gets no
	 * exception. With an empty params map the encoded string is empty, gzipSendMessage throws, and
	 * again nothing is written.
	 */
	@Override
	public void serialize(POPMessage message, OutputStream outputStream) {

		try {
			if (message.params != null) {
				String postParams = buildParam(message);
				byte[] bytes = gzipSendMessage(postParams);
                write(outputStream, bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求参数设置
	 */
	private String buildParam(POPMessage message) throws UnsupportedEncodingException {
		StringBuilder params = new StringBuilder();
		StringBuilder plainParams = new StringBuilder();
		boolean first = true;

		// Pairs follow the map's iteration order. For example, {a: "x y", b: [1]} becomes
		// "a=x+y&b=%5B1%5D": the space encodes as "+" and the list is first turned into the JSON
		// "[1]".
		for (Map.Entry<String, Object> entry : message.params.entrySet()) {
			if (first) {
				first = false;
			} else {
				params.append("&");
				plainParams.append("&");
			}

			params.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			plainParams.append(entry.getKey());
			params.append("=");
			plainParams.append("=");

			if (entry.getValue() instanceof String) {
				params.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
				plainParams.append(entry.getValue());
			} else {
				// Non-String values such as numbers, lists or maps are converted to JSON before
				// URL-encoding, so the number 5 is sent as "5".
				String req_json = GsonUtil.toJson(entry.getValue());
				params.append(URLEncoder.encode(req_json, "UTF-8"));
				plainParams.append(req_json);
			}
		}
		return params.toString();
	}
	@Override
	public Object deserialize(Class<?> classType, byte[] data) throws Exception {
		String dataString = new String(data, "UTF-8");
		Object obj = GsonUtil.fromJson(dataString, classType);
		// Only a Map result is checked, and both keys must be non-null. The exception text has the
		// form "code : message".
		if(obj instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> objMap = (Map<String, Object>) obj;
			Object code = objMap.get("error_code");
			Object message = objMap.get("error_message");
			if(code != null && message != null) {
				throw new Exception(code.toString() + " : " + message.toString());
			}
		}
		return obj;
	}

    @Override
    public String deserializeErrorMsg(int errorCode,byte[] errorMsg) throws UnsupportedEncodingException, JSONException {
        String data = new String(errorMsg, "UTF-8");
        JSONObject jsonObject = new JSONObject(data);
        // Throws JSONException if the body is not a JSON object or has no error_message string.
        data = jsonObject.getString("error_message");
        return data;
    }

    private  byte[]  gzipSendMessage(String sendMessage) {
        byte[] bytes = null;
        if (TextUtils.isEmpty(sendMessage)) {
            // Empty input is rejected here; serialize catches the resulting exception.
            throw new NullPointerException("message is null");
        }
        ByteArrayOutputStream out = null;
        out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(sendMessage.getBytes());
            gzip.flush();
            // Closing finishes the deflate stream and writes the gzip trailer, which must happen
            // before toByteArray. The repeated close in finally does nothing on an already closed
            // stream.
            gzip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(gzip != null)
            {
                try{
                    gzip.close();
                }catch (Exception e){

                }
            }
        }
        bytes = out.toByteArray();

        return bytes;
    }

    private void write(OutputStream outputStream, byte[] bytes) throws IOException {
        outputStream.write(bytes);
    }
}

/*
 * Keeps RestFormatSupport's gzip form serialization but returns the raw response text. The body is
 * decoded as UTF-8 and passed to setData(Object) on a new instance of the requested class. That
 * class therefore needs an accessible no-argument constructor and a public setData(Object).
 */
package com.melvelia.qgtp.client.android.net.connector;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StringFormatSupport extends RestFormatSupport {
    @Override
    public Object deserialize(Class<?> classType, byte[] data) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String t = new String(data, "UTF-8");
        Object obj = classType.newInstance();
        Method method = classType.getMethod("setData",Object.class);
        method.invoke(obj,t);
        return obj;
    }
}

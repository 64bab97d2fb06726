/*
 * Builds a result from a raw response body without parsing it: it creates the target with its
 * no-argument constructor, passes the bytes to its public setData(Object) method, and takes
 * serializing and error parsing from RestFormatSupport.
 */
package com.melvelia.qgtp.client.android.net.connector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BinaryFormatSupport extends RestFormatSupport {
    @Override
    public Object deserialize(Class<?> clazz, byte[] data) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object obj = clazz.newInstance();
        Method method = clazz.getMethod("setData", Object.class);
        method.invoke(obj, new Object[]{data});
        return obj;
    }
}

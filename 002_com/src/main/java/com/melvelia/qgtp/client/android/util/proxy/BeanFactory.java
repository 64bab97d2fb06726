/*
 * Creates a JDK dynamic proxy that implements only interfaceClass, in that interface's class
 * loader, and sends every call to the handler. A class that is not an interface makes Proxy throw
 * IllegalArgumentException.
 */
package com.melvelia.qgtp.client.android.util.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class BeanFactory {
    public static <T> T getInterfaceInstance(Class<T> interfaceClass, InvocationHandler invocationHandler){
        T target = (T)Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, invocationHandler);
        return target;
    }
}

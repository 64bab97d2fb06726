/*
 * Caches one proxy per interface name in a shared public map, building it through BeanFactory on
 * the first request.
 */
package com.melvelia.qgtp.client.android.util.proxy;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Map;

public class ProxyFactory {
    public static Map<String,Object> beanMap = new HashMap<String, Object>();

    public static <T> T getProxyBean(Class<T> interfaceClass, InvocationHandler invocationHandler){
        String interfaceClasName = interfaceClass.getName();
        // A later request for the same interface returns the cached proxy and ignores the handler
        // passed with it.
        if(beanMap.containsKey(interfaceClasName)){
            return (T)beanMap.get(interfaceClasName);
        }
        Object target = BeanFactory.getInterfaceInstance(interfaceClass, invocationHandler);
        beanMap.put(interfaceClasName, target);
        return (T)target;
    }
}

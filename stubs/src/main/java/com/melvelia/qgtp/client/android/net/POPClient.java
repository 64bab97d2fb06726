package com.melvelia.qgtp.client.android.net;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the correction-service SDK's gateway client (outside code, not served): holds the
 * policy and hands out the API interfaces. The interfaces that the app's files name declare no
 * calls, so a proxy answers only the methods of Object.
 */
public class POPClient {
    public final POPClientPolicy policy;
    final Context context;

    public POPClient(Context context, POPClientPolicy policy) {
        this.context = context;
        this.policy = policy;
    }

    public <T> T getProxy(Class<T> api) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() != Object.class) {
                    throw new UnsupportedOperationException(method.getName());
                }
                return method.invoke(POPClient.this, args);
            }
        };
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, handler));
    }
}

// Stand-in for NetEase NIM's NIMClient: a small working replacement written for this app.
// Hands out one instance of each service; the chat room works inside this process.
package com.netease.nimlib.sdk;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NIMClient() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}

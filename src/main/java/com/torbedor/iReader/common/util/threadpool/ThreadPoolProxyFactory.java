/*
 * Lazily builds one shared ThreadPoolProxy with three core and three maximum threads, using
 * double-checked locking on the class, and hands that same instance to every caller.
 */
package com.torbedor.iReader.common.util.threadpool;

public class ThreadPoolProxyFactory {

    static ThreadPoolProxy proxy;

    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        if (proxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (proxy == null) {
                    int corePoolSize = 3;
                    int maxPoolSize = 3;
                    proxy = new ThreadPoolProxy(corePoolSize, maxPoolSize);
                }
            }
        }
        return proxy;
    }
}

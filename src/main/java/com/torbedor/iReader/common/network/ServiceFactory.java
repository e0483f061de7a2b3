package com.torbedor.iReader.common.network;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns HttpApi-annotated interfaces into proxies that return NetCalls, with one factory per base
 * URL.
 */
public class ServiceFactory {
    private final Map<Method, NetCall<?>> callCache = new HashMap<>();
    private String baseUrl;

    /**
     * Never emptied, so each factory lives for the whole process.
     */
    private static final Map<String ,ServiceFactory> instances = new HashMap<>();

    private ServiceFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static ServiceFactory getInstance(String baseUrl) {
        synchronized (instances) {
            ServiceFactory instance = instances.get(baseUrl);
            if (instance == null) {
                instance = new ServiceFactory(baseUrl);
                instances.put(baseUrl,instance);
            }
            return instance;
        }
    }

    /**
     * 发起网络请求
     *
     * @param service 接口类
     * @param <T>     结果
     */
    public <T> T create(final Class<T> service) {
        // Every call on the proxy, including Object methods, goes to resolveCall.
        return (T) Proxy.newProxyInstance(ServiceFactory.class.getClassLoader()
                , new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return resolveCall(method, args);
                    }
                });
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * One NetCall per Method, reused on each invocation without arguments. clear() resets its
     * builder before it is handed out again. A call with arguments is built anew, since they fill
     * the path.
     */
    private synchronized NetCall<?> resolveCall(Method method, Object[] args) {
        NetCall<?> call = callCache.get(method);
        if (call == null || args != null && args.length > 0) {
            call = new ServiceMethod(this, method, args).getCall();
            callCache.put(method, call);
        }else{
            call.clear();
        }

        return call;
    }

}

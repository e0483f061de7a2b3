/*
 * Turns one annotated interface method into a NetCall. The URL is the factory's base URL plus the
 * HttpApi path, with its {name} placeholders filled from the call arguments. The response type
 * comes from the method's generic return type.
 */
package com.torbedor.iReader.common.network;

import com.torbedor.iReader.common.network.http.HttpApi;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceMethod {

    private static final Pattern PATH_PATTERN = Pattern.compile("\\{([a-zA-Z][a-zA-Z0-9_-]*)\\}");

    private ServiceFactory serviceFactory;
    private Method    method;
    private Object[]  args;

    public ServiceMethod(ServiceFactory serviceFactory, Method method, Object[] args) {

        this.serviceFactory = serviceFactory;
        this.method = method;
        this.args = args;
    }

    public NetCall<?> getCall() {
        String baseUrl = serviceFactory.getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        NetRequest.Builder builder = new NetRequest.Builder()
                .url(baseUrl + getPath())
                .rspClz(getRspClz());

        return new NetCall(builder);
    }

    public String getPath() {
        HttpApi api = method.getAnnotation(HttpApi.class);
        String path = api.value();
        Matcher m = PATH_PATTERN.matcher(path);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (m.find()){
            // Placeholders are filled by position, not by name: the first takes args[0], the next
            // args[1], so "book/{id}/ch/{n}" with (5, 2) gives "book/5/ch/2".
            m.appendReplacement(sb, String.valueOf(args[i++]));
        }
        m.appendTail(sb);
        // Without placeholders, the annotation text is returned unchanged.
        return i > 0 ? sb.toString() : path;
    }


    public Type getRspClz() {
        Type returnType = method.getGenericReturnType();
        // Takes the first type argument of a return type such as NetCall<Book>, giving Book; the
        // cast throws for a raw return type.
        ParameterizedType parameterizedType = (ParameterizedType) returnType;
        return parameterizedType.getActualTypeArguments()[0];
    }
}

// Replacement of the app's server: an HTTP server on 127.0.0.1 whose address is the setting "app.server"; each area's state is held in memory, seeded from its data file beside this one.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class AppServer
{
    /** One part of the server: its endpoints, and its state, loaded afresh by load(). */
    public interface Area
    {
        void load();

        void register(Map<String, Api> routes);
    }

    /** One endpoint: the answer's JSON text. */
    public interface Api
    {
        String handle(Request request) throws Exception;
    }

    private static final Area[] AREAS = {
            new CartArea(),
            new AlbumArea(),
            new InteractArea(),
            new AccountArea(),
            new GiftArea(),
            new LevelArea(),
            new WelfareArea(),
            new PreferArea(),
            new EnterpriseArea(),
            new HelpArea(),
    };

    private static final Map<String, Api> ROUTES = new HashMap<>();
    /** Files the areas keep (uploaded pictures), served as they are at their path. */
    public static final Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();
    private static HttpServer sServer;
    private static final String RUNNING = "stubserver.running";

    /** Starts the server once, on the setting's port or a free one that then becomes the setting; returns its address. */
    public static synchronized String start()
    {
        if (sServer == null)
        {
            try
            {
                String address = System.getProperty("app.server");
                int port = address == null ? 0 : URI.create(address).getPort();
                // A server started by another class loader (another Robolectric sandbox) gives the port up.
                Object running = System.getProperties().get(RUNNING);
                if (running instanceof HttpServer)
                {
                    ((HttpServer) running).stop(0);
                }
                sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                sServer.createContext("/", AppServer::exchange);
                sServer.setExecutor(Executors.newCachedThreadPool());
                sServer.start();
                System.getProperties().put(RUNNING, sServer);
                System.setProperty("app.server", "http://127.0.0.1:" + sServer.getAddress().getPort());
                for (Area area : AREAS)
                {
                    area.register(ROUTES);
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        reset();
        return System.getProperty("app.server");
    }

    /** Every area's state back to its data file. */
    public static synchronized void reset()
    {
        FILES.clear();
        for (Area area : AREAS)
        {
            area.load();
        }
    }

    /** The running area of that class (for an area that reads another's state). */
    static <T extends Area> T area(Class<T> type)
    {
        for (Area area : AREAS)
        {
            if (type.isInstance(area))
            {
                return type.cast(area);
            }
        }
        return null;
    }

    /** A data file beside this class, e.g. "cart.json". */
    public static JSONObject data(String name)
    {
        try (InputStream in = AppServer.class.getResourceAsStream(name))
        {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            throw new RuntimeException(name, e);
        }
    }

    /** {"code":0,"msg":"","body":body} */
    public static String ok(Object body)
    {
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("body", body);
        return answer.toJSONString();
    }

    public static String fail(int code, String msg)
    {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer.toJSONString();
    }

    private static void exchange(HttpExchange exchange)
    {
        int status = 200;
        String answer;
        byte[] file = FILES.get(exchange.getRequestURI().getPath());
        if (file != null)
        {
            send(exchange, 200, "application/octet-stream", file);
            return;
        }
        try
        {
            Request request = new Request(exchange);
            Api api = ROUTES.get(request.path);
            if (api == null)
            {
                status = 404;
                answer = fail(404, "no such endpoint: " + request.path);
            }
            else
            {
                synchronized (AppServer.class)
                {
                    answer = api.handle(request);
                }
            }
        }
        catch (Exception e)
        {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
    {
        try
        {
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        }
        catch (Exception e)
        {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** What a request brought: its path, and the query's and the form's parameters together. */
    public static class Request
    {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws Exception
        {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // A body sent as gzip is read unpacked, as the header declares.
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            body = readAll(gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
            {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) throws Exception
        {
            if (text == null)
            {
                return;
            }
            for (String pair : text.split("&"))
            {
                if (pair.isEmpty())
                {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name)
        {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int def)
        {
            try
            {
                return Integer.parseInt(params.get(name));
            }
            catch (Exception e)
            {
                return def;
            }
        }

        /** The user: the "usr" parameter, empty for none. */
        public String user()
        {
            return param("usr");
        }

        /** True when "sign" is the MD5 of the other parameters' "k=v" pairs, sorted by key and joined with '&'. */
        public boolean signed(String... signedKeys)
        {
            Map<String, String> signedParams = new TreeMap<>();
            for (String key : signedKeys)
            {
                if (params.containsKey(key))
                {
                    signedParams.put(key, params.get(key));
                }
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : signedParams.entrySet())
            {
                if (text.length() > 0)
                {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
            try
            {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
                {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString().equals(param("sign"));
            }
            catch (Exception e)
            {
                return false;
            }
        }
    }
}

// Replacement of the app server's profile pictures (album.json): each user's avatar, replaced by a signed upload of a small JPEG or PNG sent as the multipart part "file".
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumArea implements AppServer.Area
{
    /** The pictures uploaded since the last reset, by user. */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private JSONObject data;

    /** The picture the user uploaded last, or null. */
    public static byte[] picture(String user)
    {
        return PICTURES.get(user);
    }

    @Override
    public void load()
    {
        data = AppServer.data("album.json");
        PICTURES.clear();
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/profile/upload", this::upload);
    }

    private String upload(AppServer.Request request)
    {
        String user = request.user();
        if (user.isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        if (!request.signed("usr"))
        {
            return AppServer.fail(40001, "签名错误");
        }
        byte[] picture = "POST".equals(request.method) ? part(request, "file") : null;
        if (picture == null || picture.length == 0)
        {
            return AppServer.fail(40002, "没有收到图片");
        }
        if (!isPicture(picture))
        {
            return AppServer.fail(40003, "只能上传JPEG或PNG图片");
        }
        if (picture.length > data.getIntValue("maxSize"))
        {
            return AppServer.fail(40004, "图片太大");
        }
        PICTURES.put(user, picture);
        JSONObject body = new JSONObject(true);
        body.put("avatar", "/zyuc/avatar/" + user + ".jpg?t=" + System.nanoTime());
        body.put("size", picture.length);
        return AppServer.ok(body);
    }

    /** True when the bytes start as one of the accepted types does. */
    private boolean isPicture(byte[] picture)
    {
        for (Object magic : data.getJSONObject("types").values())
        {
            String hex = (String) magic;
            boolean same = picture.length >= hex.length() / 2;
            for (int i = 0; same && i < hex.length() / 2; i++)
            {
                same = (picture[i] & 0xFF) == Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            if (same)
            {
                return true;
            }
        }
        return false;
    }

    /** The content of the multipart/form-data part of that name, or null. */
    private static byte[] part(AppServer.Request request, String name)
    {
        String type = request.contentType;
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
        {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        byte[] body = request.body;
        for (int start = indexOf(body, delimiter, 0); start >= 0; )
        {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0)
            {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\""))
            {
                int from = headersEnd + 4;
                int to = next - 2;
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

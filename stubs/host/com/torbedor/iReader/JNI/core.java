// Stand-in for the host app's native core: no pinyin table here, so getPinYinStr upper-cases the ASCII characters and keeps all others as they are.
package com.torbedor.iReader.JNI;

public class core
{
    public static String getPinYinStr(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            result.append(c < 128 ? Character.toUpperCase(c) : c);
        }
        return result.toString();
    }
}

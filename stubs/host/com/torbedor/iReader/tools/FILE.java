// Stand-in for the host app's FILE: splits a file path into its name and extension.
package com.torbedor.iReader.tools;

public class FILE
{
    /**
     * The file name without its folder and without the text after the last dot.
     */
    public static String getNameNoPostfix(String path)
    {
        if (path == null)
        {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The text after the last dot of the file name, "" when it has none.
     */
    public static String getExt(String path)
    {
        if (path == null)
        {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }
}

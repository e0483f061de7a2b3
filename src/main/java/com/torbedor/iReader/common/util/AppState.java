package com.torbedor.iReader.common.util;

/**
 * State shared across the plug-in's pages.
 */
public class AppState
{
    /**
     * True while a long task (the local-book scan) runs; pages then keep their search closed.
     */
    public static volatile boolean isBusy;
}

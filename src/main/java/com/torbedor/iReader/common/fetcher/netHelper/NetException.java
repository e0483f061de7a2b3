/*
 * Checked exception for network failures that carries an integer code, a message and an isCache
 * flag alongside the usual exception message.
 */
package com.torbedor.iReader.common.Fetcher.netHelper;

public class NetException extends Exception {
    public boolean isCache;


    public int code ;
    public String msg;

    /**
     * Only wraps the cause, so code stays 0, msg stays null and isCache stays false by Java field
     * defaults.
     */
    public NetException(Throwable e) {
        super(e);
    }

    public NetException(int code,String msg) {
        super(msg);
        this.code=code;
        this.msg=msg;
        this.isCache = false;
    }

    public NetException(int code, String msg, boolean isCache) {
        super(msg);
        this.code=code;
        this.msg=msg;
        this.isCache = isCache;
    }
}

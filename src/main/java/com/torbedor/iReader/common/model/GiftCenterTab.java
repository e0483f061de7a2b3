/*
 * Serializable description of one gift-center tab: a URI, a title and an int type meant to hold
 * one of the four constants below; it can be built with all three values at once or empty and then
 * filled through the setters.
 */
package com.torbedor.iReader.common.model;

import java.io.Serializable;

public class GiftCenterTab implements Serializable {
    public static final int CASH =1;  //现金收益
    public static final int COUPON =2;  //返利券  升级卡  
    public static final int WELFARE =3;//福利礼包
    public static final int GIFT  =4;//激励礼包
    
    private String title;
    private String uri;
    private int type;
    
    
    public GiftCenterTab(){}
    
    /**
     * Arguments come in the order URI, title, type, not the field order, so swapping the two
     * strings still compiles but mixes up the title and URI.
     */
    public GiftCenterTab(String uri,String tilte, int type){
        this.uri = uri;
        this.title = tilte;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

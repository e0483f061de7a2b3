/*
 * One entry of the list returned by getGiftBookList. fastjson maps each field by its @JSONField
 * name, so jump_url lands in bookUrl and pic_url in picUrl.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GiftBookModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    @Nullable
    public String id;
    @JSONField(name = "name")
    @Nullable
    public String name;
    @JSONField(name = "author")
    @Nullable
    public String author;
    @JSONField(name = "pic_url")
    @Nullable
    public String picUrl;
    @JSONField(name = "jump_url")
    @Nullable
    public String bookUrl;
}

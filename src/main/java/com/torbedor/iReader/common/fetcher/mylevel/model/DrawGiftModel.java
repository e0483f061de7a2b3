/*
 * Reply model for drawGift: fastjson fills cmdList from the JSON array named cmd, and the field is
 * declared nullable.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DrawGiftModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "cmd")
    @Nullable
    public List<String> cmdList;
}

/*
 * Holds an enabled flag and an optional text, both set together by the single constructor.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

public class FlagText {

    public boolean enabled;

    @Nullable
    public String text;

    public FlagText(boolean enabled, @Nullable String text) {
        this.enabled = enabled;
        this.text = text;
    }
}

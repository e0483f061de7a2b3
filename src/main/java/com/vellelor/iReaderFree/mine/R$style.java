/*
 * Two consecutive style constants, 1879638016 and 1879638017, read statically.
 */
package com.vellelor.iReaderFree.mine;

public final class R$style {
    public static final int style_default_titlebar = 1879638016;
    public static final int style_preview_titlebar = 1879638017;

    public R$style() {
    }
}

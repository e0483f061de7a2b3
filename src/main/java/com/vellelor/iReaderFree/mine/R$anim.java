/*
 * Holds this package's single animation resource ID as an int constant.
 */
package com.vellelor.iReaderFree.mine;

public final class R$anim {
  public static final int anim_enter_stay = 0x70010000;  
}

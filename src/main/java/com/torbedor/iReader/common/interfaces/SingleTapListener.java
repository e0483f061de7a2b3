/*
 * Declares one callback with no arguments, invoked as a single tap click.
 */
package com.torbedor.iReader.common.interfaces;

public interface SingleTapListener {

    void onSingleTapClick();

}

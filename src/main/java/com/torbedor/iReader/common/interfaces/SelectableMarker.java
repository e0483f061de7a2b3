/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.torbedor.iReader.common.interfaces;

public interface SelectableMarker {
}

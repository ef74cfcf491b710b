/*
 * Empty interface with no methods for implementers to provide.
 */
package com.lorrafen.android.util;

public interface DeleteAction {
}

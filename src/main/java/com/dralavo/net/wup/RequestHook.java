/*
 * Empty interface; it declares no methods and no constants.
 */
package com.dralavo.net.wup;

public interface RequestHook {

}

/*
 * Single-method callback that receives a finished WupResult.
 */
package com.dralavo.net.wup;

public interface ResponseCallback {

    void onResponse(WupResult result);
}

/*
 * Exception carrying the HTTP status of a non-successful response; -1 means unset.
 */
package com.dralavo.net.wup;

public class HttpResponseCodeException extends Exception{
    public int respCode = -1;

    @Override
    public String toString() {
        return super.toString() + ", mRespCode:" + respCode;
    }
}

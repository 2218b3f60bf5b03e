/*
 * Result codes for a WUP call: zero means success, and each failure has a distinct negative
 * number.
 */
package com.dralavo.net.wup;

public enum ResponseCode {

    SUCCESS(0),

    ERR_BUILD(-20000),
    ERR_REQUEST(-20001),
    ERR_PARSE(-20002),
    ERR_INPUT(-20003),
    ERR_UNKNOW(-20004),
    ERR_NET_NULL(-20005);

    public int code;

    ResponseCode(int code) {
        this.code = code;
    }
}

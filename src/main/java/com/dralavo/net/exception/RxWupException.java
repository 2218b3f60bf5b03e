/*
 * Checked exception that carries a numeric error code alongside its message.
 */
package com.dralavo.net.exception;

public class RxWupException extends Exception{
    public static int DEFAULT_ERROR_CODE = -300002;

    private int code;

    private String msg;

    public RxWupException(int code, String msg) {
        super(msg);
        this.code = code;
        // msg holds the same string passed to super, so getMsg and getMessage agree.
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RxWupException{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}

/*
 * Serializable response envelope holding a numeric code, a message and a payload of type T.
 */
package com.dralavo.net.http.respon;

import java.io.Serializable;

public class HttpResponse<T> implements Serializable{
    public int code;
    public String message;
    public T data;
}

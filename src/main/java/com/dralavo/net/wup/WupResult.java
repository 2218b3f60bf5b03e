/*
 * Result of one cache or network pass: the overall code and source, plus the task's requests keyed
 * by concrete class, so getCodeFor and getDataFor read that request's slot for the same source.
 * Two requests of one class collide and the later one wins.
 */
package com.dralavo.net.wup;

import com.dralavo.net.action.DataFrom;

import java.util.HashMap;
import java.util.Map;

public class WupResult {
    private Map<Class<?>, WupRequest<?>> requests = new HashMap<>();
    DataFrom from;
    ResponseCode code;

    void addRequest(WupRequest<?> request) {
        if (request != null) {
            requests.put(request.getClass(), request);
        }
    }

    public ResponseCode getCode() {
        return code;
    }

    public DataFrom getFrom() {
        return from;
    }

    public <T extends WupRequest<?>> int getCodeFor(Class<T> clazz) {
        try {
            // An unregistered class gives a null lookup; the exception is caught and -1000000
            // returned.
            return requests.get(clazz).getCode(from);
        } catch (Exception error) {
            error.printStackTrace();
            return -1000000;
        }
    }

    public <A, B extends WupRequest<A>> A getDataFor(Class<B> clazz) {
        try {
            return (A) requests.get(clazz).getData(from);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }

    }
}

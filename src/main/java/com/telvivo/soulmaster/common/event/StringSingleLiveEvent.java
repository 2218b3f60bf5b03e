/*
 * Single-delivery String event with a matching plain callback interface.
 */
package com.telvivo.soulmaster.common.event;

public class StringSingleLiveEvent extends SingleLiveEvent<String> {

    public interface StringCallback {

        void onValue(String value);
    }
}

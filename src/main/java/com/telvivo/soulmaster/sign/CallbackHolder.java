/*
 * Holds an empty Listener marker interface and defines no other members.
 */
package com.telvivo.soulmaster.sign;

public class CallbackHolder {
    public interface Listener {
    }

}

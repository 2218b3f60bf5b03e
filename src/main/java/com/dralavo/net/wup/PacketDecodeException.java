/*
 * Checked exception used as the cause when a WUP response body cannot be split or decoded.
 */
package com.dralavo.net.wup;

public class PacketDecodeException extends Exception {

}

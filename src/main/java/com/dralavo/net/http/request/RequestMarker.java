/*
 * Empty interface: implementing it adds a type and no methods.
 */
package com.dralavo.net.http.request;

public interface RequestMarker {
}

/*
 * Marks whether delivered data came from the network or the cache.
 */
package com.dralavo.net.action;

public enum DataFrom {
	Net,
	Cache
}

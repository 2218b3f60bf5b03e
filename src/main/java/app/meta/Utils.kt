/*
 * Singleton object with no members declared here.
 */
package app.meta

object Utils

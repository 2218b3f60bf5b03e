/*
 * An empty singleton object that declares no members or state.
 */
package tv.athena.util.consts

object DefaultsHolder {
}

/*
 * A singleton no-argument callback whose invoke does nothing when called.
 */
package tv.athena.util

internal object ConvertTimeToLongCallback : () -> Unit {
    override fun invoke() {
    }
}

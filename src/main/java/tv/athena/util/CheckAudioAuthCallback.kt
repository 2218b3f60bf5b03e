/*
 * A singleton no-argument callback whose invoke body is empty.
 */
package tv.athena.util

internal object CheckAudioAuthCallback : () -> Unit {
    override fun invoke() {
    }
}

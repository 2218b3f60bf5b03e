/*
 * A singleton no-argument callback whose invoke does nothing when called.
 */
package tv.athena.util.file

internal object BasicRenameFileCallback : () -> Unit {
    override fun invoke() {
    }
}

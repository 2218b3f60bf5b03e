/*
 * Declares a callback interface whose single method takes no arguments and returns nothing.
 */
package tv.athena.util.permissions.setting

public interface IRequestSettingCallback {
    public fun onFromSettingReturn()
}

/*
 * Declares an interface with no members.
 */
package tv.athena.util.permissions.setting

public interface ISettingPage

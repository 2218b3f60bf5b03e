/*
 * Implements ISettingPage with an empty class body.
 */
package tv.athena.util.permissions.setting

public class SettingPageImpl: ISettingPage {
}

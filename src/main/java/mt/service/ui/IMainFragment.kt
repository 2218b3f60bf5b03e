/*
 * Contract for fragments that react to back presses, with a Boolean check through
 * validBackPressed.
 */
package mt.service.ui

interface IMainFragment {
    fun onBackPressed()
    fun validBackPressed():Boolean
}

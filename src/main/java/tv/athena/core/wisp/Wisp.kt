/*
 * Declares an empty class whose companion object holds no members.
 */
package tv.athena.core.wisp

class Wisp{

    companion object

}

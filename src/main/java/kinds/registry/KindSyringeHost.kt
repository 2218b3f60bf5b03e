/*
 * Declares a class whose only member is an empty companion object.
 */
package kinds.registry

class KindSyringeHost {
    companion object {
    }
}

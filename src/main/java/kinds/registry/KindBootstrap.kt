package kinds.registry

/**
 * The initializer below runs once, on first access to this object.
 */
object KindBootstrap : KindContract {
    // Creates an EmptyKind when this object is initialized
    init {
        EmptyKind()
    }
}

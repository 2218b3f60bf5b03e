/*
 * Declares a kind with no members beyond the KindContract it implements.
 */
package kinds.registry

class EmptyKind : KindContract

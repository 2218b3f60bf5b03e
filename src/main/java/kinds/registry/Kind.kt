package kinds.registry

/**
 * Feature-flag registry contract.
 */
interface Kind

package tv.athena.core.sly

/**
 * Data sent
 */
interface SlyMessage

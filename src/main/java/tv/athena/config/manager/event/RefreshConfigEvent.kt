package tv.athena.config.manager.event

import tv.athena.core.sly.SlyMessage

/**
 * Asks ConfigDataProvider to refresh the configs now.
 */
class RefreshConfigEvent : SlyMessage

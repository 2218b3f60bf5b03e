package mt.share.event

import tv.athena.core.sly.SlyMessage

/**
 * 分享页面返回
 */
class ShareActivityBackEvent : SlyMessage

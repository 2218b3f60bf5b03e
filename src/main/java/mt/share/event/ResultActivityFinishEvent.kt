package mt.share.event

import tv.athena.core.sly.SlyMessage

/**
 * 分享页面点击退出
 */
class ResultActivityFinishEvent : SlyMessage

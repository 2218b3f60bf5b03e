package mt.share.event

import tv.athena.core.sly.SlyMessage

/**
 * 监听 结果页面 返回按钮 点击事件
 */
class ResultActivityBackEvent(val resId:Long) :SlyMessage

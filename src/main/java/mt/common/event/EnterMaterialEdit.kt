package mt.common.event

import tv.athena.core.sly.SlyMessage

/**
 * 进入素材编辑
 * @param isNeedPay 选择素材后是否需要支付
 */
class EnterMaterialEdit(val isNeedPay:Boolean):SlyMessage

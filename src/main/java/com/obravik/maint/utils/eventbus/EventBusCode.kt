/*
 * Defines the integer codes put in EventBusBean.code so that posters and subscribers agree on
 * event kinds. Each constant has a distinct value from one to nine, and a new kind needs an unused
 * value.
 */
package com.obravik.maint.utils.eventbus

object EventBusCode {


    /**

     * 类型 在此定义



     */

    /**
     * 回传
     */
    const val EVENT_ORDER_RETURN = 1
    /**
     * 刷新
     */
    const val EVENT_ORDER_REFRESH = 2
    /**
     * 逐级审批--申请审批--下一步操作
     */
    const val EVENT_APPLY_ORDER_NEXT = 3
    /**
     * 逐级审批--申请审批--强制回传
     */
    const val EVENT_ORDER_FORCE_COMMIT = 4
    /**
     *  微信用户授权完成
     *
     */
    const val EVENT_WX_AUTHORIZATION = 5
    /**
     * 新增滑坡信息
     */
    const val EVENT_ADD_SLIDE = 6
    /**
     * 删除滑坡信息
     */
    const val EVENT_DELETE_SLIDE = 7
    /**
     * 选择滑坡项目
     */
    const val EVENT_SLIDE_SELECT_PROJECT = 8

    /**
     * 选择滑坡物资
     */
    const val EVENT_SLIDE_SELECT_MATERIAL = 9
}

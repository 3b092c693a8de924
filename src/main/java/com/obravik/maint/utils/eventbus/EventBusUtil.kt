/*
 * Routes all traffic through the default EventBus instance: subscribers register to receive
 * events, and each post wraps a code and its data in an EventBusBean.
 */
package com.obravik.maint.utils.eventbus

import org.greenrobot.eventbus.EventBus

object EventBusUtil {


    fun register(any: Any) {
        EventBus.getDefault().register(any)
    }

    fun unregister(any: Any) {
        EventBus.getDefault().unregister(any)
    }

    fun post(code: Int) {
        EventBus.getDefault().post(EventBusBean(code, ""))
    }

    /**
     * Subscribers tell events apart by code, then cast the data.
     */
    fun post(code: Int, data: Any?) {
        EventBus.getDefault().post(EventBusBean(code, data))
    }

}

/*
 * Serializable event carrying an integer kind code and optional data.
 */
package com.obravik.maint.utils.eventbus

import java.io.Serializable

class EventBusBean(var code: Int, var data: Any?) : Serializable

package com.obravik.maint.bean

import java.io.Serializable

/**
 * 工单详情中的一行基本信息：name 为标题，value 为内容。
 */
class CarBase(var name: String, var value: String) : Serializable

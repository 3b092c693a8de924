package com.obravik.maint.bean

import java.io.Serializable

/**
 * 开单页基本信息的一行：name 为标题，value 为内容（可为空）。
 */
class IssueBasicInfoBean(var name: String, var value: String?) : Serializable

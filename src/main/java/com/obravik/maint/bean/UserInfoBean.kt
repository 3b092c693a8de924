package com.obravik.maint.bean

import java.io.Serializable

/**
 * 用户信息接口的返回（暂无页面读取其字段）。
 */
class UserInfoBean : Serializable

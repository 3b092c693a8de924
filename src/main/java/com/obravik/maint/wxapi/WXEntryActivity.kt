/*
 * Receives WeChat Open SDK callbacks. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which then calls onReq or onResp on this activity. A successful SendAuth response posts
 * its code on the event bus under EVENT_WX_AUTHORIZATION. The activity finishes after every
 * response, and at once when the intent is not one the SDK handles.
 */
package com.obravik.maint.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil

/**
 * 微信回调：授权成功后把 code 通过事件总线(code 5)交给登录页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        // 不是微信的回调则直接关闭
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this callback's intent rather than the one
        // that first launched the activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Cancelled, denied and non-auth responses post nothing, but the screen still closes
        // below.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBusUtil.post(EventBusCode.EVENT_WX_AUTHORIZATION, resp.code)
        }
        finish()
    }
}

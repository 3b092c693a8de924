/*
 * Declares the settlement screen's MVP contract: the view is the base view unchanged, and each of
 * the presenter's five request methods takes query parameters plus a code that is handed back with
 * the result.
 */
package com.obravik.maint.ui.settlement.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView

interface ISettlementContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun getMaintainSettlementList(maps : HashMap<String, String>, code : String)
        fun settlementLogList(map : HashMap<String, Any>, code : String)
        fun settlementLogDetailList(maps : HashMap<String, String>, code : String)
        fun getMaintainSettlementLists(maps : HashMap<String, String>, code : String)
        fun settlementLogLists(map : HashMap<String, Any>, code : String)
    }
}

/*
 * Declares the statistics screen's MVP contract: a bare IBaseView, and a presenter with one method
 * per statistics request, each taking query parameters as a HashMap and a code string returned
 * with the result.
 */
package com.obravik.maint.ui.statistics.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView

import java.util.HashMap

interface IStatisticsContract {

    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun getLogStatisticsTotal(maps: HashMap<String, String>, code: String)
        fun getLogInfoList(maps: HashMap<String, String>, code: String)
        fun getLogInfoLists(maps: HashMap<String, String>, code: String)//不带弹出框的
        fun getLogStatisticsInfo(maps: HashMap<String, String>, code: String)
        fun getMonthStatisticsInfo(maps: HashMap<String, String>, code: String)
    }
}

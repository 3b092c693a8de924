/*
 * Issues the statistics requests through Api.setSubscribe and forwards each response to the
 * attached view. Each method reads the stored login token and passes it to the service along with
 * the caller's HashMap. Every callback reports errors as code plus the exception message, failures
 * as code alone and successes as data tagged with code, and only while the view is attached.
 * getLogInfoLists runs without a dialog and keeps the Disposables of its calls, so each new call
 * disposes of the earlier ones first.
 */
package com.obravik.maint.ui.statistics.presenter

import android.content.Context

import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.LogInfoListBean
import com.obravik.maint.bean.LogStatisticsInfoBean
import com.obravik.maint.bean.LogStatisticsTotalBean
import com.obravik.maint.bean.MonthStatisticsInfoBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.network.Api
import com.obravik.maint.network.SubscriberCallBack
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.LoadingDialog

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

class StatisticsPresenter(val context: Context?) : BasePresenter<IStatisticsContract.View>(), IStatisticsContract.Presenter {

    /**
     * The !! throws NullPointerException when context is null, so a Context is required at
     * construction.
     */
    private var loadingDialog: LoadingDialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_loading)!!)
    private var uploadDialog: LoadingDialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_upload)!!)

    // 记录 getLogInfoLists 请求产生的 disposable
    private var disposableLogInfoLists = ArrayList<Disposable>()

    override fun getLogStatisticsTotal(maps: HashMap<String, String>, code: String) {
        // A null token becomes an empty string, so the request is still sent rather than stopping
        // here.
        val token = StorageUtil.getLoginInfo().token ?: ""
        Api.setSubscribe(Api.getAPIService().getLogStatisticsTotal(URLs.LOG_STATISTICS_TOTAL, token, maps), loadingDialog, object : SubscriberCallBack<Response<LogStatisticsTotalBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    // With code "total" and message "timeout" the view gets "totaltimeout"; a null
                    // message yields "totalnull".
                    view?.showError(code + e.message)
                }
            }

            override fun onFailure() {
                // Keeps the base callback's failure handling, then reports code alone to the view.
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }

            override fun onSuccess(t: Response<LogStatisticsTotalBean>) {

                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }

            }
        })
    }

    /**
     * Uses the same endpoint, URLs.LOG_INFO_LIST, as getLogInfoLists, but shows loadingDialog and
     * never disposes of earlier calls, so overlapping calls can each deliver a result.
     */
    override fun getLogInfoList(maps: HashMap<String, String>, code: String) {
        val token = StorageUtil.getLoginInfo().token ?: ""
        Api.setSubscribe(Api.getAPIService().getLogInfoList(URLs.LOG_INFO_LIST, token, maps), loadingDialog, object : SubscriberCallBack<Response<LogInfoListBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code + e.message)
                }
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }

            override fun onSuccess(t: Response<LogInfoListBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }

            }
        })
    }

    override fun getLogInfoLists(maps: HashMap<String, String>, code: String) {
        // 再次调用前先取消之前记录的请求
        if (disposableLogInfoLists.size != 0) {
            for (disposable in disposableLogInfoLists) {
                disposable.dispose()
            }
            // Emptied after disposing so the list never keeps Disposables that are already
            // cancelled.
            disposableLogInfoLists.clear()
        }
        val token = StorageUtil.getLoginInfo().token ?: ""
        // Called without a dialog argument, matching the contract note that this variant runs
        // without the popup.
        Api.setSubscribe(Api.getAPIService().getLogInfoList(URLs.LOG_INFO_LIST, token, maps), object : SubscriberCallBack<Response<LogInfoListBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code + e.message)
                }
            }

            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                // 记录本次请求的 Disposable
                disposableLogInfoLists.add(d)
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }

            override fun onSuccess(t: Response<LogInfoListBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }
        })
    }

    override fun getLogStatisticsInfo(maps: HashMap<String, String>, code: String) {
        val token = StorageUtil.getLoginInfo().token ?: ""
        // Shows loadingDialog while loading. The error, failure and success paths all report code,
        // just as the other statistics requests do.
        Api.setSubscribe(Api.getAPIService().getLogStatisticsInfo(URLs.LOG_STATISTICS_INFO, token, maps), loadingDialog, object : SubscriberCallBack<Response<LogStatisticsInfoBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code + e.message)
                }
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }

            override fun onSuccess(t: Response<LogStatisticsInfoBean>) {

                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }

            }
        })
    }

    /**
     * Same flow as the other dialog-backed requests, against URLs.MONTH_STATISTICS_INFO, returning
     * a MonthStatisticsInfoBean.
     */
    override fun getMonthStatisticsInfo(maps: HashMap<String, String>, code: String) {
        val token = StorageUtil.getLoginInfo().token ?: ""
        Api.setSubscribe(Api.getAPIService().getMonthStatisticsInfo(URLs.MONTH_STATISTICS_INFO, token, maps), loadingDialog, object : SubscriberCallBack<Response<MonthStatisticsInfoBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code + e.message)
                }
            }
            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
            override fun onSuccess(t: Response<MonthStatisticsInfoBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }
        })
    }
}

/*
 * Sends settlement list, settlement log list and log detail requests through the shared API
 * service and passes each outcome to the attached view. Every request sends the stored login token
 * and a parameter map. The caller's code comes back with both results and errors, so one view can
 * tell the responses apart. The singular-name methods show the shared loading dialog while they
 * run. The plural-name variants run without it and keep their disposables, so each new call
 * cancels a still-pending one and only the latest response reaches the view.
 */
package com.obravik.maint.ui.settlement.presenter

import android.content.Context

import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.MaintainSettlementListBean
import com.obravik.maint.bean.SettlementLogDetailBean
import com.obravik.maint.bean.SettlementLogListBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.network.Api
import com.obravik.maint.network.SubscriberCallBack
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.LoadingDialog

import io.reactivex.disposables.Disposable

class SettlementPresenter(val context: Context?) : BasePresenter<ISettlementContract.View>(), ISettlementContract.Presenter {
    /**
     * A single loading dialog is built at construction and reused by every request that shows one.
     */
    private val dialog: LoadingDialog
    /**
     * Holds the disposables handed over through onDispose for getMaintainSettlementLists; it is
     * emptied each time that method cancels them.
     */
    private var disposableSettlementLists: ArrayList<Disposable> = arrayListOf()
    /**
     * Same role as the list above, but only for settlementLogLists.
     */
    private var disposableLogLists: ArrayList<Disposable> = arrayListOf()

    init {
        dialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_loading)!!)
    }

    override fun getMaintainSettlementList(maps : HashMap<String, String>, code : String) {

        // A missing login token becomes an empty string, so the service call always gets a
        // non-null token argument.
        val api = Api.getAPIService().getMaintainSettlementList(URLs.MAINTAIN_SETTLEMENT_LIST, StorageUtil.getLoginInfo().token
                ?: "", maps)
        val observer = object : SubscriberCallBack<Response<MaintainSettlementListBean>>() {

            override fun onSuccess(t: Response<MaintainSettlementListBean>) {
                if (isViewAttached) {
                    // The response is dropped if the view detached while the request ran;
                    // otherwise the code is passed back along with the data.
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    // The code is prefixed to the error text, so code "list" with message
                    // "timeout" reaches the view as "listtimeout".
                    view?.showError(code + e.message)
                }
            }

            override fun onFailure() {
                // The base handling runs first, and then the view receives only the code, with no
                // message.
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
        }
        // This overload receives the dialog, unlike the cancellable variants below, which pass
        // only the observer.
        Api.setSubscribe(api, dialog, observer)
    }

    override fun getMaintainSettlementLists(maps : HashMap<String, String>, code : String) {
        // Cancel requests still pending from earlier calls before starting a new one
        if (disposableSettlementLists.size != 0) {
            for (disposable in disposableSettlementLists) {
                disposable.dispose()
            }
            disposableSettlementLists.clear()
        }
        val api = Api.getAPIService().getMaintainSettlementList(URLs.MAINTAIN_SETTLEMENT_LIST, StorageUtil.getLoginInfo().token
                ?: "", maps)
        val observer = object : SubscriberCallBack<Response<MaintainSettlementListBean>>() {
            override fun onSuccess(t: Response<MaintainSettlementListBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data,code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code+e.message)
                }
            }

            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                // Stores this call's disposable so the next call to this method can cancel the
                // request if it is still running.
                disposableSettlementLists.add(d)
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
        }
        // Subscribed without the loading dialog; cancellation relies only on the disposable
        // captured in onDispose.
        Api.setSubscribe(api,observer)
    }

    override fun settlementLogList(map: HashMap<String, Any>, code : String) {
        val api = Api.getAPIService().settlementLogList(URLs.SETTLEMENT_LOG_LIST, StorageUtil.getLoginInfo().token ?: "", map)
        val observer = object : SubscriberCallBack<Response<SettlementLogListBean>>() {

            override fun onSuccess(t: Response<SettlementLogListBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code +e.message)
                }
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
        }
        Api.setSubscribe(api, dialog, observer)
    }

    override fun settlementLogLists(map: HashMap<String, Any>, code : String) {
        // Cancel requests still pending from earlier calls before starting a new one
        if (disposableLogLists.size != 0) {
            for (disposable in disposableLogLists) {
                disposable.dispose()
            }
            disposableLogLists.clear()
        }
        val api = Api.getAPIService().settlementLogList(URLs.SETTLEMENT_LOG_LIST, StorageUtil.getLoginInfo().token ?: "", map)
        val observer = object : SubscriberCallBack<Response<SettlementLogListBean>>() {

            override fun onSuccess(t: Response<SettlementLogListBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code + e.message)
                }
            }

            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                // Recorded so the next settlementLogLists call can dispose this request.
                disposableLogLists.add(d)
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
        }
        Api.setSubscribe(api ,observer)
    }

    override fun settlementLogDetailList(maps: HashMap<String, String>, code: String) {
        // This one sends a string-only map to the detail endpoint; results and errors are handled
        // the same way as the other requests.
        val api = Api.getAPIService().settlementLogDetailList(URLs.SETTLEMENT_LOG_DETAIL_LIST, StorageUtil.getLoginInfo().token ?: "", maps)
        val observer = object : SubscriberCallBack<Response<SettlementLogDetailBean>>() {

            override fun onSuccess(t: Response<SettlementLogDetailBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(code +e.message)
                }
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }
        }
        Api.setSubscribe(api, dialog, observer)
    }
}

/*
 * Fetches the service project list for a query map and reports the outcome to the attached view,
 * tagged with the caller's code. One loading dialog, built at construction, goes with every
 * request.
 */
package com.obravik.maint.ui.service.presenter

import android.content.Context

import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.ServiceProjectBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.network.Api
import com.obravik.maint.network.SubscriberCallBack
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.LoadingDialog

import java.util.ArrayList
import java.util.HashMap

class ServicePresenter(val context: Context?) : BasePresenter<IServiceContract.View>(),
    IServiceContract.Presenter {

    private val dialog: LoadingDialog

    init {
        // Needs a non-null context that has the loading string, or the !! throws during
        // construction.
        dialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_loading)!!)
    }

    override fun getAppMaintainItemAnalyzeList(maps: HashMap<String, String>, code: String) {
        Api.setSubscribe(
            Api.getAPIService().getAppMaintainItemAnalyzeList(
                URLs.SERVICE_PROJECT,
                StorageUtil.getLoginInfo().token ?: "", maps
            ),
            dialog,
            object : SubscriberCallBack<Response<ArrayList<ServiceProjectBean>>>() {
                override fun onSuccess(t: Response<ArrayList<ServiceProjectBean>>) {
                    // A response can arrive after the view has detached, so each callback checks
                    // attachment first.
                    if (isViewAttached)
                        view?.showResult(t.data, code)
                }

                override fun onError(e: ApiException) {
                    if (isViewAttached) {
                        // Errors start with the code, so the view can route them with startsWith.
                        view?.showError(code + e.message)
                    }
                }

                // A failure sends only the code, with no message after it.
                override fun onFailure() {
                    super.onFailure()
                    if (isViewAttached) {
                        view?.showError(code)
                    }
                }
            })
    }
}

/*
 * Issues the main screen's network requests and routes each reply back to the attached view. Every
 * method reads the stored login token and builds a call on Api.getAPIService(). It hands that call
 * to Api.setSubscribe with a dialog and a SubscriberCallBack. Success forwards t.data plus the
 * caller's code to showResult, and errors go to showError and a toast. The view is only touched
 * while isViewAttached is true, so replies that arrive after detach reach it only as toasts.
 * getMaintainLists alone keeps state between calls: the disposables of its requests, which it
 * cancels before starting the next one.
 */
package com.obravik.maint.ui.main.presenter

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.DataExpressBean
import com.obravik.maint.bean.HomeStatisticsBean
import com.obravik.maint.bean.MaintListBean
import com.obravik.maint.bean.MaintainStatisticsBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.UserInfoBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.network.Api
import com.obravik.maint.network.SubscriberCallBack
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.LoadingDialog
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody

/**
 * context must be non-null at construction, since both dialogs read their messages through
 * context!!, even though the parameter type is nullable.
 */
class MainPresenter(val context: Context?) : BasePresenter<IMainContract.View>(), IMainContract.Presenter {
    /**
     * loadingDialog is shared by all ordinary requests; uploadDialog is used only for photo upload,
     * so it can show its own upload message.
     */
    private var loadingDialog: LoadingDialog = LoadingDialog(context,context!!.resources.getString(R.string.dialog_loading))
    private var uploadDialog: LoadingDialog = LoadingDialog(context,context!!.resources.getString(R.string.dialog_upload))

    /**
     * Holds the Disposables that getMaintainLists requests report through onDispose. It is emptied
     * at the start of each getMaintainLists call, so it holds only what the newest call has added.
     */
    private var disposableMaintainLists: ArrayList<Disposable> = ArrayList()

    override fun uploadPhoto(part: MultipartBody.Part, code:String){
        // Sends the multipart part with the stored token and passes uploadDialog instead of
        // loadingDialog. It has no onFailure override, so that path is left to
        // SubscriberCallBack's default.
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().uploadFile(URLs.uploadPhoto,token?:"",part),
            uploadDialog,
            object : SubscriberCallBack<Response<PhotoBean>>() {

                // Only the showError call is guarded, so the toast is shown even when the view is
                // detached. A null message becomes an empty string for showError but goes to the
                // toast unchanged.
                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Response<PhotoBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    override fun todoInfo(code:String){
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().todoInfo(URLs.TODO_INFO,token?:""),
            loadingDialog,
            object : SubscriberCallBack<Response<HomeStatisticsBean>>() {

                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                // Keeps the base behaviour through super, then reports an error to the view with
                // an empty message. Methods without this override, such as getUserInfo, leave the
                // view untouched on that path.
                override fun onFailure() {
                    super.onFailure()
                    if (isViewAttached)
                        view!!.showError("")
                }

                override fun onSuccess(t: Response<HomeStatisticsBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    override fun dataExpress(code:String){
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().dataExpress(URLs.DATA_EXPRESS,token?:""),
            loadingDialog,
            object : SubscriberCallBack<Response<DataExpressBean>>() {

                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onFailure() {
                    super.onFailure()
                    if (isViewAttached)
                        view!!.showError("")
                }

                override fun onSuccess(t: Response<DataExpressBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    /**
     * Passes the caller's map straight to the service call and expects a list of statistics beans.
     * There is no onFailure override here.
     */
    override fun maintainLogCountList(map: HashMap<String, String>, code: String) {
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().maintainLogCountList(URLs.MAINTAIN_LOG_COUNT_LIST,token?:"",map),
            loadingDialog,
            object : SubscriberCallBack<Response<ArrayList<MaintainStatisticsBean>>>() {
                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Response<ArrayList<MaintainStatisticsBean>>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    /**
     * Uses the shared loadingDialog and overrides onFailure. getMaintainLists calls the same
     * endpoint without either.
     */
    override fun getMaintainList(map: MutableMap<String, String>, code: String) {
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().getMaintainList(URLs.GET_MAINTAIN_LIST,token?:"",map),
            loadingDialog,
            object : SubscriberCallBack<Response<MaintListBean>>() {

                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onFailure() {
                    super.onFailure()
                    if (isViewAttached)
                        view!!.showError("")
                }

                override fun onSuccess(t: Response<MaintListBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    override fun getMaintainLists(map: MutableMap<String, String>, code: String) {
        // Disposing every stored Disposable cancels any earlier getMaintainLists request that is
        // still running, so an older, slower reply cannot reach showResult after a newer one.
        // clear then drops the spent handles, so the list does not grow across calls.
        for (item in disposableMaintainLists){
            item.dispose()
        }
        disposableMaintainLists.clear()
        val token = StorageUtil.getLoginInfo().token
        // No dialog is passed here, so this call uses the Api.setSubscribe overload without one.
        Api.setSubscribe(
            Api.getAPIService().getMaintainList(URLs.GET_MAINTAIN_LIST,token?:"",map),
            object : SubscriberCallBack<Response<MaintListBean>>() {
                // Records this request's Disposable so the next getMaintainLists call can cancel
                // it. super runs first to keep the base class's handling.
                override fun onDispose(d: Disposable) {
                    super.onDispose(d)
                    disposableMaintainLists.add(d)
                }
                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Response<MaintListBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    override fun getUserInfo(code: String) {
        // Requests the user info with the stored token and returns the result to showResult along
        // with the caller's code.
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().getUserInfo(URLs.GET_USER_INFO,token?:""),
            loadingDialog,
            object : SubscriberCallBack<Response<UserInfoBean>>() {
                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Response<UserInfoBean>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }

    override fun updateUserAvatar(path: String,code: String) {
        // Wraps the path in a one-entry map under the key "avatar" and sends it with the token.
        // The response type is Any, so the view receives t.data untyped.
        val map = HashMap<String, String>()
        map["avatar"] = path
        val token = StorageUtil.getLoginInfo().token
        Api.setSubscribe(
            Api.getAPIService().updateUserAvatar(URLs.UPDATE_USER_AVATAR,token?:"",map),
            loadingDialog,
            object : SubscriberCallBack<Response<Any>>() {
                override fun onError(e: ApiException) {
                    if (isViewAttached)
                        view!!.showError(e.message?:"")
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Response<Any>) {
                    if (isViewAttached)
                        view!!.showResult(t.data, code)
                }
            })
    }
}

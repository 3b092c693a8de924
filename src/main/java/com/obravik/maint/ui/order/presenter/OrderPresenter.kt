/*
 * Turns each order-screen request into a network call through Api.setSubscribe and routes every
 * reply back to the attached view. Each method builds its request from the stored login token (an
 * empty string when none is stored), the caller's payload and, in all but getApproveList, a URLs
 * constant, and then handles the reply in a SubscriberCallBack. On success the response data goes
 * to view.showResult together with the caller's code, so one view can tell replies apart. On error
 * the view gets a message through showError, and a toast appears whether or not a view is
 * attached. Most calls show one of two shared LoadingDialogs while they run; getVehicleLists,
 * slideProjectEntitys and slideMaterialEntitys show none and instead cancel their own earlier
 * requests before sending a new one.
 */
package com.obravik.maint.ui.order.presenter

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.HistoryTaskBean
import com.obravik.maint.bean.MaintConsumableBean
import com.obravik.maint.bean.MaintProjectBean
import com.obravik.maint.bean.MaterialParamBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.ProjectParamBean
import com.obravik.maint.bean.SingleObjectBean
import com.obravik.maint.bean.SlideMaterialBean
import com.obravik.maint.bean.SlideProjectBean
import com.obravik.maint.bean.VehicleDetailBean
import com.obravik.maint.bean.VehicleListBean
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
 * The context must be non-null even though the parameter type allows null. Both dialog fields
 * dereference it with !! during construction, so a null context throws before any method can run.
 */
class OrderPresenter(val context: Context?) : BasePresenter<IOrderContract.View>(), IOrderContract.Presenter {

    /**
     * One instance is shared by every call that passes it. Overlapping requests therefore drive
     * the same dialog rather than stacking several. The text comes from the dialog_loading string
     * resource.
     */
    private var loadingDialog: LoadingDialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_loading)!!)
    /**
     * Only uploadFile and uploadFiles use this dialog, with the dialog_upload text, so uploads
     * show a different message from ordinary loading.
     */
    private var uploadDialog: LoadingDialog = LoadingDialog(context, context!!.resources?.getString(R.string.dialog_upload)!!)
    /**
     * Holds the Disposables reported by getVehicleLists callbacks. Each new getVehicleLists call
     * disposes and clears them before subscribing again, so only the newest vehicle-list request
     * from that method can still deliver a result.
     */
    private var disposableVehicleLists = ArrayList<Disposable>()
    /**
     * Same role as disposableVehicleLists, but only for slideProjectEntitys. Requests sent through
     * slideProjectEntity are never added here.
     */
    private var disposableProjectEntitys = ArrayList<Disposable>()
    /**
     * Same role as disposableVehicleLists, but only for slideMaterialEntitys. Requests sent
     * through slideMaterialEntity are never added here.
     */
    private var disposableMaterialEntitys = ArrayList<Disposable>()

    /**
     * Sends one multipart part to URLs.uploadPhoto while the upload dialog shows. The PhotoBean in
     * the reply goes to showResult with the given code, so the view can tell which upload
     * answered.
     */
    override fun uploadFile(part: MultipartBody.Part, code: String) {
        Api.setSubscribe(Api.getAPIService().uploadFile(URLs.uploadPhoto, StorageUtil.getLoginInfo().token
                ?: "", part), uploadDialog, object : SubscriberCallBack<Response<PhotoBean>>() {
            override fun onSuccess(t: Response<PhotoBean>) {
                // The view can detach while the request is in flight. Checking isViewAttached
                // first keeps the !! on view from throwing after detach; the reply is then dropped
                // silently.
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            // A null exception message reaches the view as an empty string. The toast below runs
            // even when no view is attached, so the error is still shown to the user.
            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Uploads several parts in one request. The result is a list of
     * strings handed to the view under the given code.
     */
    override fun uploadFiles(part: MutableList<MultipartBody.Part>, code: String) {
        // The caller's list is copied into a new ArrayList before it is handed to the service.
        // Later changes to the caller's MutableList therefore do not alter the request.
        Api.setSubscribe(Api.getAPIService().uploadFiles(URLs.uploadPhotos, StorageUtil.getLoginInfo().token
                ?: "", ArrayList(part)), uploadDialog, object : SubscriberCallBack<Response<ArrayList<String>>>() {
            override fun onSuccess(t: Response<ArrayList<String>>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Shows the loading dialog and does not cancel earlier calls, so two quick calls can both
     * reach showResult. getVehicleLists hits the same endpoint without a dialog and keeps only its
     * newest request alive.
     */
    override fun getVehicleList(maps: MutableMap<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .getVehicleList(URLs.GET_VEHICLE_LIST, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<ArrayList<VehicleListBean>>>() {
            override fun onSuccess(t: Response<ArrayList<VehicleListBean>>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun getVehicleLists(maps: MutableMap<String, String>, code: String) {
        // Disposes every request this method started earlier, then clears the list. Without this
        // step, an older, slower reply could reach showResult after a newer one with the same
        // code.
        if (disposableVehicleLists.size != 0) {
            for (d in disposableVehicleLists) {
                d.dispose()
            }
            disposableVehicleLists.clear()
        }
        // No dialog is passed here, so repeated calls do not show a loading dialog each time.
        Api.setSubscribe(Api.getAPIService()
                .getVehicleList(URLs.GET_VEHICLE_LIST, StorageUtil.getLoginInfo().token
                        ?: "", maps), object : SubscriberCallBack<Response<ArrayList<VehicleListBean>>>() {

            // The callback reports its Disposable through this hook. Calling super first keeps the
            // base class's handling, and recording the Disposable lets the next getVehicleLists
            // call cancel this request.
            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                disposableVehicleLists.add(d)
            }

            override fun onSuccess(t: Response<ArrayList<VehicleListBean>>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Sends the ParameterBean along with the token and hands the VehicleDetailBean in the reply to
     * the view under the given code.
     */
    override fun getVehicleDetail(bean: ParameterBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .getVehicleDetail(URLs.GET_VEHICLE_DETAIL, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<VehicleDetailBean>>() {
            override fun onSuccess(t: Response<VehicleDetailBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * maintenanceListQuery and serviceListQuery both return a MaintProjectBean and differ only in
     * the service method and URL constant. The code is the view's only way to tell which list
     * answered.
     */
    override fun maintenanceListQuery(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .maintenanceListQuery(URLs.MAINTENANCE_LIST_QUERY, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<MaintProjectBean>>() {
            override fun onSuccess(t: Response<MaintProjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Same flow as maintenanceListQuery, but the reply is typed as a MaintConsumableBean from
     * URLs.MATERIAL_LIST_QUERY.
     */
    override fun materialListQuery(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .materialListQuery(URLs.MATERIAL_LIST_QUERY, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<MaintConsumableBean>>() {
            override fun onSuccess(t: Response<MaintConsumableBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun serviceListQuery(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .serviceListQuery(URLs.SERVICE_LIST_QUERY, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<MaintProjectBean>>() {
            override fun onSuccess(t: Response<MaintProjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Sends a ParameterBean rather than a map; the reply is a list of HistoryTaskBean passed to
     * the view unchanged.
     */
    override fun maintainHisTaskList(bean: ParameterBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .maintainHisTaskList(URLs.MAINTAIN_HIS_TASK_LIST, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<ArrayList<HistoryTaskBean>>>() {
            override fun onSuccess(t: Response<ArrayList<HistoryTaskBean>>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * The service method is named getMaintainHistoryList, and the reply is a single
     * HistoryRepairBean, not a list.
     */
    override fun maintainHistoryList(map: MutableMap<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .getMaintainHistoryList(URLs.GET_MAINTAIN_HISTORY_LIST, StorageUtil.getLoginInfo().token
                        ?: "", map), loadingDialog, object : SubscriberCallBack<Response<HistoryRepairBean>>() {
            override fun onSuccess(t: Response<HistoryRepairBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * openOrder, repairFinish, repairFinishEdit, maintainLogScrap and withdraw all type their
     * reply as Response<Any>. The view receives the data untyped, so the code is what tells it
     * which action completed.
     */
    override fun openOrder(bean: OrderDetailBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .openOrder(URLs.OPEN_ORDER, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * orderDetail and proxyMaintainLogDetail both return an OrderDetailBean and differ only in the
     * service method and URL constant.
     */
    override fun orderDetail(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .orderDetail(URLs.ORDER_DETAIL, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<OrderDetailBean>>() {
            override fun onSuccess(t: Response<OrderDetailBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun proxyMaintainLogDetail(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .proxyMaintainLogDetail(URLs.PROXY_MAINTAIN_LOG_DETAIL, StorageUtil.getLoginInfo().token
                        ?: "", maps), loadingDialog, object : SubscriberCallBack<Response<OrderDetailBean>>() {
            override fun onSuccess(t: Response<OrderDetailBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * repairFinish and repairFinishEdit send the same OrderDetailBean type to different URL
     * constants with identical reply handling.
     */
    override fun repairFinish(bean: OrderDetailBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .repairFinish(URLs.REPAIR_FINISH, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun repairFinishEdit(bean: OrderDetailBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .repairFinishEdit(URLs.REPAIR_FINISH_EDIT, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Sends a ParameterBean to URLs.MAINTAIN_LOG_SCRAP; the untyped reply goes to the view under
     * the code.
     */
    override fun maintainLogScrap(bean: ParameterBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .maintainLogScrap(URLs.MAINTAIN_LOG_SCRAP, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Same shape as maintainLogScrap, but targets URLs.WITHDRAW.
     */
    override fun withdraw(bean: ParameterBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .withdraw(URLs.WITHDRAW, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Reports errors with the bare message, unlike slideProjectEntity, which prefixes the code.
     */
    override fun slideProjectGroup(bean: ProjectParamBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .slideProjectGroup(URLs.SLIDE_PROJECT_GROUP, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<SlideProjectBean>>() {
            override fun onSuccess(t: Response<SlideProjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun slideProjectEntity(bean: ProjectParamBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .slideProjectEntity(URLs.SLIDE_PROJECT_ENTITY, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<SlideProjectBean>>() {
            override fun onSuccess(t: Response<SlideProjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            // The code is prefixed to the message with no separator. For example, code "P1" and
            // message "timeout" give "P1timeout". A null message gives "P1null", because Kotlin
            // string concatenation renders null as "null".
            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }

            // Reports only the code, so the view sees an error string equal to the code.
            // super.onFailure runs first so the base class's failure handling still happens.
            override fun onFailure() {
                super.onFailure()
                if (isViewAttached)
                    view!!.showError(code)
            }
        })
    }

    override fun slideProjectEntitys(bean: ProjectParamBean, code: String) {
        // Disposes and clears every request this method started earlier, so a stale project-entity
        // reply cannot reach showResult after a newer one.
        if (disposableProjectEntitys.size != 0) {
            for (d in disposableProjectEntitys) {
                d.dispose()
            }
            disposableProjectEntitys.clear()
        }
        // Uses the same service method and URL as slideProjectEntity, but without a dialog. It
        // cancels only earlier calls of this method, because requests sent through
        // slideProjectEntity are never recorded.
        Api.setSubscribe(Api.getAPIService()
                .slideProjectEntity(URLs.SLIDE_PROJECT_ENTITY, StorageUtil.getLoginInfo().token
                        ?: "", bean), object : SubscriberCallBack<Response<SlideProjectBean>>() {

            // Records this request's Disposable so the next slideProjectEntitys call can cancel
            // it; super keeps the base handling.
            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                disposableProjectEntitys.add(d)
            }

            override fun onSuccess(t: Response<SlideProjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached)
                    view!!.showError(code)
            }
        })
    }

    /**
     * Reports errors with the bare message and has no onFailure override, unlike
     * slideMaterialEntity.
     */
    override fun slideMaterialGroup(bean: MaterialParamBean, code: String) {
        Api.setSubscribe(Api.getAPIService()
                .slideMaterialGroup(URLs.SLIDE_MATERIAL_GROUP, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<SlideMaterialBean>>() {
            override fun onSuccess(t: Response<SlideMaterialBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(e.message ?: "")

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun slideMaterialEntity(bean: MaterialParamBean, code: String) {
        // Calls the service's slideMaterialGroup method but passes URLs.SLIDE_MATERIAL_ENTITY.
        // Group and entity requests therefore share one service method and reply type and differ
        // only in the URL.
        Api.setSubscribe(Api.getAPIService()
                .slideMaterialGroup(URLs.SLIDE_MATERIAL_ENTITY, StorageUtil.getLoginInfo().token
                        ?: "", bean), loadingDialog, object : SubscriberCallBack<Response<SlideMaterialBean>>() {
            override fun onSuccess(t: Response<SlideMaterialBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }

            // Reports only the code, after super.onFailure, matching the project-entity methods.
            override fun onFailure() {
                super.onFailure()
                if (isViewAttached)
                    view!!.showError(code)
            }
        })
    }

    override fun slideMaterialEntitys(bean: MaterialParamBean, code: String) {
        // Disposes and clears every request this method started earlier, so only the newest
        // material-entity request can still deliver a result.
        if (disposableMaterialEntitys.size != 0) {
            for (d in disposableMaterialEntitys) {
                d.dispose()
            }
            disposableMaterialEntitys.clear()
        }
        // Sends the same service method and URL as slideMaterialEntity, with no dialog. Earlier
        // calls made through slideMaterialEntity are not tracked and are not cancelled.
        Api.setSubscribe(Api.getAPIService()
                .slideMaterialGroup(URLs.SLIDE_MATERIAL_ENTITY, StorageUtil.getLoginInfo().token
                        ?: "", bean), object : SubscriberCallBack<Response<SlideMaterialBean>>() {

            // Records this request's Disposable so the next slideMaterialEntitys call can cancel
            // it.
            override fun onDispose(d: Disposable) {
                super.onDispose(d)
                disposableMaterialEntitys.add(d)
            }

            override fun onSuccess(t: Response<SlideMaterialBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)

            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }

            override fun onFailure() {
                super.onFailure()
                if (isViewAttached)
                    view!!.showError(code)
            }
        })
    }

    override fun getApproveList(map: MutableMap<String, String>, code: String) {
        // The code serves both as the request URL and as the tag passed back to showResult, so
        // callers must pass the endpoint here. Errors arrive as that URL followed directly by the
        // message.
        Api.setSubscribe(Api.getAPIService().getApproveList(code, StorageUtil.getLoginInfo().token
                ?: "", map), loadingDialog, object : SubscriberCallBack<Response<List<GetApproveBean>>>() {
            override fun onSuccess(t: Response<List<GetApproveBean>>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun getProjectAttribute(projectId: String, code: String) {
        // Builds the query map itself with a single projectId entry, so callers pass only the id.
        // The reply is a SingleObjectBean from URLs.GET_VEHICLE_PROJECT_TYPE_URL.
        val map = HashMap<String, String>()
        map["projectId"] = projectId
        Api.setSubscribe(Api.getAPIService().getProjectAttribute(URLs.GET_VEHICLE_PROJECT_TYPE_URL, StorageUtil.getLoginInfo().token
                ?: "", map), loadingDialog, object : SubscriberCallBack<Response<SingleObjectBean>>() {
            override fun onSuccess(t: Response<SingleObjectBean>) {
                if (isViewAttached)
                    view!!.showResult(t.data, code)
            }

            // Errors reach the view as the code followed directly by the message, so the view can
            // match a failure to this request by its prefix.
            override fun onError(e: ApiException) {
                if (isViewAttached)
                    view!!.showError(code + e.message)

                ToastUtils.showShort(e.message)
            }
        })
    }
}

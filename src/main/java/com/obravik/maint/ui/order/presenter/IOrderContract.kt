/*
 * Defines the view and presenter contract for the order screens under the base MVP types. The view
 * adds nothing to IBaseView. The presenter lists the order, material, project, upload, history and
 * vehicle requests that a screen can start. Every presenter method ends with a code string, so
 * each call carries a code along with its data.
 */
package com.obravik.maint.ui.order.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView
import com.obravik.maint.bean.MaterialParamBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.ProjectParamBean
import java.util.ArrayList
import okhttp3.MultipartBody

interface IOrderContract {

    interface View: IBaseView

    /**
     * Requests take their input as one of three forms: a bean, a string map, or multipart parts
     * for uploads.
     */
    interface Presenter: IPresenter<View> {

        fun openOrder(bean: OrderDetailBean,code:String)
        fun slideMaterialGroup(bean: MaterialParamBean,code:String)
        fun slideMaterialEntitys(bean: MaterialParamBean,code:String)
        fun slideMaterialEntity(bean: MaterialParamBean,code:String)
        fun slideProjectGroup(bean: ProjectParamBean,code:String)
        fun slideProjectEntitys(bean: ProjectParamBean,code:String)
        fun slideProjectEntity(bean: ProjectParamBean,code:String)
        fun withdraw(bean: ParameterBean,code:String)
        fun materialListQuery(maps: Map<String, String>,code:String)
        fun serviceListQuery(maps: Map<String, String>,code:String)
        fun maintenanceListQuery(maps: Map<String, String>,code:String)
        /**
         * Sends one file part; uploadFiles on the next line takes a mutable list of parts for a
         * batch upload.
         */
        fun uploadFile(part: MultipartBody.Part,code:String)
        fun uploadFiles(part: MutableList<MultipartBody.Part>,code:String)
        fun orderDetail(maps: Map<String, String>,code:String)
        fun proxyMaintainLogDetail(maps: Map<String, String>,code:String)
        fun getApproveList(map: MutableMap<String, String>,code:String)
        fun maintainHisTaskList(bean: ParameterBean,code:String)
        fun maintainHistoryList(map: MutableMap<String, String>,code:String)
        fun repairFinish(bean: OrderDetailBean,code:String)
        fun repairFinishEdit(bean: OrderDetailBean,code:String)
        fun getVehicleList(maps: MutableMap<String, String>,code:String)
        fun getVehicleDetail(bean: ParameterBean,code:String)
        fun maintainLogScrap(bean: ParameterBean,code:String)
        fun getVehicleLists(maps: MutableMap<String, String>,code:String)
        /**
         * The only request here that takes a bare ID string instead of a bean or a map.
         */
        fun getProjectAttribute(projectId:String,code:String)
    }

}

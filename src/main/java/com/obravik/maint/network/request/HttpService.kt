/*
 * Declares the app's HTTP API for Retrofit; every method is a POST whose whole relative path comes
 * from the caller through the encoded url path parameter, so slashes in it are not escaped.
 * Authenticated calls pass the session token in a "token" header, while the login, SMS, password,
 * version and WeChat calls send none. Bodies are maps or beans serialised by the configured
 * converter, and the two multipart methods send one part or a list of parts. Each call returns a
 * cold Observable of Response<T>, so no request is sent until something subscribes.
 */
package com.obravik.maint.network.request

import com.obravik.maint.bean.DataExpressBean
import com.obravik.maint.bean.ForgetPasswordBean
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.HistoryTaskBean
import com.obravik.maint.bean.HomeStatisticsBean
import com.obravik.maint.bean.LastVersionBean
import com.obravik.maint.bean.LogInfoListBean
import com.obravik.maint.bean.LogStatisticsInfoBean
import com.obravik.maint.bean.LogStatisticsTotalBean
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.bean.MaintConsumableBean
import com.obravik.maint.bean.MaintListBean
import com.obravik.maint.bean.MaintProjectBean
import com.obravik.maint.bean.MaintainSettlementListBean
import com.obravik.maint.bean.MaintainStatisticsBean
import com.obravik.maint.bean.MaterialParamBean
import com.obravik.maint.bean.MonthStatisticsInfoBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.ProjectParamBean
import com.obravik.maint.bean.ServiceProjectBean
import com.obravik.maint.bean.SettlementLogDetailBean
import com.obravik.maint.bean.SettlementLogListBean
import com.obravik.maint.bean.SingleObjectBean
import com.obravik.maint.bean.SlideMaterialBean
import com.obravik.maint.bean.SlideProjectBean
import com.obravik.maint.bean.UserInfoBean
import com.obravik.maint.bean.VehicleDetailBean
import com.obravik.maint.bean.VehicleListBean
import com.obravik.maint.bean.VerificationCodeBean
import com.obravik.maint.network.response.Response

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Http网络请求接口
 */
interface HttpService {
    /**
     * 账号密码登录
     */
    @POST("{url}")
    fun login(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<LoginBean>>

    /**
     * 发送短信验证码
     */
    @POST("{url}")
    fun sendSmsCode(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<VerificationCodeBean>>

    /**
     * 忘记密码
     */
    @POST("{url}")
    fun forgetPassword(
        @Path(value = "url", encoded = true) url: String,
        @Body bean: ForgetPasswordBean
    ): Observable<Response<Any>>

    /**
     * 获取版本
     */
    @POST("{url}")
    fun getLastVersion(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<LastVersionBean>>

    /**
     * 获取最新设备/保养/维修/油品数量统计
     */
    @POST("{url}")
    fun dataExpress(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String
    ): Observable<Response<DataExpressBean>>

    /**
     * 获取登录用户信息
     */
    @POST("{url}")
    fun getUserInfo(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String
    ): Observable<Response<UserInfoBean>>

    /**
     * 更新用户头像
     */
    @POST("{url}")
    fun updateUserAvatar(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<Any>>

    /**
     * 单类型或分组图片上传
     */
    @Multipart
    @POST("{url}")
    fun uploadFile(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Part params: MultipartBody.Part
    ): Observable<Response<PhotoBean>>

    /**
     * 单类型或分组图片上传
     */
    @Multipart
    @POST("{url}")
    fun uploadFiles(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Part params: ArrayList<MultipartBody.Part>
    ): Observable<Response<ArrayList<String>>>

    /**
     * 获取承修待办列表-所有
     */
    @POST("{url}")
    fun getMaintainList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<MaintListBean>>

    /**
     * 订单详情
     */
    @POST("{url}")
    fun orderDetail(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<OrderDetailBean>>

    /**
     * 驳回/完工
     */
    @POST("{url}")
    fun repairFinish(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: OrderDetailBean
    ): Observable<Response<Any>>

    /**
     * 新增服务项目
     */
    @POST("{url}")
    fun openOrder(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: OrderDetailBean
    ): Observable<Response<Any>>

    /**
     * 编辑待保养状态的任务
     */
    @POST("{url}")
    fun repairFinishEdit(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: OrderDetailBean
    ): Observable<Response<Any>>

    /**
     * 车辆列表
     */
    @POST("{url}")
    fun getVehicleList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<ArrayList<VehicleListBean>>>

    /**
     * 详情抽屉车辆列表
     */
    @POST("{url}")
    fun getVehicleDetail(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ParameterBean
    ): Observable<Response<VehicleDetailBean>>

    /**
     * 微信登录
     */
    @POST("{url}")
    fun loginWx(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<LoginBean>>

    /**
     * 微信绑定
     */
    @POST("{url}")
    fun bindWx(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<LoginBean>>

    /**
     * 微信解绑
     */
    @POST("{url}")
    fun unBindWx(
        @Path(value = "url", encoded = true) url: String,
        @Body maps: Map<String, String>
    ): Observable<Response<Any>>

    /**
     * 主页待办统计
     */
    @POST("{url}")
    fun todoInfo(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String
    ): Observable<Response<HomeStatisticsBean>>

    /**
     * 维修待办列表的服务项目/物料列表查询
     */
    @POST("{url}")
    fun serviceListQuery(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<MaintProjectBean>>

    /**
     * 维修项目列表查询
     */
    @POST("{url}")
    fun maintenanceListQuery(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<MaintProjectBean>>

    /**
     * This method takes the same url, token and map as the two queries above but decodes into
     * MaintConsumableBean. As with every method here, failures reach the subscriber's onError,
     * which FactoryException can turn into an ApiException; an HttpException there, for example,
     * becomes code 2.
     */
    @POST("{url}")
    fun materialListQuery(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<MaintConsumableBean>>

    /**
     * 收回/退回/返回(撤回),（历史状态）保养任务撤回
     */
    @POST("{url}")
    fun withdraw(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ParameterBean
    ): Observable<Response<Any>>

    /**
     * 保养记录--历史维修列表查询
     */
    @POST("{url}")
    fun getMaintainHistoryList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<HistoryRepairBean>>

    /**
     * 保养记录-待保养任务列表查询
     */
    @POST("{url}")
    fun maintainHisTaskList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ParameterBean
    ): Observable<Response<ArrayList<HistoryTaskBean>>>

    /**
     * 报废保养中任务 保养记录 > 保养中 > 报废
     */
    @POST("{url}")
    fun maintainLogScrap(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ParameterBean
    ): Observable<Response<Any>>

    /**
     * 保养计件待审批
     */
    @POST("{url}")
    fun getApproveList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<List<GetApproveBean>>>

    /**
     * 待审批列表-保养服务达成度统计接口
     */
    @POST("{url}")
    fun getAppMaintainItemAnalyzeList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<ArrayList<ServiceProjectBean>>>

    /**
     * 已审批记录列表
     */
    @POST("{url}")
    fun getMaintainSettlementList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<MaintainSettlementListBean>>

    /**
     * 保养待审批-统计接口
     */
    @POST("{url}")
    fun maintainLogCountList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<ArrayList<MaintainStatisticsBean>>>

    /**
     * 获取单个参数值待审批参数
     */
    @POST("{url}")
    fun getProjectAttribute(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<SingleObjectBean>>

    /**
     * 结算记录列表
     */
    @POST("{url}")
    fun settlementLogList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body map: HashMap<String, Any>
    ): Observable<Response<SettlementLogListBean>>

    /**
     * 驾驶员明细列表
     */
    @POST("{url}")
    fun settlementLogDetailList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<SettlementLogDetailBean>>

    /**
     * 日志管理--记录数量列表
     */
    @POST("{url}")
    fun getLogStatisticsTotal(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<LogStatisticsTotalBean>>

    /**
     * 日志管理--修改记录
     */
    @POST("{url}")
    fun getLogInfoList(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<LogInfoListBean>>

    /**
     * 日志管理--单个信息统计列表
     */
    @POST("{url}")
    fun getLogStatisticsInfo(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<LogStatisticsInfoBean>>

    /**
     * 日志管理--月统计
     */
    @POST("{url}")
    fun getMonthStatisticsInfo(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: HashMap<String, String>
    ): Observable<Response<MonthStatisticsInfoBean>>

    /**
     * 滑动到底部保养服务项目 分页 加载 查询 分组查询
     */
    @POST("{url}")
    fun slideProjectGroup(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ProjectParamBean
    ): Observable<Response<SlideProjectBean>>

    /**
     *  滑动到底部保养服务项目 分页 加载 查询 实体查询
     */
    @POST("{url}")
    fun slideProjectEntity(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: ProjectParamBean
    ): Observable<Response<SlideProjectBean>>

    /**
     * 滑动到底部保养物料 分页 加载 查询 分组查询
     */
    @POST("{url}")
    fun slideMaterialGroup(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: MaterialParamBean
    ): Observable<Response<SlideMaterialBean>>

    /**
     *  滑动到底部保养物料 分页 加载 查询 实体查询
     */
    @POST("{url}")
    fun slideMaterialEntity(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body bean: MaterialParamBean
    ): Observable<Response<SlideMaterialBean>>

    /**
     * 代办列表下取
     */
    @POST("{url}")
    fun proxyMaintainLogDetail(
        @Path(value = "url", encoded = true) url: String,
        @Header("token") token: String, @Body maps: Map<String, String>
    ): Observable<Response<OrderDetailBean>>
}

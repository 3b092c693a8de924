package com.obravik.maint.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obravik.maint.R
import com.obravik.maint.adapter.HomeModelAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.DataExpressBean
import com.obravik.maint.bean.HomeModelBean
import com.obravik.maint.bean.HomeStatisticsBean
import com.obravik.maint.ui.main.presenter.IMainContract
import com.obravik.maint.ui.main.presenter.MainPresenter
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.service.view.ServiceProjectActivity
import com.obravik.maint.ui.settlement.view.BillSettlementActivity
import com.obravik.maint.ui.statistics.view.OrderStatisticsActivity
import com.obravik.maint.utils.StorageUtil

class HomeFragment: BaseFragment<IMainContract.Presenter>(),IMainContract.View {
    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
    /**
     * Assigned in initModelAdapter, so it must not be read before initData has run.
     */
    private lateinit var modelAdapter: HomeModelAdapter
    override fun bindLayout(): Int =R.layout.fragment_home

    override fun doBusiness() {

    }

    override fun initPresenter(): MainPresenter =MainPresenter(context)

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        
    }

    /**
     * The host is assumed to be MainActivity, because the cast throws ClassCastException under any
     * other activity. The pending-approve, pending-check and wait-pick-car rows all lead to tab 5,
     * while the other rows map to tabs 0, 1 and 2.
     */
    override fun onWidgetClick(view: View?) {
        val mainActivity=activity as MainActivity
        when (view?.id) {
            R.id.lin_wait_order -> {
                mainActivity.toTabList(0)
            }
            R.id.lin_pending_submit -> {
                mainActivity.toTabList(1)
            }
            R.id.lin_maintenance -> {
                mainActivity.toTabList(2)
            }
            R.id.lin_pending_approve,R.id.lin_pending_check -> {
                mainActivity.toTabList(5)
            }
            R.id.lin_wait_pick_car -> {
                mainActivity.toTabList(5)
            }
        }
    }
    /**
     * The fragment itself handles clicks on all six count rows and routes them through
     * onWidgetClick.
     */
    override fun initData(bundle: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.lin_wait_order).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_pending_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_maintenance).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_pending_approve).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_pending_check).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_wait_pick_car).setOnClickListener(this)
        initModelAdapter()
        initRefresh()
    }

    private fun initModelAdapter(){
        // Four columns are used, so all the tiles fit in one row whether there are three or four.
        requireView().findViewById<RecyclerView>(R.id.rv_model).layoutManager= GridLayoutManager(context,4)
        modelAdapter=HomeModelAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_model).adapter=modelAdapter
        // The list holds three tiles when the entry below is left out and four otherwise.
        val list = ArrayList<HomeModelBean>()
        // Users whose bill flag is "1" don't get the order-opening entry
        if(!TextUtils.equals(StorageUtil.getLoginInfo().billFlag,"1")){
            list.add(HomeModelBean(R.mipmap.icon_home_model0,"接车开单"))
        }
        list.add(HomeModelBean(R.mipmap.icon_home_model1,"工单统计"))
        list.add(HomeModelBean(R.mipmap.icon_home_model2,"结算工单"))
        list.add(HomeModelBean(R.mipmap.icon_home_model3,"服务项目"))
        modelAdapter.setList(list)
        // Dispatch goes by label rather than by position, so a missing first tile doesn't shift
        // the mapping. For example, with billFlag "1" the list has three entries, and position 0
        // is the statistics tile, which still opens OrderStatisticsActivity. A tile label added
        // without a matching branch here does nothing when clicked.
        modelAdapter.setOnItemClickListener{ _: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            when(list[position].modelName){
                "工单统计"->{
                    readyGo(OrderStatisticsActivity::class.java)
                }
                "接车开单"->{
                    readyGo(IssueOrderActivity::class.java)
                }
                "结算工单"->{
                    readyGo(BillSettlementActivity::class.java)
                }
                "服务项目"->{
                    readyGo(ServiceProjectActivity::class.java)
                }
            }
        }

    }

    private fun initRefresh(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setColorSchemeColors(Color.rgb(47, 223, 189))
        // Each pull sends both requests after a 100 ms delay. The spinner stays visible until
        // showResult or showError turns it off. The no-argument Handler is tied to the looper of
        // the thread running this listener.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
            val handler = Handler()
            handler.postDelayed({
                mPresenter?.todoInfo("todoInfo")
                mPresenter?.dataExpress("dataExpress")
            }, 100)
        }
    }
    /**
     * This sends the same pair of requests as a pull-to-refresh, and the code strings let
     * showResult tell the two replies apart.
     */
    override fun isStart() {
        mPresenter?.todoInfo("todoInfo")
        mPresenter?.dataExpress("dataExpress")
    }

    /**
     * The message is ignored here, so the only visible effect is that refreshing stops.
     */
    override fun showError(errorMessage: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing=false
    }



    override fun showResult(result: Any?, code: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing=false
        if("todoInfo"== code){
        val bean=result as HomeStatisticsBean?
            if(StringUtils.isEmpty(bean?.pendingBillingCount)){
                requireView().findViewById<TextView>(R.id.tv_pending_order).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_pending_order).text=bean?.pendingBillingCount
            }
            if(StringUtils.isEmpty(bean?.toBeSubmittedCount)){
                requireView().findViewById<TextView>(R.id.tv_pending_submit).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_pending_submit).text=bean?.toBeSubmittedCount
            }
            if(StringUtils.isEmpty(bean?.inMaintenanceCount)){
                requireView().findViewById<TextView>(R.id.tv_maintenance).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_maintenance).text=bean?.inMaintenanceCount
            }
            if(StringUtils.isEmpty(bean?.pendingOrderCount)){
                requireView().findViewById<TextView>(R.id.tv_pending_approve).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_pending_approve).text=bean?.pendingOrderCount
            }
            if(StringUtils.isEmpty(bean?.pendingGeneralInspection)){
                requireView().findViewById<TextView>(R.id.tv_pending_check).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_pending_check).text=bean?.pendingGeneralInspection
            }
            if(StringUtils.isEmpty(bean?.waitingCarOrderCount)){
                requireView().findViewById<TextView>(R.id.tv_wait_pick_car).text="0"
            }else{
                requireView().findViewById<TextView>(R.id.tv_wait_pick_car).text=bean?.waitingCarOrderCount
            }
        }else if("dataExpress"== code){
            val bean=result as DataExpressBean?
            requireView().findViewById<TextView>(R.id.tv_value0).text=bean?.workOrderTodayCount
            requireView().findViewById<TextView>(R.id.tv_value1).text=bean?.arriveTodayCount
            requireView().findViewById<TextView>(R.id.tv_value2).text=bean?.todayWorkOrderAmount
            requireView().findViewById<TextView>(R.id.tv_value3).text=bean?.workOrderMonthCount
            requireView().findViewById<TextView>(R.id.tv_value4).text=bean?.arriveMonthCount
            requireView().findViewById<TextView>(R.id.tv_value5).text=bean?.monthWorkOrderAmount
        }
    }

    /**
     * The overload without a code does nothing here, so every result this screen uses has to come
     * through the two-argument form.
     */
    override fun showResult(result: Any?) {



    }

}

/*
 * Shows the detail of one settlement record: reads an id from the launching intent, asks
 * SettlementPresenter for that record's log detail, and fills header texts, a list of log entries
 * and a total amount from the returned bean. The bean is kept in feeBean, which the total-money
 * row later reads to build a popup splitting the total into three fee parts. Tapping a list entry
 * opens OrderDetailActivity with that entry's logId and logType. Until a bean with fee data has
 * arrived, the popup is refused with a toast.
 */
package com.obravik.maint.ui.settlement.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.BillSettlementDetailAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.SettlementLogDetailBean
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.ui.settlement.presenter.ISettlementContract
import com.obravik.maint.ui.settlement.presenter.SettlementPresenter
import com.obravik.maint.widget.TitleBar

//费用结算详情
class BillSettlementDetailActivity : BaseMvpActivity<ISettlementContract.Presenter>(), ISettlementContract.View {

    private var adapter: BillSettlementDetailAdapter? = null
    private var id=""
    /**
     * Stays null until showResult receives the detail; onWidgetClick relies on this to block the
     * popup.
     */
    private var feeBean:SettlementLogDetailBean?=null

    override fun getLayoutId(): Int = R.layout.activity_bill_settlement_detail

    override fun getStatusBarView(): View = findViewById<TitleBar>(R.id.auto_toolbar)

    override fun initPresenter(): ISettlementContract.Presenter = SettlementPresenter(this)

    override fun initEventAndData() {
        // A missing extra becomes an empty string, and that empty id is still sent in the request.
        id=intent?.getStringExtra("id")?:""

        initAdapter()

        // The activity is registered as the listener, and onWidgetClick matches this row by its
        // id.
        findViewById<LinearLayout>(R.id.lin_total_money).setOnClickListener(this)
    }

    private fun initAdapter() {
        val rv=findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = BillSettlementDetailAdapter()
        rv.adapter = adapter
        adapter?.setOnItemClickListener(object:OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Reads from the activity's adapter field, because the callback parameter of the
                // same name shadows it; if the entry is null, both bundle values are null.
                val logEntity=this@BillSettlementDetailActivity.adapter?.data?.get(position)

                val bundle= Bundle()
                bundle.putString("id", logEntity?.logId)
                bundle.putString("logType",logEntity?.logType)
                readyGo(OrderDetailActivity::class.java,bundle)
            }

        })
    }

    private fun feePop(){
        val context=this
        val contentView= LayoutInflater.from(context).inflate(R.layout.pop_settlement_fee, null)
        val tvHourlyWage=contentView.findViewById<TextView>(R.id.tv_hourly_wage)
        val totalMaintainItemFee=feeBean?.maintainSettlementTotalFeeVO?.totalMaintainItemFee
        // Null or empty shows ¥0.00; otherwise the raw string is shown unformatted after the sign,
        // so "12.5" becomes "¥12.5". The next two fees follow the same rule.
        if(totalMaintainItemFee.isNullOrEmpty()) tvHourlyWage.text="¥0.00"
        else tvHourlyWage.text="¥$totalMaintainItemFee"

        val tvMaterialFee=contentView.findViewById<TextView>(R.id.tv_material_fee)
        val totalMaintainMaterialFee=feeBean?.maintainSettlementTotalFeeVO?.totalMaintainMaterialFee
        if(totalMaintainMaterialFee.isNullOrEmpty()) tvMaterialFee.text="¥0.00"
        else tvMaterialFee.text="¥$totalMaintainMaterialFee"

        val tvAdditionalFee=contentView.findViewById<TextView>(R.id.tv_additional_fee)
        val totalAdditionalFee=feeBean?.maintainSettlementTotalFeeVO?.totalAdditionalFee
        if(totalAdditionalFee.isNullOrEmpty()) tvAdditionalFee.text="¥0.00"
        else tvAdditionalFee.text="¥$totalAdditionalFee"

        // Passes the inflated view through ScreenAdapterTools before the popup wraps and sizes it.
        ScreenAdapterTools.getInstance().loadView(contentView)

        val popupWindow= PopupWindow(contentView)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Makes the popup focusable so it takes key input such as back.
        popupWindow.isFocusable = true

        val offsetX = ScreenAdapterTools.getInstance().loadCustomAttrValue(-10)
        // Both offsets pass through ScreenAdapterTools; the negative Y moves the popup upward from
        // its normal drop-down spot below the total row.
        val offsetY = ScreenAdapterTools.getInstance().loadCustomAttrValue(-450)
        popupWindow.showAsDropDown(findViewById<LinearLayout>(R.id.lin_total_money),offsetX,offsetY)

        val drawable: Drawable? = ContextCompat.getDrawable(context, R.mipmap.icon_down1)
        // The total's trailing icon switches to icon_down1 while the popup is open, and the
        // dismiss listener puts icon_top1 back.
        findViewById<TextView>(R.id.tv_total_money).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null)

        popupWindow.setOnDismissListener {
            val drawable: Drawable? = ContextCompat.getDrawable(
                this@BillSettlementDetailActivity,
                R.mipmap.icon_top1
            )
            findViewById<TextView>(R.id.tv_total_money)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null)
        }
    }

    override fun isStart() {
        // Each call starts a fresh detail request.
        settlementLogDetailList()
    }

    private fun settlementLogDetailList(){
        val map=HashMap<String,String>()
        map["id"]=id
        // settlementStatus is always "2", and the code string must match the branch in showResult.
        map["settlementStatus"]="2"
        mPresenter?.settlementLogDetailList(map,"settlementLogDetailList")
    }

    override fun onWidgetClick(view: View?) {
        when(view?.id){
            R.id.lin_total_money->{
                // Both the bean and its fee object must be present, because feePop reads every fee
                // from the latter.
                if(feeBean==null|| feeBean?.maintainSettlementTotalFeeVO==null) ToastUtils.showShort("费用信息获取失败")
                else feePop()
            }
        }
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
        when(code){
            "settlementLogDetailList"->{
                // Precondition: for this code, the presenter delivers a SettlementLogDetailBean;
                // any other type fails the cast.
                feeBean=result as SettlementLogDetailBean

                val tvOrderNumber=findViewById<TextView>(R.id.tv_order_number)
                tvOrderNumber.text=feeBean?.maintainSettlementNum?: ""

                val tvProject=findViewById<TextView>(R.id.tv_project)
                tvProject.text=feeBean?.projectName?: ""

                val tvStore=findViewById<TextView>(R.id.tv_store)
                tvStore.text=feeBean?.sysManufactorEntity?.name?: ""

                val tvCreateTime=findViewById<TextView>(R.id.tv_create_time)
                tvCreateTime.text=feeBean?.createDate?: ""

                // Replaces the list contents with the bean's log entries; the item click reads
                // these same entries by position.
                adapter?.setList(feeBean?.flSettlementLogEntityList)

                var totalMoney=feeBean?.maintainSettlementTotalFeeVO?.totalSettlementFee
                // Unlike the popup fields, only null is replaced here, so an empty value shows
                // just the currency sign.
                if(totalMoney==null) totalMoney="0.00"
                val tvTotalMoney=findViewById<TextView>(R.id.tv_total_money)
                tvTotalMoney.text="¥$totalMoney"
            }
        }
    }

    override fun showError(errorMessage: String) {
    }

}

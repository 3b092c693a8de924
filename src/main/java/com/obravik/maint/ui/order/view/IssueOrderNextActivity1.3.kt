package com.obravik.maint.ui.order.view

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import java.math.BigDecimal

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null

    private var adapter2: OrderDetailAdapter0? = null
    private var adapter3: OrderDetailAdapter1? = null

    private var beanInfo: OrderDetailBean?=null




    private fun initSubtotal2() {
        // A hidden section title always hides its subtotal row, whatever the list holds.
        if (findViewById<TextView>(R.id.tv_title2).visibility!=View.GONE){
            // The subtotal row is hidden only when the adapter exists and its list is empty; a
            // null adapter still shows the row, with ¥0.00.
            if (adapter2!=null&& adapter2!!.data!=null&&adapter2!!.data.size==0){
                findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.VISIBLE
            }
        }else{
            findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.GONE
        }
        // Starting at scale 2 keeps "¥0.00" rather than "¥0" when nothing is added.
        var mTotalMoney=BigDecimal("0.00")
        if (adapter2 != null && adapter2!!.data != null) {
            for (item in adapter2!!.data) {
                // The actual price replaces the computed price only when the order is direct
                // (isDirect() == 1), the item's contractType is "1" and actualPrice is present;
                // otherwise price × workHour is used.
                if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                        item.contractType, "1"
                    ) && !ObjectUtils.isEmpty(
                        item.actualPrice
                    )
                ) {
                    // Each line is rounded to two places before adding, so the subtotal is the sum
                    // of rounded lines. Example: 10.005 and 10.005 give 10.01 + 10.01 = 20.02.
                    mTotalMoney = mTotalMoney.add(BigDecimal(item.actualPrice).setScale(2,BigDecimal.ROUND_HALF_UP))
                } else {
                    // Items missing either price or workHour add nothing rather than failing.
                    if (!ObjectUtils.isEmpty(item.price) && !ObjectUtils.isEmpty(item.workHour)) {
                        mTotalMoney = mTotalMoney.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)).setScale(2,BigDecimal.ROUND_HALF_UP))
                    }
                }

            }
        }
        findViewById<TextView>(R.id.tv_subtotal2).text = "¥" + mTotalMoney
    }

    private fun initSubtotal3() {
        if (findViewById<TextView>(R.id.tv_title3).visibility!=View.GONE){
            if (adapter3!=null&& adapter3!!.data!=null&&adapter3!!.data.size==0){
                findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.VISIBLE
            }
        }else{
            findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.GONE
        }
            var mTotalMoney=BigDecimal("0.00")
            if (adapter3 != null && adapter3!!.data != null) {
                for (item in adapter3!!.data) {
                    // For materials the actual-price branch also needs a quantity, because
                    // actualPrice is multiplied by materialQuantity here, unlike work items.
                    if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        ) && !TextUtils.isEmpty(item.materialQuantity)
                    ) {
                        mTotalMoney =
                            mTotalMoney.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    } else {
                        // Items missing quantity or unit price are skipped and add nothing.
                        if (!ObjectUtils.isEmpty(item.materialQuantity) && !ObjectUtils.isEmpty(item.singlePrice)) {
                            mTotalMoney =
                                mTotalMoney.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                        }
                    }
                }
            }

        findViewById<TextView>(R.id.tv_subtotal3).text = "¥" + mTotalMoney

    }

    private fun getSurchargeMoney() {
        var a=BigDecimal("0.00")
        // Blank fields are skipped. Any other text goes straight to BigDecimal, so non-numeric
        // input such as "." or "-" throws NumberFormatException.
        if (findViewById<EditText>(R.id.et_surcharge0).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge0).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge1).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge1).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge2).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge2).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge3).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge3).text.toString()))
        }
        // The four surcharge fields are summed and rounded half-up to two places. Example: 1.005 +
        // 2 shows ¥3.01.
        findViewById<TextView>(R.id.tv_surcharge_money).text = "¥" + a.setScale(2,BigDecimal.ROUND_HALF_UP)
    }

    /**
     * Unlike the subtotals, item amounts are added unrounded and only the grand total is rounded
     * once, so the total can differ from the sum of the shown subtotals by a cent. Example: two
     * items of 0.005 show subtotal lines adding 0.01 + 0.01, but the total is 0.01.
     */
    private fun getTotalMoney() {
        var a=BigDecimal("0.00")
        //维修项目
        if (!ObjectUtils.isEmpty(adapter0?.data)) {
            if (adapter0!=null&&adapter0!!.data!=null) {
                for (item in adapter0!!.data) {
                    if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )
                    ) {
                        // For direct contract-type "1" work items, actualPrice is the whole line
                        // amount and is not multiplied by workHour.
                        a = a.add(BigDecimal(item.actualPrice))
                    } else {
                        if (!StringUtils.isEmpty(item.price) && !StringUtils.isEmpty(item.workHour)) {
                            a = a.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)))
                        }
                    }

                }
            }
        }
        println("0000000===$a")
//        维修材料
        if (!ObjectUtils.isEmpty(adapter1?.data)) {
            if(adapter1!=null&&adapter1!!.data!=null) {
                for (item in adapter1!!.data) {
                    if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        ) && !StringUtils.isEmpty(item.materialQuantity)
                    ) {
                        // For materials, actualPrice is a unit price multiplied by
                        // materialQuantity.
                        a = a.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)))
                    } else {
                        if (!StringUtils.isEmpty(item.materialQuantity) && !StringUtils.isEmpty(item.singlePrice)) {
                            a = a.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)))
                            println("0===$a")
                        }
                    }

                }
            }
        }
        println("0000001===$a")

//        维修项目
        if (!ObjectUtils.isEmpty(adapter2?.data)) {
            if (adapter2!=null&&adapter2!!.data!=null) {
                for (item in adapter2!!.data) {
                    if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )
                    ) {
                        a = a.add(BigDecimal(item.actualPrice))
                    } else {
                        if (!StringUtils.isEmpty(item.price) && !StringUtils.isEmpty(item.workHour)) {
                            a = a.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)))
                        }
                    }

                }
            }
        }
        println("0000002===$a")
//        维修材料
        if (!ObjectUtils.isEmpty(adapter3?.data)) {
            if (adapter3!=null&&adapter3!!.data!=null) {
                for (item in adapter3!!.data) {
                    if (beanInfo?.isDirect() != null && beanInfo?.isDirect() == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )&& !StringUtils.isEmpty(item.materialQuantity)
                    ) {
                        a = a.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)))
                    } else {
                        if (!StringUtils.isEmpty(item.materialQuantity) && !StringUtils.isEmpty(item.singlePrice)) {
                            a = a.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)))
                        }
                    }
                }
            }
        }
        println("0000003===$a")
        // The same surcharge fields as in getSurchargeMoney are added again here, so both methods
        // must parse them the same way.
        if (findViewById<EditText>(R.id.et_surcharge0).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge0).text.toString()))

        }
        if (findViewById<EditText>(R.id.et_surcharge1).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge1).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge2).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge2).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge3).text.toString()!=""){
            a=a.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge3).text.toString()))
        }
        // The total is rounded half-up to two places only at this point.
        findViewById<TextView>(R.id.tv_total_money).text = "¥" + a.setScale(2,BigDecimal.ROUND_HALF_UP)
        // This runs after the total is shown, so it sees the updated total text.
        adapterChange()

    }
}

/*
 * Renders maintenance work orders in one of two layouts picked by the constructor argument model,
 * where 0 uses adapter_order_list and any other value uses adapter_order_list1. convert branches
 * on the same model value, so the view ids each branch looks up come from the layout inflated for
 * that value. Both branches show the order number, a status label from approvalStatus and a
 * plate/frame line. Model 0 adds creation time, applicant and project, while the other branch adds
 * maintenance type, fee and entry time. LoadMoreModule adds the library's load-more support for
 * paged results.
 */
package com.obravik.maint.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.MaintListBean

/**
 * 描述：     维保工单 adapter
 */
class MaintOrderAdapter(private var model: Int) : MyBaseQuickAdapter<MaintListBean.RowsBean, BaseViewHolder>(if (model == 0) R.layout.adapter_order_list else R.layout.adapter_order_list1), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MaintListBean.RowsBean) {
        if (model == 0) {
            val tvOrderNo = holder.getView<TextView>(R.id.tv_order_count)
            // 工单号
            tvOrderNo.setText(item.maintainOrderNum ?: "")

            // 创建时间
            val tvCreationTime = holder.getView<TextView>(R.id.tv_creation_time)
            val createTime = item.createDate ?: ""
            tvCreationTime.setText(createTime)

            // 车牌号/车架号
            val tvVinNo = holder.getView<TextView>(R.id.tv_vin_no)
            // Both fields are read through safe calls, so a null vehcileBean gives two nulls and
            // falls through to the branch that clears the view.
            val vbiLicense = item.vehcileBean?.vbiLicense
            val manufacturingNo = item.vehcileBean?.manufacturingNo
            // StringUtils.isEmpty counts both null and "" as empty. With plate "ABC123" and frame
            // number "LSV001" the view shows ABC123/LSV001; with only one of them it shows that
            // one, and with neither it shows an empty string.
            if (!StringUtils.isEmpty(vbiLicense) && !StringUtils.isEmpty(manufacturingNo)) {
                tvVinNo.setText("$vbiLicense/$manufacturingNo")
            } else if (!StringUtils.isEmpty(vbiLicense)) {
                tvVinNo.setText(vbiLicense)
            } else if (!StringUtils.isEmpty(manufacturingNo)) {
                tvVinNo.setText(manufacturingNo)
            } else {
                tvVinNo.setText("")
            }

            // 申请人
            val tvApplicants = holder.getView<TextView>(R.id.tv_applicants)
            tvApplicants.setText(item.applyUserName ?: "")
            // 项目
            val tvProject = holder.getView<TextView>(R.id.tv_project)
            tvProject.setText(item.vehcileBean?.projectName ?: "")

            // 状态
            val tvStatus = holder.getView<TextView>(R.id.tv_status)
            val status = item.approvalStatus
            // Codes "1" to "11" each map to one fixed label, and any other code or null clears the
            // text, so a reused row keeps no old status.
            when (status) {
                "1" -> {
                    tvStatus.setText("待开单")
                }
                "2" -> {
                    tvStatus.setText("待提交")
                }

                "3" -> {
                    tvStatus.setText("待审核")
                }

                "4" -> {
                    tvStatus.setText("维修中")
                }

                "5" -> {
                    tvStatus.setText("待总检")
                }

                "6" -> {
                    tvStatus.setText("审核驳回")
                }

                "7" -> {
                    tvStatus.setText("总检驳回")
                }

                "8" -> {
                    tvStatus.setText("废弃")
                }

                "9" -> {
                    tvStatus.setText("待接车")
                }

                "10" -> {
                    tvStatus.setText("已完成")
                }
                "11" -> tvStatus.text = "已撤回"
                else -> tvStatus.setText("")
            }
        } else {
            val tvOrderNo = holder.getView<TextView>(R.id.tv_order_count)
            // order no
            tvOrderNo.setText(item.maintainOrderNum ?: "")

            // status
            val tvStatus = holder.getView<TextView>(R.id.tv_status)
            val status = item.approvalStatus
            // This is the same code-to-label table as in the model 0 branch, so any change to a
            // label has to be made in both when blocks.
            when (status) {
                "1" -> {
                    tvStatus.setText("待开单")
                }
                "2" -> {
                    tvStatus.setText("待提交")
                }

                "3" -> {
                    tvStatus.setText("待审核")
                }

                "4" -> {
                    tvStatus.setText("维修中")
                }

                "5" -> {
                    tvStatus.setText("待总检")
                }

                "6" -> {
                    tvStatus.setText("审核驳回")
                }

                "7" -> {
                    tvStatus.setText("总检驳回")
                }

                "8" -> {
                    tvStatus.setText("废弃")
                }

                "9" -> {
                    tvStatus.setText("待接车")
                }

                "10" -> {
                    tvStatus.setText("已完成")
                }
                "11" -> tvStatus.text = "已撤回"
                else -> tvStatus.setText("")
            }

            // vehicle no
            val tvVinNo = holder.getView<TextView>(R.id.tv_vin_no)
            val vbiLicense = item.vehcileBean?.vbiLicense
            val manufacturingNo = item.vehcileBean?.manufacturingNo

            if (!StringUtils.isEmpty(vbiLicense) && !StringUtils.isEmpty(manufacturingNo)) {
                tvVinNo.setText("$vbiLicense/$manufacturingNo")
            } else if (!StringUtils.isEmpty(vbiLicense)) {
                tvVinNo.setText(vbiLicense)
            } else if (!StringUtils.isEmpty(manufacturingNo)) {
                tvVinNo.setText(manufacturingNo)
            } else {
                tvVinNo.setText("")
            }

            //维护类型 1:维修；2：保养；3 : 维保
            val tvType = holder.getView<TextView>(R.id.tv_type)
            when (item.maintainType) {
                "1" -> {
                    tvType.setText("维修")
                }
                "2" -> {
                    tvType.setText("保养")
                }
                "3" -> {
                    tvType.setText("维保")
                }
                else -> {
                    tvType.setText("")
                }
            }
            // Visibility follows the label just written. An unknown type leaves the text empty and
            // the view GONE, and a known type sets VISIBLE again, which a reused row hidden
            // earlier needs.
            if (tvType.getText().toString().equals("")) {
                tvType.setVisibility(View.GONE)
            } else {
                tvType.setVisibility(View.VISIBLE)
            }

            val tvCost = holder.getView<TextView>(R.id.tv_cost)
            // Only null is replaced with 0.00, so null gives ¥0.00 and "150" gives ¥150, while an
            // empty string leaves just the ¥ sign.
            tvCost.setText("\u00a5" + (if (item.totalFee == null) "0.00" else item.totalFee))


            val tvTime = holder.getView<TextView>(R.id.tv_time)
            // A null enterTime clears the view rather than leaving the previous row's time in a
            // reused holder.
            tvTime.setText(if (item.enterTime == null) "" else item.enterTime)


        }
    }

}

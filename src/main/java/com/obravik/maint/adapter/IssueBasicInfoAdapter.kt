/*
 * Shows each IssueBasicInfoBean as a name and value pair, writing name into tv_name and value into
 * tv_value of one adapter_issue_basic_info row.
 */
package com.obravik.maint.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.IssueBasicInfoBean

class IssueBasicInfoAdapter : MyBaseQuickAdapter<IssueBasicInfoBean, BaseViewHolder>(R.layout.adapter_issue_basic_info) {

    override fun convert(holder: BaseViewHolder, item: IssueBasicInfoBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.name
        holder.getView<TextView>(R.id.tv_value).text = item.value
    }
}

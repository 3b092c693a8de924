/*
 * Lists the process history records passed to the constructor in a vertical RecyclerView, one row
 * per HistoryTaskBean, with a cancel button that closes the dialog. The adapter is built in
 * initAdapter and only then filled with the list in onCreate, so the list is read once when the
 * dialog is first created. Each row shows activity name, operator, comment and end time, and hides
 * any field that is empty or holds the text "null".
 */
package com.obravik.maint.ui.order.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.StringUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.HistoryTaskBean
import kotlinx.android.synthetic.main.dialog_process_record.*

/**
 * 流程记录弹窗
 */
class ProcessRecordDialog(context: Context, private val list: ArrayList<HistoryTaskBean>) : Dialog(context, R.style.dialogstyle) {

    // Created in initAdapter. setList in onCreate relies on that having run; otherwise the safe
    // call does nothing.
    private var adapter: MyBaseQuickAdapter<HistoryTaskBean, BaseViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_process_record)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        initAdapter()
        adapter?.setList(list)

        tv_cancel.setOnClickListener {
            dismiss()
        }

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // No gravity is set, so the window keeps its default placement while spanning the full
        // width.
        window?.decorView?.setPadding(0, 0, 0, 0)
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = object : MyBaseQuickAdapter<HistoryTaskBean, BaseViewHolder>(R.layout.adapter_process_record) {
            override fun convert(holder: BaseViewHolder, item: HistoryTaskBean) {
                val tvName = holder.getView<TextView>(R.id.tv_process_name)
                // Both an empty value and the literal text "null" count as missing. For example,
                // activityName "null" leaves the label empty and GONE instead of showing the word.
                if (!StringUtils.isEmpty(item.activityName) && item.activityName != "null") {
                    tvName.text = item.activityName
                    tvName.visibility = View.VISIBLE
                } else {
                    // Each branch sets text and visibility together because rows are recycled. A
                    // holder that showed a name before must be cleared and hidden for a row
                    // without one.
                    tvName.text = ""
                    tvName.visibility = View.GONE
                }

                val tvPerson = holder.getView<TextView>(R.id.tv_person)
                if (!StringUtils.isEmpty(item.operatorName) && item.operatorName != "null") {
                    tvPerson.text = item.operatorName
                    tvPerson.visibility = View.VISIBLE
                } else {
                    tvPerson.text = ""
                    tvPerson.visibility = View.GONE
                }

                val tvReason = holder.getView<TextView>(R.id.tv_reason)
                if (!StringUtils.isEmpty(item.comment) && item.comment != "null") {
                    tvReason.text = item.comment
                    tvReason.visibility = View.VISIBLE
                } else {
                    tvReason.text = ""
                    tvReason.visibility = View.GONE
                }

                val tvTime = holder.getView<TextView>(R.id.tv_time)
                if (!StringUtils.isEmpty(item.endTime) && item.endTime != "null") {
                    tvTime.text = item.endTime
                    tvTime.visibility = View.VISIBLE
                } else {
                    tvTime.text = ""
                    tvTime.visibility = View.GONE
                }
            }
        }
        rv_list.adapter = adapter
    }
}

/*
 * A bottom-style dialog that lists a fixed set of repair-history rows in a vertical RecyclerView.
 * The caller passes the rows and an equipment type at construction. onCreate inflates the layout
 * and uses the equipment type to choose whether the mileage header is shown. It then builds the
 * adapter and fills it with the rows. Cancel dismisses the dialog.
 */
package com.obravik.maint.ui.order.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.RepairHistoryAdapter
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.widget.dialog.LoadingDialog

class RepairHistoryDialog(context: Context,equipmentType:String,list: List<HistoryRepairBean.RowsBean>) :
    Dialog(context,R.style.dialogstyle) {
    private var adapter: RepairHistoryAdapter? = null
    private var loadDialog: LoadingDialog? = null
    /**
     * Compared as a plain string in onCreate and also handed to RepairHistoryAdapter, so the
     * header and the rows get the same type value.
     */
    private var equipmentType:String = ""
    /**
     * Held as given and shown once in onCreate; later changes to the caller's list are not pushed
     * to the adapter.
     */
    private var list: List<HistoryRepairBean.RowsBean>
    init {
        this.equipmentType = equipmentType
        this.list = list
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_repair_history)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        loadDialog =  LoadingDialog(getContext())
        loadDialog?.setTitle(context?.resources?.getString(R.string.dialog_loading))

        // The mileage column is hidden for equipment type "2"
        when (equipmentType) {
            "2" -> {
                findViewById<TextView>(R.id.tv_mile).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.tv_mile).visibility = View.VISIBLE

            }
        }
        // Must run before setList: until initAdapter runs, adapter is null and the safe call on
        // the next line would do nothing.
        initAdapter()
        adapter?.setList(list)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // Runs after setContentView so the window is full width and only as tall as its content;
        // the zero decor padding removes the theme's inset so the dialog reaches both screen
        // edges.
        window?.setLayout( android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0,0, 0, 0)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        adapter = RepairHistoryAdapter(equipmentType)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

    }

}

/*
 * A generic single-choice list dialog that shows items of type T in a RecyclerView, labels each
 * row by the item's runtime type, and highlights the row whose position equals selectedItem.
 * Title, list, search hint and search visibility may be set before or after the layout exists:
 * each setter stores the value and touches views only when they are present, and onCreate copies
 * the stored values in. Tapping a row records the position and item, dismisses, and reports both
 * to OnItemClickListener; each edit in the search box forwards its text to OnSearchListener.
 */
package com.obravik.maint.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.IpBean
import com.obravik.maint.bean.MaintTypeBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.bean.VehicleListBean
import kotlinx.android.synthetic.main.dialog_single.*

/**
 * @describe   单选dialog
 */

class SingleDialog<T>(context: Context) : Dialog(context, R.style.dialogstyle), View.OnClickListener {
    private var onItemClickListener: OnItemClickListener<T>? = null
    private var onSearchListener: OnSearchListener? = null
    // Set before onCreate, the title is only stored; onCreate copies it into tv_title.
    var title = "请选择"//标题
        set(value) {
            field = value
            //动态改变标题
            tv_title?.let {
                tv_title.text = value
            }
        }
    var list: List<T> = ArrayList()
        private set

    // A new list clears the highlight, because the old index would point at an unrelated row; the
    // adapter is updated here only if onCreate has already built it.
    fun setList(list: List<T>) {
        this.list = list
        selectedItem = -1 //选中的下标
        adapter?.setList(list)
    }

    // Highlights a row without calling the item listener or changing getBean(); the whole list is
    // redrawn so the previously highlighted row loses its colour.
    fun setPosition(position: Int) {
        selectedItem = position
        adapter?.notifyDataSetChanged()
    }

    // Last item picked by a tap and returned by getBean(); setList and setPosition leave it
    // unchanged.
    private var bean: T? = null
    private var selectedItem = -1 //选中的下标

    fun getBean(): T? = bean

    fun getSelectedItem(): Int = selectedItem

    // Unlike setPosition, this does not redraw the list, so the new highlight appears only when
    // rows are next bound.
    fun setSelectedItem(selectedItem: Int) {
        this.selectedItem = selectedItem
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)

        tv_cancel.setOnClickListener(this)

        // These run before the title and list are applied, so the adapter exists when
        // adapter?.setList pushes a list stored before creation.
        configSearch()
        initAdapter()

        tv_title.text = title
        adapter?.setList(list)
    }

    var searchHint = ""
        set(value) {
            field = value
            if (et_search != null) {
                et_search.hint = searchHint
            }
        }

    private var searchShow = false

    fun setSearchShow(searchShow: Boolean) {
        this.searchShow = searchShow
        if (et_search != null) {
            et_search.visibility = if (searchShow) View.VISIBLE else View.GONE
        }
    }

    //搜索框的提示、显示和输入监听
    private fun configSearch() {
        et_search.hint = searchHint
        et_search.visibility = if (searchShow) View.VISIBLE else View.GONE
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Fires after every change, deletions included, with the whole current text rather
            // than only the changed part.
            override fun afterTextChanged(s: Editable?) {
                if (onSearchListener != null) {
                    onSearchListener?.let {
                        onSearchListener?.onText(s.toString())
                    }
                }
            }
        })
    }

    private var adapter: MyBaseQuickAdapter<T, BaseViewHolder>? = null
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = object : MyBaseQuickAdapter<T, BaseViewHolder>(R.layout.adapter_single) {
            override fun convert(holder: BaseViewHolder, bean: T) {
                val tvText = holder.getView<TextView>(R.id.tv_text)
                // Both branches set a colour on every bind, because a recycled holder keeps the
                // colour of the row it showed before.
                if (selectedItem == holder.adapterPosition) {
                    //选中的颜色
                    tvText.setTextColor(ContextCompat.getColor(context, R.color.color_75D126))
                } else {
                    tvText.setTextColor(ContextCompat.getColor(context, R.color.black))
                }

                // The label depends on the item's runtime type; a type not listed here gets no
                // text assigned.
                if (bean is String) {
                    tvText.text = bean
                } else if (bean is UnityProjectBean) {
                    //UnityProjectBean就显示此处
                    tvText.text = bean.typeName
                } else if (bean is VehicleListBean) {  //车辆车牌号---生产编号
                    bean?.let {
                        val vehicle = it as VehicleListBean
                        // When both vehicle fields are present the label is "license/number", e.g.
                        // "A1" and "M9" show "A1/M9"; if only one is non-empty it is shown alone,
                        // and if both are empty the row is blank.
                        tvText.text = when {
                            StringUtils.isEmpty(vehicle.vbiLicense) || StringUtils.isEmpty(vehicle.manufacturingNo) -> {
                                when {
                                    !StringUtils.isEmpty(vehicle.vbiLicense) -> vehicle.vbiLicense
                                    !StringUtils.isEmpty(vehicle.manufacturingNo) -> vehicle.manufacturingNo
                                    else -> ""
                                }
                            }
                            else -> vehicle.vbiLicense + "/" + vehicle.manufacturingNo
                        }
                    }

                } else if (bean is MaintTypeBean) {
                    bean?.let {
                        tvText.text = (it as MaintTypeBean).name
                    }
                } else if (bean is IpBean) {
                    bean?.let {
                        tvText.text = (it as IpBean).name
                    }
                } else if (bean is GetApproveBean) {
                    //审批人
                    bean?.let {
                        tvText.text = (it as GetApproveBean).realName
                    }
                }
            }
        }
        rv_list.adapter = adapter
        // selectedItem is set and rows redrawn before dismissing, so reopening the dialog shows
        // the pick highlighted; the item is read from the adapter data at the clicked position and
        // stored before the listener receives it.
        adapter?.setOnItemClickListener { _, _, position ->
            selectedItem = position
            adapter?.notifyDataSetChanged()
            dismiss()  //点击选中立马dismiss 掉
            bean = this.adapter?.data?.get(position)
            onItemClickListener?.let {
                onItemClickListener?.onItemClick(bean, position)
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel only dismisses: no listener is called, and the current selection and stored
            // item stay as they were.
            R.id.tv_cancel -> dismiss()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener<T> {
        fun onItemClick(bean: T?, position: Int)
    }

    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        this.onSearchListener = onSearchListener
    }

    interface OnSearchListener {
        fun onText(text: String)
    }
}

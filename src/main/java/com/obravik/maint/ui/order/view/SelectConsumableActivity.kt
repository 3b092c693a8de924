/*
 * Lets the user pick consumables from a material list loaded through the order presenter, filter
 * it by name, and return the checked rows to the caller. Rows passed in under "selectedList" are
 * kept in selectedList. When the query result reaches showResult, loaded rows with matching ids
 * are pre-checked and shown. Filtering by name happens locally over the loaded rows, and each
 * click toggles a row's checked flag and refreshes the total. Submit merges the checks with the
 * passed-in selection, returns the result with code 99 and finishes.
 */
package com.obravik.maint.ui.order.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.SelectConsumableAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.MaintConsumableBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import kotlinx.android.synthetic.main.activity_select_consumable.*
import java.math.BigDecimal

class SelectConsumableActivity : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {

    private var adapter: SelectConsumableAdapter? = null
    /**
     * Every row from the last query; the total and submit read checked flags from here, not from
     * what is shown.
     */
    private var list: ArrayList<MaintConsumableBean.RowsBean> = arrayListOf()
    /**
     * Rows of list whose name matches the search text; it holds the same row objects, so toggling
     * a filtered row also changes it in list.
     */
    private var listTemp: ArrayList<MaintConsumableBean.RowsBean> = arrayListOf()
    /**
     * Selection handed in by the caller; it is reconciled with the current checks on submit.
     */
    private val selectedList: ArrayList<MaintConsumableBean.RowsBean> = arrayListOf()

    override fun getLayoutId() = R.layout.activity_select_consumable

    override fun initPresenter() = OrderPresenter(this)

    override fun getStatusBarView() = findViewById<View>(R.id.statusBarView)

    override fun initEventAndData() {
        // Filled before the query result arrives so showResult can pre-check rows with matching
        // ids; the cast assumes the extra holds RowsBean items.
        intent?.getSerializableExtra("selectedList")?.let {
            selectedList.addAll(it as List<MaintConsumableBean.RowsBean>)
        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        initSearch()
        initAdapter()
    }

    private fun initSearch() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text hides the clear button and restores the full list. Any other text
                // filters list case-sensitively on materialName, and rows whose name is null never
                // match.
                if (s.toString() != "") {
                    lin_delete_search.visibility = View.VISIBLE
                } else {
                    lin_delete_search.visibility = View.GONE
                }
                if (s.toString() == "") {
                    adapter?.setList(list)
                } else {
                    // filter by material name
                    listTemp.clear()
                    for (i in 0 until list.size) {
                        if (list[i].materialName?.contains(et_search.text.toString(), false) == true) {
                            listTemp.add(list[i])
                        }
                    }
                    adapter?.setList(listTemp)
                }
                // The total counts the checked rows of the whole loaded list, shown or not.
                getTotalMoney()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Setting empty text fires afterTextChanged, which restores the full list.
        lin_delete_search.setOnClickListener {
            et_search.setText("")
        }
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(this)
        adapter = SelectConsumableAdapter(this)
        rv_list.adapter = adapter
        // index refers to the adapter's current data, which may be the filtered list rather than
        // list itself.
        adapter?.setOnItemClickListener { _, _, index ->
            adapter?.data?.get(index)?.apply {
                checked = !checked
            }
            adapter?.notifyItemChanged(index)
            getTotalMoney()
        }
    }

    override fun isStart() {
        // Requests up to 9999 rows on page 1, passing the current search text as materialName; the
        // reply comes back to showResult tagged "materialListQuery".
        mPresenter?.materialListQuery(
            hashMapOf(
                "limit" to "9999",
                "page" to "1",
                "materialName" to et_search.text.toString()
            ), "materialListQuery"
        )
    }

    /**
     * Sums price × quantity of the checked items of the loaded list, shown or not.
     */
    private fun getTotalMoney() {
        // Each line total is rounded to two places half-up before being added. For example, price
        // 1.005 × quantity 3 = 3.015 becomes 3.02. Rows with an empty price or quantity are
        // skipped.
        var totalMoney = BigDecimal("0.00")
        list.let {
            for (i in it.indices) {
                if (it[i].checked && !ObjectUtils.isEmpty(it[i].materialQuantity) && !ObjectUtils.isEmpty(
                        it[i].singlePrice
                    )
                ) {
                    totalMoney = totalMoney.add(
                        BigDecimal(it[i].singlePrice).multiply(
                            BigDecimal(
                                it[i].materialQuantity
                            )
                        ).setScale(2, BigDecimal.ROUND_HALF_UP)
                    )
                }
            }
        }
        tv_money.text = "¥$totalMoney"
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.tv_submit -> {
                val list = arrayListOf<MaintConsumableBean.RowsBean>()
                // With no prior selection, the result is just the checked rows in list order.
                if (selectedList.size == 0) {
                    for (i in this.list.indices) {
                        if (this.list[i].checked) {
                            list.add(this.list[i])
                        }
                    }
                } else {
                    // drop previously selected items that are now unchecked
                    val iterator = selectedList.iterator()
                    // Previously selected items whose id is not in list stay selected. Example:
                    // selectedList [A id1, B id2] and loaded rows id1 checked, id2 unchecked, id3
                    // checked. B is removed, rows id1 and id3 are appended, and distinctBy leaves
                    // [A, row id3], so the passed-in A object is kept over the loaded id1 row.
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        for (i in this.list.indices) {
                            if (item.id == this.list[i].id && !this.list[i].checked) {
                                iterator.remove()
                                break
                            }
                        }
                    }

                    // add the checked items
                    for (i in this.list.indices) {
                        // Checked rows are appended even if already present, so duplicates by id
                        // exist until distinctBy below.
                        if (this.list[i].checked) {
                            selectedList.add(this.list[i])
                        }
                    }
                    // distinct by id: the first row seen for each id is kept, in order
                    list.addAll(selectedList.distinctBy { it.id })
                }
                val intent = Intent(this, IssueOrderNextActivity1::class.java).apply {
                    putExtra("list", list)
                }
                // The chosen rows go back to the caller under "list" with result code 99.
                setResult(99, intent)
                finish()
            }

        }
    }

    override fun showResult(result: Any?, code: String) {
        if ("materialListQuery" == code) {
            // rows must be non-null and an ArrayList, or this line throws. The new rows replace
            // list entirely.
            list = (result as MaintConsumableBean).rows!! as ArrayList<MaintConsumableBean.RowsBean>
            // Marks every loaded row whose id matches a passed-in item; all other rows keep the
            // checked value they arrived with.
            if (selectedList.size != 0) {
                for (i in list.indices) {
                    for (j in selectedList.indices) {
                        if (list[i].id == selectedList[j].id) {
                            list[i].checked = true
                        }
                    }
                }
            }
            adapter?.setList(list)
            getTotalMoney()
        }
    }

    /**
     * Results without a code and error messages are ignored by this screen.
     */
    override fun showResult(result: Any?) {
    }

    override fun showError(errorMessage: String) {

    }

}

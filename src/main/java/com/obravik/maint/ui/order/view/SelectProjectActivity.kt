/*
 * Lets the user pick projects from a list loaded through the presenter, with a live total price
 * and a text filter, and returns the checked projects to the caller. initEventAndData reads the
 * title, the type and any earlier selection from the intent, then sets up search and the adapter.
 * isStart starts the query that matches type, and showResult replaces list and pre-checks rows
 * whose id is in selectedList. Search, item taps and submit all read the same list beans, so a
 * check set while a filter is active is still seen by the total and by submit.
 */
package com.obravik.maint.ui.order.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obravik.maint.R
import com.obravik.maint.adapter.SelectProjectAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.MaintProjectBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.widget.TitleBar
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class SelectProjectActivity : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {
    private var adapter: SelectProjectAdapter? = null
    /**
     * Only 1 (maintenance query) and 2 (service query) start a load in isStart; -1 or any other
     * value leaves the list empty.
     */
    private var type: Int = -1;
    /**
     * Holds the full rows of the last query; showResult swaps in a new object instead of filling
     * this one.
     */
    private var list = ArrayList<UnityProjectBean>()
    /**
     * Reused buffer for the filtered view; it is cleared before each refill, and it holds the same
     * bean objects as list.
     */
    private var listTemp = ArrayList<UnityProjectBean>()
    /**
     * Projects the caller passed in. They pre-check matching rows on load and are merged with the
     * new checks on submit.
     */
    private var selectedList = ArrayList<UnityProjectBean>()

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_project
    }

    override fun getStatusBarView(): View? {
        return findViewById(R.id.toolbar)
    }

    override fun initEventAndData() {
        val title = intent?.getStringExtra("title")
        val titleBar: TitleBar = findViewById(R.id.auto_toolbar);
        val titleTv: TextView = titleBar.findViewById(R.id.tv_title)
        titleTv.text = title

        (intent?.getSerializableExtra("selectedList") as List<UnityProjectBean>?)?.let { selectedList.addAll(it) }
        type = this.intent?.getIntExtra("type", -1) ?: -1

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        initSearch()
        initAdapter()
    }

    private fun initSearch() {
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button is shown only while there is search text.
                if( s.toString()!=""){
                    findViewById<LinearLayout>(R.id.lin_delete_search).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.lin_delete_search).visibility = View.GONE
                }
                // Empty text restores the full list rather than an empty filter result.
                if( findViewById<EditText>(R.id.et_search).text.toString() == "" ){
                    adapter?.setList(list)
                }else{
                    listTemp.clear()
                    list.forEach {
                        // The filter matches by substring on typeName only, case-sensitive; a bean
                        // with no typeName does not match.
                        if(it.typeName?.contains(findViewById<EditText>(R.id.et_search).text.toString()) == true){
                            listTemp.add(it)
                        }
                    }
                    adapter?.setList(listTemp)
                }
                getTotalMoney()
            }
        })
        findViewById<LinearLayout>(R.id.lin_delete_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // restores the full list.
                findViewById<EditText>(R.id.et_search).setText("")
            }
        })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        adapter = SelectProjectAdapter(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's current data, which may be listTemp; the bean is
                // shared with list, so the toggle reaches the total and submit.
                val bean = this@SelectProjectActivity.adapter?.data?.get(position)
                if (bean != null) {
                    bean.check = !bean.check
                }
                this@SelectProjectActivity.adapter?.notifyItemChanged(position)
                getTotalMoney()
            }
        })
    }


    private fun getTotalMoney() {
        var sum = BigDecimal("0.00")
        // The sum runs over the whole loaded list, searched or not, as submit returns it; an
        // empty list shows ¥0.00.
        if( list.size != 0){
            list.forEach {
                if( it.check  && !ObjectUtils.isEmpty(it.price)){
                    // Rounding happens after each addition, so 12.5 then 3.005 gives 15.505,
                    // rounded to 15.51.
                    sum = sum.add(BigDecimal(it.price) ).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
            }
        }
        findViewById<TextView>(R.id.tv_money).setText("¥" + sum.toString())
    }


    override fun isStart() {
        when (type) {
            1 -> {
                maintenanceListQuery()
            }
            2 -> {
                getRepairType()
            }
        }
    }

    //维保项目列表查询
    private fun maintenanceListQuery() {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["limit"] = "9999"
        map["page"] = "1"
        // Sends the current search text as a server-side filter; the service query below always
        // sends an empty one.
        map["typeName"] = findViewById<EditText>(R.id.et_search).text.toString()
        mPresenter?.run {
            maintenanceListQuery(map, "maintenanceListQuery")
        }

    }

    //获取维修项目
    private fun getRepairType() {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["limit"] = "9999"
        map["page"] = "1"
        map["typeName"] = ""
        mPresenter?.run {
            serviceListQuery(map, "serviceListQuery")
        }
    }

    override fun showResult(result: Any?) {

    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.tv_submit -> {
                // This local list shadows the field, so the field is reached as this.list.
                var list = ArrayList<UnityProjectBean>()
                // With no earlier selection, the result is the checked rows of the loaded list, in
                // list order.
                if(  selectedList.size == 0 ){
                    this.list.forEach {
                        if( it.check){
                            list.add(it)
                        }
                    }
                }else {
                    // Drops earlier selections whose id is in the loaded list but now unchecked;
                    // ids not in the loaded list are kept as they were.
                    val iterator = selectedList.iterator()
                    while (iterator.hasNext()) {

                        val model = iterator.next()
                        for (it in this.list) {
                            if (model.id == it.id && !it.check) {
                                iterator.remove()
                                break
                            }
                        }
                    }
                    // Checked beans are appended even if they were already in selectedList, so
                    // duplicates by id can occur here and are removed by distinctBy below.
                    this.list.forEach()
                    {
                        if (it.check) {
                            selectedList.add(it)
                        }
                    }
                    // One bean per id: the first seen for each id is kept, in order.
                    list.addAll(selectedList.distinctBy { it.id })
                }

                val intent =  Intent(this, IssueOrderNextActivity1::class.java)
                intent.putExtra("list", list)
                // The caller receives result code 99 with the projects under "list". The intent is
                // only returned here, not started.
                setResult(99, intent)
                finish()
            }
            else -> {

            }
        }

    }

    override fun showResult(result: Any?, code: String) {
        when(code){
            "maintenanceListQuery","serviceListQuery" -> {
                // The response rows become the new list directly, and all check flags come from
                // the beans as received.
                list = (result as MaintProjectBean).rows as ArrayList<UnityProjectBean>
                // Marks a row checked when its id matches any earlier selection; for example,
                // earlier ids {3, 7} with rows 1–5 pre-check only row 3.
                if ( selectedList.size != 0 ){
                    list.forEach {
                        val row = it
                        selectedList.forEach{
                            if(row.id == it.id){
                                row.check = true
                            }
                        }
                    }
                }
                adapter?.setList(list)
                // The total is recomputed so it includes the pre-checked rows.
                getTotalMoney()
            }
        }
    }


    override fun showError(errorMessage: String) {

    }

}

/*
 * Shows a list of material categories fetched through the order presenter, and asks over the event
 * bus for a material entity slide to be pushed when a category or the search bar is tapped.
 * newInstance packs title, equipment type, project id and a default list into the arguments, and
 * doBusiness reads them back into fields before it wires up the list and the click listeners.
 * isStart sends the category request built from those fields, and showResult fills the adapter
 * when the reply tagged "slideMaterialGroup" arrives. Both ways of opening the entity slide
 * forward the default list unchanged.
 */
package com.obravik.maint.ui.order.slide

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.R
import com.obravik.maint.adapter.slide.SlideMaterialGroupAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaterialParamBean
import com.obravik.maint.bean.SlideMaterialBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.TitleBar
import java.io.Serializable

/**
 * desc 材料分类
 */
class SlideMaterialGroupFragment :
    BaseFragment<IOrderContract.Presenter>(),
    IOrderContract.View {

    /**
     * Created in initAdapter, and null until then, so a result that arrives earlier updates
     * nothing.
     */
    private var adapter : SlideMaterialGroupAdapter? = null
    private var title = ""
    /**
     * The "1" default lasts only until doBusiness, which replaces it with the argument, or with an
     * empty string when the argument is absent.
     */
    private var equipmentType = "1"
    private var projectId = ""//工单项目id
    private var defaultList: MutableList<UnityMaterialBean>? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_slide_material_group
    }

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(context)
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    override fun doBusiness() {
        val titleBar = findViewById<TitleBar>(R.id.t_materialgroup_titlebar)
        val linReturn = titleBar?.findViewById<LinearLayout>(R.id.lin_left)
        val tvTitle = titleBar?.findViewById<TextView>(R.id.tv_title)

        // slideMaterialGroup reads these fields, so they must be set before isStart triggers the
        // request.
        title = arguments?.getString("title") ?: ""
        equipmentType = arguments?.getString("equipmentType") ?: ""
        projectId = arguments?.getString("projectId") ?: ""
        // An unchecked cast: a missing "defaultList" argument yields null.
        defaultList = arguments?.getSerializable("defaultList") as MutableList<UnityMaterialBean>?

        tvTitle?.text = title

        // initAdapter uses requireView, so the fragment's view must already exist here.
        initAdapter()

        // The fragment itself is the listener, and both clicks arrive in onWidgetClick.
        linReturn?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_search).setOnClickListener(this)

        // Keeps the soft keyboard hidden while this slide is shown.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            // The back button asks for the current slide to be removed.
            R.id.lin_left -> EventBusUtil.post(EventBusCode.EVENT_DELETE_SLIDE)
            // Search opens the entity slide with an empty category id and the last flag set to
            // true, while an item tap passes the tapped category's id and false.
            R.id.lin_search -> EventBusUtil.post(
                EventBusCode.EVENT_ADD_SLIDE,
                SlideMaterialEntityFragment.newInstance(
                    title,
                    equipmentType,
                    "",
                    projectId,
                    defaultList,
                    true
                )
            )
        }
    }

    override fun isStart() {
        slideMaterialGroup()
    }

    /**
     * Only the "slideMaterialGroup" tag is handled, and any other code is ignored. A result that
     * is not a SlideMaterialBean makes the cast throw.
     */
    override fun showResult(result: Any?, code: String) {
        when(code){
            "slideMaterialGroup" -> {
                val slideMaterialBean = result as SlideMaterialBean
                adapter?.setList(slideMaterialBean.rows)
            }
        }
    }

    override fun showResult(result: Any?) {

    }

    override fun showError(errorMessage: String) {
    }

    /**
     * Gives the list a vertical linear layout, attaches a new adapter and registers the tap
     * handler that opens a category.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@SlideMaterialGroupFragment.context)
        }
        adapter = SlideMaterialGroupAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // The position indexes the adapter's current data. A tapped category with no id sends an
        // empty string as the category id.
        adapter?.setOnItemClickListener { _, _, position ->
            val unityMaterialBean = adapter?.data?.get(position)
            EventBusUtil.post(
                EventBusCode.EVENT_ADD_SLIDE,
                SlideMaterialEntityFragment.newInstance(
                    title,
                    equipmentType,
                    unityMaterialBean?.id ?: "",
                    projectId,
                    defaultList,
                    false
                )
            )
        }
    }

    /**
     * Asks for page "1" with a limit of "999", so a single request returns at most 999 categories,
     * filtered by equipment type and project.
     */
    private fun slideMaterialGroup(){
        val paramBean = MaterialParamBean()
        paramBean.equipmentType = equipmentType
        paramBean.page = "1"
        paramBean.limit = "999"
        paramBean.projectId = projectId

        // The tag passed here is the code that showResult matches on.
        mPresenter?.slideMaterialGroup(paramBean,"slideMaterialGroup")
    }

    companion object {
        /**
         * The list is stored through a cast to Serializable, so the list implementation must be
         * serializable (ArrayList is). doBusiness reads every key set here.
         */
        fun newInstance(title:String,equipmentType:String,projectId:String,defaultList:MutableList<UnityMaterialBean>?): SlideMaterialGroupFragment {
            val instance = SlideMaterialGroupFragment()
            val bundle = Bundle()
            bundle.putString("title",title)
            bundle.putString("equipmentType",equipmentType)
            bundle.putString("projectId",projectId)
            bundle.putSerializable("defaultList",defaultList as Serializable?)
            instance.arguments = bundle
            return instance
        }
    }

}

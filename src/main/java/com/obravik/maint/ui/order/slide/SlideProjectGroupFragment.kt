/*
 * Shows one level of a project category tree and lets the user drill down into it. newInstance
 * packs title, equipment type, maintain type, project id, parent id and a default list into the
 * arguments, and doBusiness reads them into fields before it wires up the list and the click
 * listeners. isStart requests the categories under parentId, and showResult fills the adapter from
 * the reply tagged "slideProjectGroup". Tapping an item that has children pushes another instance
 * of this fragment, while a leaf item or the search bar pushes a project entity slide. Each new
 * slide is requested over the event bus, and the same default list goes along on every path.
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
import com.obravik.maint.adapter.slide.SlideProjectGroupAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.ProjectParamBean
import com.obravik.maint.bean.SlideProjectBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.TitleBar
import java.io.Serializable

/**
 * desc 分类
 */
class SlideProjectGroupFragment :
    BaseFragment<IOrderContract.Presenter>(),
    IOrderContract.View {

    /**
     * Created in initAdapter, and null until then, so a result that arrives before then is
     * dropped.
     */
    private var adapter: SlideProjectGroupAdapter? = null
    private var title: String = ""
    /**
     * Replaced in doBusiness by the argument, or by an empty string when the argument is absent.
     */
    private var equipmentType = "1"
    private var maintainType = ""
    private var projectId = ""//工单项目id
    /**
     * Sent as parentId in the request. When an item with children is tapped, its id becomes the
     * parentId of the next slide.
     */
    private var parentId = ""//父id
    private var defaultList: MutableList<UnityProjectBean>? = null

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_slide_project_group
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    override fun doBusiness() {
        val titleBar = findViewById<TitleBar>(R.id.t_projectgroup_titlebar)
        val linReturn = titleBar?.findViewById<LinearLayout>(R.id.lin_left)
        val tvTitle = titleBar?.findViewById<TextView>(R.id.tv_title)

        // slideProjectGroup reads these fields, so they must be filled before isStart sends the
        // request.
        title = arguments?.getString("title") ?: ""
        equipmentType = arguments?.getString("equipmentType") ?: ""
        maintainType = arguments?.getString("maintainType") ?: ""
        projectId = arguments?.getString("projectId") ?: ""
        parentId = arguments?.getString("parentId") ?: ""
        // An unchecked cast: a missing "defaultList" argument gives null.
        defaultList = arguments?.getSerializable("defaultList") as MutableList<UnityProjectBean>?

        tvTitle?.text = title

        // initAdapter calls requireView, so the fragment's view must already exist.
        initAdapter()

        // Both clicks are routed back to onWidgetClick on this fragment.
        linReturn?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_search).setOnClickListener(this)

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            // The back button asks for the current slide to be removed.
            R.id.lin_left -> EventBusUtil.post(EventBusCode.EVENT_DELETE_SLIDE)
            // Search opens the entity slide scoped to the current parentId, with the last flag set
            // to true. A leaf tap passes that leaf's id and false.
            R.id.lin_search -> EventBusUtil.post(
                EventBusCode.EVENT_ADD_SLIDE,
                SlideProjectEntityFragment.newInstance(
                    title,
                    equipmentType,
                    maintainType,
                    projectId,
                    parentId,
                    defaultList,
                    true
                )
            )
        }
    }

    override fun isStart() {
        slideProjectGroup()
    }

    /**
     * Only the "slideProjectGroup" tag is handled. A result of another type makes the cast throw.
     */
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "slideProjectGroup" -> {
                val slideProjectBean = result as SlideProjectBean
                adapter?.setList(slideProjectBean.rows)
            }
        }
    }

    override fun showResult(result: Any?) {
    }

    override fun showError(errorMessage: String) {
    }

    /**
     * Sets up a vertical list with a new adapter and registers the tap handler that chooses
     * between drilling deeper and opening entities.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@SlideProjectGroupFragment.context)
        }
        adapter = SlideProjectGroupAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        adapter?.setOnItemClickListener { _, _, position ->
            val unityProjectBean = adapter?.data?.get(position)
            // A null item or a null haveChild returns with no action, and a value other than "1"
            // or "0" does nothing. For example, tapping an item with id "12" and haveChild "1"
            // pushes a new group slide whose request carries parentId "12", while haveChild "0"
            // opens the entity slide for "12".
            when (unityProjectBean?.haveChild ?: return@setOnItemClickListener) {
                "1" -> EventBusUtil.post(
                    EventBusCode.EVENT_ADD_SLIDE,
                    newInstance(
                        title,
                        equipmentType,
                        maintainType,
                        projectId,
                        unityProjectBean?.id ?: "",
                        defaultList
                    )
                )
                "0" -> EventBusUtil.post(
                    EventBusCode.EVENT_ADD_SLIDE,
                    SlideProjectEntityFragment.newInstance(
                        title,
                        equipmentType,
                        maintainType,
                        projectId,
                        unityProjectBean?.id ?: "",
                        defaultList,
                        false
                    )
                )
            }
        }
    }

    /**
     * Requests page "1" with a limit of "999", so one call returns at most 999 categories under
     * parentId for this equipment type, maintain type and project.
     */
    private fun slideProjectGroup() {
        val paramBean = ProjectParamBean()
        paramBean.equipmentType = equipmentType
        paramBean.page = "1"
        paramBean.limit = "999"
        paramBean.projectId = projectId
        paramBean.parentId = parentId
        paramBean.maintainType = maintainType

        // The tag here must match the code that showResult checks.
        mPresenter?.slideProjectGroup(paramBean, "slideProjectGroup")
    }

    companion object {
        /**
         * The list goes in through a cast to Serializable, so its implementation must be
         * serializable. Every key set here is read back in doBusiness.
         */
        fun newInstance(
            title: String, equipmentType: String, maintainType: String,
            projectId: String, parentId: String, defaultList: MutableList<UnityProjectBean>?
        ): SlideProjectGroupFragment {
            val instance = SlideProjectGroupFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("equipmentType", equipmentType)
            bundle.putString("maintainType", maintainType)
            bundle.putString("projectId", projectId)
            bundle.putString("parentId", parentId)
            bundle.putSerializable("defaultList", defaultList as Serializable?)
            instance.arguments = bundle
            return instance
        }
    }

}

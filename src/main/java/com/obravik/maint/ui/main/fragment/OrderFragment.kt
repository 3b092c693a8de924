/*
 * Hosts a tabbed work-order screen: a ViewPager of six OrderListFragment pages, each created with
 * its index and joined to a TabLayout whose custom tabs carry a title and a count badge.
 * doBusiness registers on the event bus and builds the pager. isStart and EVENT_ORDER_REFRESH
 * events ask the presenter for per-status counts tagged "maintainLogCountList", and showResult
 * routes that list into the badges through setTabNum. A page fetches its order list the first time
 * it is selected, tracked in showList.
 */
package com.obravik.maint.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.tabs.TabLayout
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.SaveStatePagerAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaintainStatisticsBean
import com.obravik.maint.ui.main.presenter.IMainContract
import com.obravik.maint.ui.main.presenter.MainPresenter
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.Subscribe

/**
 * 工单
 */
class OrderFragment : BaseFragment<IMainContract.Presenter>(), IMainContract.View {
    /**
     * Holds the pages in tab order. It is built in initViewPager and read by index in
     * onPageSelected, so its positions must match the tab titles.
     */
    private var fragmentList: ArrayList<Fragment>? = null
    /**
     * One flag per page, at the same index as fragmentList, set once that page has requested its
     * order list so later selections skip the request.
     */
    private val showList = ArrayList<Boolean>()
    /**
     * If this is set before the view exists, the safe call does nothing and initViewPager applies
     * the stored value; afterwards the pager moves immediately.
     */
    var currentItem: Int = 0
        set(value) {
            field = value
            view_pager?.currentItem = value
        }

    companion object {
        fun newInstance(): OrderFragment {
            return OrderFragment()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_order
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun onWidgetClick(view: View?) {
    }

    override fun doBusiness() {
        // Registration here pairs with the unregister call in onDestroy, and onRefresh only
        // receives events between the two.
        EventBusUtil.register(this)
        initViewPager()
    }

    override fun initPresenter(): MainPresenter? {
        return MainPresenter(context)
    }

    override fun isStart() {
        // Loads the tab counts; onRefresh triggers the same request.
        getMaintainStatistics()
    }

    private fun initViewPager() {
        // Titles are in page order, and the index i is both the OrderListFragment argument and the
        // tab position that showResult targets by number.
        val list = arrayListOf("待开单", "待提交", "维修中", "已驳回", "已废弃", "全部")
        fragmentList = ArrayList()
        for (i in 0 until list.size) {
            fragmentList?.apply {
                add(OrderListFragment.newInstance(i))
            }
            showList.add(false)
        }
        // setupWithViewPager creates the tabs from the adapter, so the custom views below can only
        // be attached after this call.
        view_pager.adapter = SaveStatePagerAdapter(childFragmentManager, view_pager, fragmentList!!)
        tab_layout.setupWithViewPager(view_pager)
        // A limit equal to the page count keeps all six pages alive, so switching tabs does not
        // recreate them.
        view_pager.offscreenPageLimit = fragmentList?.size!!
        view_pager.currentItem = currentItem
        for (i in list.indices) {
            context?.apply {
                // Each tab gets this custom layout, which holds tv_tab_title and the tv_read badge
                // that setTabNum later fills.
                val view = LayoutInflater.from(this).inflate(R.layout.tab_custom_order, null)
                ScreenAdapterTools.getInstance().loadView(view)
                // tab title text view
                val tvText = view.findViewById<TextView>(R.id.tv_tab_title)
                tvText.text = list[i]
                if (i == 0) {
                    tvText.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.white
                        )
                    )
                } else {
                    tvText.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.white
                        )
                    )
                }
                tab_layout.getTabAt(i)?.customView = view
            }

        }
        // Recolors the title of the tab losing selection and the tab gaining it; both callbacks
        // read the title from the custom view attached above.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                context?.apply {
                    tvText?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.white
                        )
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tvText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                context?.apply {
                    tvText?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.white
                        )
                    )
                }
            }
        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The cast holds because every page was created by OrderListFragment.newInstance.
                val orderListFragment = fragmentList?.get(position) as OrderListFragment
                // Only the first visit to a page fetches its list; for example, selecting page 2
                // twice calls getOrderList once.
                if (!showList[position]) {
                    orderListFragment.getOrderList()
                }
                 showList[position] = true
                // Shows the fragment at position and hides the other pages in the list.
                FragmentUtils.showHide(position, fragmentList!!)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * 维修工单数量统计
     */
    fun getMaintainStatistics() {
        val map = HashMap<String, String>()
        // An empty taskStatus is sent. The tag passed as the second argument comes back as the
        // code in showResult.
        map["taskStatus"] = ""
        mPresenter?.maintainLogCountList(map, "maintainLogCountList")
    }

    override fun showResult(result: Any?) {

    }

    override fun showResult(result: Any?, code: String) {
        when (code) {
            // 维修工单数量统计
            "maintainLogCountList" -> {
                // The unchecked cast assumes the presenter delivers a list of
                // MaintainStatisticsBean for this tag.
                val retList: ArrayList<MaintainStatisticsBean> =
                    result as ArrayList<MaintainStatisticsBean>
                for (item in retList) {
                    if (item?.approvalStatus != null) {
                        // Each status value maps to one tab index: "1" to 0, "2" to 1, "4" to 2,
                        // "6" to 3 and "8" to 4. Other values, and tab 5, get no badge update.
                        when (item?.approvalStatus) {
                            "1" -> {
                                setTabNum(
                                    tab_layout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_read),
                                    item?.countNum
                                )
                            }
                            "2" -> {
                                setTabNum(
                                    tab_layout.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tv_read),
                                    item?.countNum
                                )
                            }
                            "4" -> {
                                setTabNum(
                                    tab_layout.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tv_read),
                                    item?.countNum
                                )
                            }
                            "6" -> {
                                setTabNum(
                                    tab_layout.getTabAt(3)?.customView?.findViewById<TextView>(R.id.tv_read),
                                    item?.countNum
                                )
                            }
                            "8" -> {
                                setTabNum(
                                    tab_layout.getTabAt(4)?.customView?.findViewById<TextView>(R.id.tv_read),
                                    item?.countNum
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置tab显示数量
     */
    private fun setTabNum(tvText: TextView?, countNum: String?) {
        // An empty or zero count hides the badge. For example, "0" gives GONE and "7" shows 7,
        // while "99" or "150" show "..." because values from 99 up are not printed.
        if (StringUtils.isEmpty(countNum) || countNum?.toInt() == 0) {
            tvText?.visibility = View.GONE
        } else {
            tvText?.visibility = View.VISIBLE
            val num: Int = countNum?.toInt()!!
            if (num >= 99) {
                tvText?.text = "..."
            } else {
                tvText?.text = countNum
            }
        }
    }

    /**
     * 刷新
     */
    @Subscribe
    fun onRefresh(event: EventBusBean) {
        // Other event codes on the bus are ignored.
        if (event.code == EventBusCode.EVENT_ORDER_REFRESH) {
            getMaintainStatistics()
        }
    }

    override fun showError(errorMessage: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops bus events from reaching this fragment once it is destroyed.
        EventBusUtil.unregister(this)
    }
}

/*
 * Shows the bill settlement screen as two tabs backed by a view pager, with WaitSettlementFragment
 * first and AlreadySettlementFragment second. Every time the second tab is selected, its fragment
 * is asked to load its list. The contract's result and error callbacks here do nothing.
 */
package com.obravik.maint.ui.settlement.view

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.obravik.maint.R
import com.obravik.maint.adapter.SaveStatePagerAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.ui.settlement.fragment.AlreadySettlementFragment
import com.obravik.maint.ui.settlement.fragment.WaitSettlementFragment
import com.obravik.maint.ui.settlement.presenter.ISettlementContract
import com.obravik.maint.ui.settlement.presenter.SettlementPresenter
import com.obravik.maint.widget.TitleBar

import kotlinx.android.synthetic.main.activity_bill_settlement.*

class BillSettlementActivity : BaseMvpActivity<ISettlementContract.Presenter>(), ISettlementContract.View {
    private var fragmentList: ArrayList<Fragment>? = null
    // Holds one flag per tab, in fragment order, marking whether that tab has been selected; tab 0
    // starts as true because it is shown first.
    private val showList = ArrayList<Boolean>()
    override fun getStatusBarView(): View ?{
        return findViewById<TitleBar>(R.id.auto_toolbar)
    }

    override fun initPresenter(): ISettlementContract.Presenter {
        return SettlementPresenter(this)
    }

    override fun initEventAndData() {
        initViewPager()
    }

    private fun initViewPager() {
        // Titles are listed in the same order as the fragments added below.
        val list = arrayListOf("待结算", "已结算")
        fragmentList = ArrayList()
        fragmentList!!.add(WaitSettlementFragment.getInstance())
        showList.add(true)
        fragmentList!!.add(AlreadySettlementFragment.getInstance())
        showList.add(false)

        view_pager.adapter = SaveStatePagerAdapter(supportFragmentManager, view_pager, fragmentList!!, list)
        tab_layout.setupWithViewPager(view_pager)
        // With two pages the limit is 2, so the pager keeps both fragments when switching between
        // tabs.
        view_pager.offscreenPageLimit = fragmentList!!.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                when(position) {
                    0 ->{
                    }
                    // Index 1 must stay an AlreadySettlementFragment or the cast fails; getList()
                    // runs on every selection of this tab, not only the first.
                    1 ->{
                        (fragmentList?.get(position) as AlreadySettlementFragment).getList()
                    }
                }
                // Selecting position 1, for example, changes showList from [true, false] to [true,
                // true].
                showList[position] = true
            }
        })
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {

    }

    override fun showError(errorMessage: String) {
    }

    override fun isStart() {
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bill_settlement
}

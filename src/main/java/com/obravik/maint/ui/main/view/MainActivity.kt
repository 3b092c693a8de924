/*
 * Hosts the app's three tab fragments in one container and switches between them from a radio
 * group, with a LoginPresenter created through initPresenter. On setup it makes the status bar
 * transparent, finishes all activities except the newest, builds the fragment list and starts a
 * background thread for FileUtil.removeFile. The list order fixes the tab indices: 0 home, 1
 * orders, 2 me. toTabList and the radio handler both rely on index 1 being an OrderFragment.
 * isStart reports the stored user name to the analytics service, and the back key needs two
 * presses within three seconds to exit.
 */
package com.obravik.maint.ui.main.view

import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.alibaba.sdk.android.man.MANServiceProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.ui.main.fragment.HomeFragment
import com.obravik.maint.ui.main.fragment.MeFragment
import com.obravik.maint.ui.main.fragment.OrderFragment
import com.obravik.maint.utils.FileUtil
import com.obravik.maint.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_main.*
import com.obravik.maint.ui.login.presenter.ILoginContract
import com.obravik.maint.ui.login.presenter.LoginPresenter

class MainActivity : BaseMvpActivity<ILoginContract.Presenter>(), ILoginContract.View {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always shows the toast.
     */
    private var exitTime: Long = 0
    private var isShow1: Boolean = false
    private var isShow2: Boolean = false
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Starts true because index 0 is the fragment shown after initFragment.
     */
    private var isShow0: Boolean = true

    override fun initPresenter(): ILoginContract.Presenter = LoginPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_main
    override fun getStatusBarView(): View? = null
    override fun initEventAndData() {
        BarUtils.transparentStatusBar(this)
        ActivityUtils.finishAllActivitiesExceptNewest()
        initFragment()
        // File removal runs on its own thread so setup does not wait on disk work.
        Thread {
            FileUtil.removeFile()
        }.start()
    }

    override fun onWidgetClick(view: View?) {
    }

    private fun initFragment() {
        fragmentList.add(HomeFragment.newInstance())
        fragmentList.add(OrderFragment.newInstance())
        fragmentList.add(MeFragment.newInstance())
        // Adds all three fragments to fl_content and shows index 0 with the others hidden, so
        // later tab changes show and hide fragments instead of recreating them.
        FragmentUtils.add(supportFragmentManager,fragmentList, R.id.fl_content,0)

        radio_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Checked ids map straight to list indices, so radio0 to radio2 must stay in the
                // same order as fragmentList.
                when (checkedId) {
                    R.id.radio0 -> {
                        FragmentUtils.showHide(0,fragmentList )
                        isShow0 = true
                    }
                    R.id.radio1 -> {
                        FragmentUtils.showHide(1,fragmentList )
                        isShow1 = true
                    }
                    R.id.radio2 -> {
                        FragmentUtils.showHide(2,fragmentList )
                        if (!isShow2) {
                        }
                        isShow2 = true
                    }
                }
            }
        })

    }

    override fun showError(errorMessage: String) {
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
    }

    override fun isStart() {
        // user may be null, and then null account and name values are passed to updateUserAccount.
        val user=StorageUtil.getLoginInfo().user
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount(
            user?.userName, user?.userName
        );
    }

    /**
     * Jumps to the orders tab and sets its sub tab. Checking radio1 also fires the listener above
     * when radio1 was not already checked. Values other than 0, 1, 2 and 5 switch the tab but
     * leave currentItem unchanged: for example, toTabList(5) sets currentItem to 5, while
     * toTabList(3) only switches.
     */
    fun toTabList(currentItem: Int) {
        radio_group.check(R.id.radio1)
        FragmentUtils.showHide(fragmentList[1],fragmentList)
        when (currentItem) {
            0->{
                (fragmentList[1] as OrderFragment).currentItem = 0
            }
            1->{
                (fragmentList[1] as OrderFragment).currentItem = 1
            }
            2->{
                (fragmentList[1] as OrderFragment).currentItem = 2
            }
            5->{
                (fragmentList[1] as OrderFragment).currentItem = 5
            }
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses at 10000 and 12000 ms are 2000 apart, so the second press exits. At 10000
            // and 14000 ms the gap is 4000, so the toast shows again and exitTime resets.
            if (System.currentTimeMillis() - exitTime > 3000) {
                ToastUtils.showShort("再按一次离开盈修宝")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
                System.exit(0)
            }
            // Back key down events are consumed here. Other keys and back key up events go to the
            // default handling.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

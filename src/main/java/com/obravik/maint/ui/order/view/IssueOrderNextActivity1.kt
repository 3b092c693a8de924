package com.obravik.maint.ui.order.view

import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.dialog.PubDialog
import kotlinx.android.synthetic.main.activity_issue_order_next1.*

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>() ,
    IOrderContract.View, View.OnClickListener {

    private var pubDialog: PubDialog? = null

    private var iconRight: Drawable? = null
    private var iconDown: Drawable? = null

    internal var photoPath: String? = null
    internal var repairPhotoAdapter: PhotoAdapter? = null

    internal val MAX_PHOTO_COUNT = 30

    private val fragments = ArrayList<Fragment>()
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null
    private var adapter2: OrderDetailAdapter0? = null
    private var adapter3: OrderDetailAdapter1? = null

    private var slideType = 0
    private var actionType = 0

    private var beanInfo: OrderDetailBean? = null

    private var watcherSurcharge0: TextWatcher? = null
    private var watcherSurcharge1: TextWatcher? = null
    private var watcherSurcharge2: TextWatcher? = null
    private var watcherSurcharge3: TextWatcher? = null

    // Each surcharge field has its own pair of previous-text and cursor fields. A cursor of -1 is
    // the initial value before any edit is recorded.
    private var beforeSurcharge0 = ""
    private var cursorSurcharge0 = -1
    private var beforeSurcharge1 = ""
    private var cursorSurcharge1 = -1
    private var beforeSurcharge2 = ""
    private var cursorSurcharge2 = -1
    private var beforeSurcharge3 = ""
    private var cursorSurcharge3 = -1

    private val oldList: MutableList<GetApproveBean> = ArrayList()


    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(this)
    }

    override fun getStatusBarView(): View {
        return drawer_layout
    }

    override fun initEventAndData() {
        EventBusUtil.register(this)


        beanInfo = StorageUtil.getOrderInfo()
        // The cancel action is shown only for approval status "2", "6" or "7"; a null order or any
        // other status hides it.
        if (beanInfo?.approvalStatus == "2" || beanInfo?.approvalStatus == "6" || beanInfo?.approvalStatus == "7") {
            tv_disuse.visibility = View.VISIBLE
        } else {
            tv_disuse.visibility = View.GONE
        }
        // A stored mtype of 0 hides surcharge fields 1 and 2. When the key is missing the default
        // is -1, so all four fields stay visible.
        if (SPUtils.getInstance().getInt("mtype", -1) == 0) {
            lin_et_surcharge1.visibility = View.GONE
            lin_et_surcharge2.visibility = View.GONE
        }


        // The save action is hidden for status "4", "6" or "7". Other statuses leave the layout's
        // own visibility unchanged, so this check does not force it visible.
        if (beanInfo?.approvalStatus == "4" || beanInfo?.approvalStatus == "6" || beanInfo?.approvalStatus == "7") {
            tv_keep.visibility = View.GONE
        }
        auto_toolbar.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        tv_title0.setOnClickListener(this)
        tv_title1.setOnClickListener(this)
        tv_title2.setOnClickListener(this)
        tv_title3.setOnClickListener(this)
        tv_surcharge.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        tv_process_desc.setOnClickListener(this)
        tv_repair_photo.setOnClickListener(this)
        tv_disuse.setOnClickListener(this)
        tv_keep.setOnClickListener(this)
        tv_submit.setOnClickListener(this)


        // Both icons are loaded once here and shared by the section headers and the toggles in the
        // click handling.
        iconRight = ContextCompat.getDrawable(this, R.mipmap.icon_right)
        iconDown = ContextCompat.getDrawable(this, R.mipmap.icon_down)


        // The surcharge and repair-photo headers start with the down icon, matching sections that
        // begin expanded.
        tv_surcharge.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDown, null)
        tv_repair_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            iconDown,
            null
        )

        // Each surcharge field clears a zero value when it gains focus
        if (watcherSurcharge0 != null) {
            // Any earlier watcher is detached before a new one is attached. Without this, running
            // this setup again would stack watchers, and each edit would be handled more than
            // once.
            et_surcharge0.removeTextChangedListener(watcherSurcharge0)
            watcherSurcharge0 = null
        }
        watcherSurcharge0 = MyTextChanged0()
        et_surcharge0.addTextChangedListener(watcherSurcharge0)
        et_surcharge0.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge0.text.toString())) {
                        // Any text that parses to zero is cleared on focus, for example "0", "0.0"
                        // or "0.00", so the user types over an empty field. Non-zero values are
                        // kept.
                        if (et_surcharge0.text.toString().toDouble() == 0.0) {
                            et_surcharge0.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge1 != null) {
            // Same detach-then-attach rule as surcharge field 0, so field 1 keeps a single
            // watcher.
            et_surcharge1.removeTextChangedListener(watcherSurcharge1)
            watcherSurcharge1 = null
        }
        watcherSurcharge1 = MyTextChanged1()
        et_surcharge1.addTextChangedListener(watcherSurcharge1)
        et_surcharge1.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge1.text.toString())) {
                        if (et_surcharge1.text.toString().toDouble() == 0.0) {
                            et_surcharge1.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge2 != null) {
            // Same rule for field 2, which keeps a single watcher even when it is hidden for mtype
            // 0.
            et_surcharge2.removeTextChangedListener(watcherSurcharge2)
            watcherSurcharge2 = null
        }
        watcherSurcharge2 = MyTextChanged2()
        et_surcharge2.addTextChangedListener(watcherSurcharge2)
        et_surcharge2.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge2.text.toString())) {
                        if (et_surcharge2.text.toString().toDouble() == 0.0) {
                            et_surcharge2.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge3 != null) {
            // Same rule for field 3.
            et_surcharge3.removeTextChangedListener(watcherSurcharge3)
            watcherSurcharge3 = null
        }
        watcherSurcharge3 = MyTextChanged3()
        et_surcharge3.addTextChangedListener(watcherSurcharge3)
        et_surcharge3.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge3.text.toString())) {
                        if (et_surcharge3.text.toString().toDouble() == 0.0) {
                            et_surcharge3.setText("")
                        }
                    }
                }

            }

        })


        initAdapter0()
        initAdapter1()
        initAdapter2()
        initAdapter3()
        initRepairPhoto()
        // All four title and list pairs are hidden first, and the when below reveals only the ones
        // for this maintainType. A null or unrecognised type leaves every list hidden and
        // slideType at 0.
        tv_title0.visibility = View.GONE
        rv_list0.visibility = View.GONE
        tv_title1.visibility = View.GONE
        rv_list1.visibility = View.GONE
        tv_title2.visibility = View.GONE
        rv_list2.visibility = View.GONE
        tv_title3.visibility = View.GONE
        rv_list3.visibility = View.GONE
        when (beanInfo?.maintainType) {
            "1" -> {
                // Type "1" shows only lists 2 and 3, so slideType points at the first visible
                // group (2) rather than 0.
                slideType = 2
                tv_title2.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
            }
            "2" -> {
                slideType = 0
                tv_title0.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
            }
            "3" -> {
                // Type "3" shows all four groups and starts from group 0, like type "2".
                slideType = 0
                tv_title0.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
                tv_title2.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
            }


        }
        // This runs after the when so that it sees the slideType chosen for this maintainType.
        initSlide()

    }
}

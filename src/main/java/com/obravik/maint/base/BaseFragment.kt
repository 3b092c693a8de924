/*
 * Base fragment for presenter-backed screens. `onCreateView` inflates the `bindLayout` layout,
 * `onViewCreated` passes the arguments to `initData`, and `onActivityCreated` builds the loading
 * dialog, creates the presenter, then calls `initView` and `doBusiness`. The presenter is attached
 * on every `onStart` and detached in `onDestroyView`, while `isStart` runs once. The hidden flag
 * is saved with the instance state and applied again in `onCreate`, so a recreated fragment keeps
 * its visibility.
 */
package com.obravik.maint.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.trello.rxlifecycle3.components.support.RxFragment
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseFragmentView
import com.obravik.maint.base.mvp.view.IBaseView
import com.obravik.maint.widget.dialog.LoadingDialog

abstract class BaseFragment<P : IPresenter<*>> : RxFragment(), IBaseFragmentView , IBaseView {

    override lateinit var dialog: LoadingDialog

    private var lastClick: Long = 0 // 上次点击的时间


    private var mContentView: View? = null

    var mPresenter: P? = null



    /** 是否是第一次启动 */
    private var isFirstStart = true

    /**
     * 提供了保存 fragment 是否已经被 hidden 的标志 key
     */
    private val stateSaveIsHidden: String = "STATE_SAVE_IS_HIDDEN"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved flag is replayed through a transaction;
        // `commitAllowingStateLoss` lets it commit even if the manager has already saved its
        // state.
        if (savedInstanceState != null) {
            val isSupportHidden = savedInstanceState.getBoolean(stateSaveIsHidden)
            val ft = getFragmentManager()?.beginTransaction()
            if (isSupportHidden) {
                ft?.hide(this)
            } else {
                ft?.show(this)
            }
            ft?.commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setBaseView(inflater,bindLayout())
        return mContentView
    }

    /**
     * 加载中间的布局
     */
    private fun setBaseView(inflater: LayoutInflater,layoutId: Int) {
        //可以根据 layoutId 加载中间布局，有需求可以在修改这部分
        if (layoutId <= 0) {
            // A non-positive id leaves `mContentView` null, so `onCreateView` returns no view.
            return
        }

        // It is inflated without a parent; the fragment framework adds the returned view to the
        // container.
        mContentView = inflater.inflate(layoutId, null)

        ScreenAdapterTools.getInstance().loadView(mContentView)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog = LoadingDialog(context)
        mPresenter = initPresenter()

        initView(savedInstanceState, mContentView)
        doBusiness()
    }

    override fun onDestroyView() {
        // The content view is removed from any parent it still has before the base teardown runs.
        val parent = mContentView?.parent as? ViewGroup
        parent?.removeView(mContentView)
        super.onDestroyView()
        mPresenter?.detachView()

    }


    override fun onDestroy() {
        super.onDestroy()

        // onActivityCreated may never have run (no view was created), leaving dialog unset
        if (::dialog.isInitialized) {
            dialog.cancel()
        }
        mContentView = null
    }

    override fun onStart() {
        super.onStart()
        // Attaching on each start, not once, links the presenter again after `onDestroyView` has
        // detached it.
        mPresenter?.attachView(this)
        if (isFirstStart) {
            isFirstStart = false
            isStart()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(stateSaveIsHidden, isHidden)
    }


    /**
     * 200毫秒内重复点击不响应
     */
    private fun isFastClick(): Boolean {
        val current = System.currentTimeMillis()
        // `lastClick` starts at 0, so the first click passes; clicks at 1000 then 1150 give 150,
        // under 200, so the second is ignored and `lastClick` stays 1000, letting a click at 1210
        // pass.
        if (current - lastClick >= 200) {
            lastClick = current
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        if (!isFastClick()) {
            onWidgetClick(v)
        }
    }


    /**

     * @param id view的id

     * @param <T> 泛型约束
     * *
     * @return 找到的View
    </T> */
    open fun <T : View> findViewById(id: Int): T? {
        // The search covers only the inflated layout and returns null before `onCreateView` or
        // when no layout was inflated.
        return mContentView?.findViewById(id)
    }

    /**
     * `dialog` is set in `onActivityCreated`, so these overloads throw if called earlier.
     */
    override fun getDialog(cancel: Boolean): LoadingDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return dialog;
    }

    override fun getDialog(title: String): LoadingDialog {
        dialog.setTitle(title)
        return dialog;
    }


    fun readyGo(clazz: Class<*>) {
        startActivity(Intent(context, clazz))
    }

    protected fun readyGo(clazz: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, clazz)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    protected abstract fun initPresenter(): P?
}

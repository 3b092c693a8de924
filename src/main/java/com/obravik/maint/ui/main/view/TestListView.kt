/*
 * Exercises a RecyclerView list of LocalMedia items with swipe to refresh and load more, both
 * driven by short delayed posts that fill the list with identical placeholder items. photoList is
 * shared with TestListPhotoAdapter: refresh clears it and adds 15 items, load more appends 5, and
 * each pass then calls setList with it. initEventAndData must create the list and adapter before
 * initRefreshLayout and initLoadMore, because initLoadMore reads the adapter's load more module.
 */
package com.obravik.maint.ui.main.view

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.adapter.TestListPhotoAdapter
import com.obravik.maint.base.BaseActivity
import kotlinx.android.synthetic.main.activity_test_list_view.*

class TestListView : BaseActivity(), LoadMoreModule {
    // Created in initEventAndData and handed to the adapter. The methods below change it and pass
    // it back with setList.
    private var photoList: ArrayList<LocalMedia>? = null
     // Inflated in initRefreshLayout using rv_list's parent for layout params, with attachToRoot
     // false.
     var emptyView: View? = null
     var testPhotoAdapter: TestListPhotoAdapter? = null
    override fun getLayoutId(): Int = R.layout.activity_test_list_view

    override fun getStatusBarView(): View? = null
    override fun isStart() {
    }

    override fun onWidgetClick(view: View?) {
    }

    override fun showError(errorMessage: String) {
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
    }


    override fun initEventAndData() {
        photoList = ArrayList<LocalMedia>()
        rv_list.layoutManager = LinearLayoutManager(this)
        testPhotoAdapter = TestListPhotoAdapter(photoList)
        rv_list.adapter = testPhotoAdapter
        initRefreshLayout()
        initLoadMore()
    }

    private fun getData() {
        // One instance is added five times, so all five new rows share the same object.
        val media = LocalMedia(0, "", "", "", true)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        // Passes the same list the adapter holds. Each load-more pass grows it by five.
        testPhotoAdapter?.setList(photoList)
    }

    private fun getDatas() {
        // Clearing first makes refresh replace the contents, so afterwards the list holds exactly
        // 15 entries.
        photoList?.clear()
        val media = LocalMedia(0, "", "", "", true)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        photoList?.add(media)
        testPhotoAdapter?.setList(photoList)
    }

    private fun refresh() {

        // Posts to the current thread's looper after 100 ms. It stops the spinner and turns off
        // load more before rebuilding the list.
        Handler().postDelayed({
            swipeLayout.isRefreshing = false
            testPhotoAdapter?.let {
                it.loadMoreModule?.let {
                    it.isEnableLoadMore = false
                }
            }


            getDatas();
        }, 100)
    }

    private fun loadMore() {

        // Appends five items after the same 100 ms delay, on the current thread's looper.
        Handler().postDelayed({
            getData()
        }, 100)
    }

    private fun initRefreshLayout() {
        // Sets the refresh spinner to a single green RGB colour.
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        emptyView = layoutInflater.inflate(R.layout.view_empty_for_aty, rv_list.parent as ViewGroup, false)
        swipeLayout.setOnRefreshListener {
            refresh()
        }
    }

    private fun initLoadMore() {
        testPhotoAdapter?.let {
            // loadMoreModule is nullable, so no listener is registered when the adapter has no
            // module.
            it.loadMoreModule?.let { loadMoreModule ->
                loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener { loadMore() })
                // Auto load asks for more when the list nears its end. With
                // isEnableLoadMoreIfNotFullPage false, it does not fire while the rows don't fill
                // the screen.
                loadMoreModule.isAutoLoadMore = true
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }
        }

    }
}

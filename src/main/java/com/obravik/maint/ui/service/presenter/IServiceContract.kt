/*
 * Pairs a view with a presenter that loads service analysis items for a query map, tagging each
 * outcome with a code.
 */
package com.obravik.maint.ui.service.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView

import java.util.HashMap

interface IServiceContract {

    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {
        fun getAppMaintainItemAnalyzeList(maps: HashMap<String, String>, code: String)
    }
}

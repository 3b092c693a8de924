/*
 * Pairs the main screen's view, which adds nothing to IBaseView, with a presenter whose requests
 * each take a code that is handed back with the result.
 */
package com.obravik.maint.ui.main.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView
import okhttp3.MultipartBody

interface IMainContract {
    interface View:IBaseView{
    }
    interface Presenter:IPresenter<View>{
        fun getUserInfo(code: String)
        fun updateUserAvatar(path:String,code: String)
        fun getMaintainList(map: MutableMap<String,String>, code: String)
        /**
         * Same request as getMaintainList, but MainPresenter cancels older calls of it first and
         * passes no dialog.
         */
        fun getMaintainLists(map: MutableMap<String,String>, code: String)

        /**
         * @desc 保养统计
         */
        fun maintainLogCountList(
            map: HashMap<String, String>,
            code: String
        )

        fun uploadPhoto(part: MultipartBody.Part, code: String)
        fun dataExpress(code: String)
        fun todoInfo(code: String)
    }
}

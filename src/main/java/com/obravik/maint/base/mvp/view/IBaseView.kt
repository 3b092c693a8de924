/*
 * Contract for views that show results or errors and hold a LoadingDialog.
 */
package com.obravik.maint.base.mvp.view

import com.obravik.maint.widget.dialog.LoadingDialog

/**
 * Description:All View inherit,specification Views are needed
 */
interface IBaseView {

    /**
     * The dialog property and both getDialog overloads share one type; the overloads take either a
     * cancel flag or a title.
     */
    var dialog: LoadingDialog

    fun showResult(result: Any?)

    /**
     * Carries a code string with the result.
     */
    fun showResult(result: Any?, code: String)

    fun showError(errorMessage: String)

    fun getDialog(cancel: Boolean): LoadingDialog

    fun getDialog(title: String): LoadingDialog


}

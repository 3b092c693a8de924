/*
 * Declares a one-method callback, cancelUpdate, that implementers use to handle cancelling an
 * update.
 */
package com.obravik.maint.widget.dialog.interfaces

interface DownLoadDialogInterface {
    fun cancelUpdate()
}

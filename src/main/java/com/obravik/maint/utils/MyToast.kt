package com.obravik.maint.utils

import android.content.Context
import android.widget.Toast

object MyToast {

    /**
     * One Toast is reused so a new message replaces the one on screen instead of queueing behind
     * it.
     */
    private var toast: Toast? = null

    fun show(context: Context, message: String) {
        if (toast == null) {
            // The first context passed is kept for the life of this object.
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(message)
            toast?.duration = Toast.LENGTH_SHORT
        }
        toast?.show()
    }
}

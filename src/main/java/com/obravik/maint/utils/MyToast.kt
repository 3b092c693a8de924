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
            // The application context is kept, not the caller's (an Activity would leak).
            toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(message)
            toast?.duration = Toast.LENGTH_SHORT
        }
        toast?.show()
    }
}

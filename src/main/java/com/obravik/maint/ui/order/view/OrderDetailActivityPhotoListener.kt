/*
 * Supplies a PhotoAdapter add handler whose onAdd takes no action when invoked.
 */
package com.obravik.maint.ui.order.view

import com.obravik.maint.adapter.PhotoAdapter

class OrderDetailActivityPhotoListener : PhotoAdapter.OnAddListener {

    override fun onAdd() {
    }
}

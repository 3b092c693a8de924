/*
 * Handles an add tap on the repair photo list of OrderDetailActivity. It requests the camera
 * permission group with a localized rationale. The success callback opens a PhotoSelectDialog, and
 * the chosen path is stored in the activity's photoPath.
 */
package com.obravik.maint.ui.order.view

import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog

class OrderDetailActivityRepairPhotoListener(private val activity: OrderDetailActivity) : PhotoAdapter.OnAddListener {
    override fun onAdd() {
        PermissionUtil.requestPermission(activity, activity.resources?.getString(R.string.permission_camera),
                object : IPermissionService {
                    override fun success() {
                        val photoSelectDialog = PhotoSelectDialog(activity)
                        // The cap here is the literal 9 rather than an activity constant. With 3
                        // repair photos the dialog allows 6 picks, and a null adapter or list
                        // gives the full 9.
                        photoSelectDialog.setMaxSelectNum(9 - (activity.repairPhotoAdapter?.list?.size
                                ?: 0))
                        photoSelectDialog.setOnPathCallback(object : PhotoSelectDialog.OnPathCallback {
                            override fun onPath(path: String?) {
                                activity.photoPath = path
                            }
                        })
                        photoSelectDialog.show()
                    }
                }, *PermissionData.Group.CAMERA)
    }
}

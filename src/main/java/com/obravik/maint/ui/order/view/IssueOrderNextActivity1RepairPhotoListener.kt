/*
 * Handles an add tap on the repair photo list of IssueOrderNextActivity1. Once the camera
 * permission group succeeds, it opens a PhotoSelectDialog and stores the returned path in the
 * activity's photoPath. Unlike the IssueOrderActivity listeners, it sets no photoType before
 * requesting.
 */
package com.obravik.maint.ui.order.view

import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog

class IssueOrderNextActivity1RepairPhotoListener(private val activity: IssueOrderNextActivity1) : PhotoAdapter.OnAddListener {
    override fun onAdd() {
        PermissionUtil.requestPermission(activity, activity.resources?.getString(R.string.permission_camera),
                object : IPermissionService {
                    override fun success() {
                        val photoSelectDialog = PhotoSelectDialog(activity)
                        // The pick limit is MAX_PHOTO_COUNT minus the size of repairPhotoAdapter's
                        // list, with a null adapter or list counting as 0. For example, a limit of
                        // 9 with 2 photos leaves 7.
                        photoSelectDialog.setMaxSelectNum(activity.MAX_PHOTO_COUNT - (activity.repairPhotoAdapter?.list?.size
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

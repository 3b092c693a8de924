/*
 * Handles an add tap on the facility photo list of IssueOrderActivity. It sets photoType to 4 and
 * requests the camera permission group. The success callback opens a PhotoSelectDialog whose path
 * result, possibly null, is stored in photoPathFacility.
 */
package com.obravik.maint.ui.order.view

import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog

class IssueOrderActivityPhotoFacilityListener(private val activity: IssueOrderActivity) : PhotoAdapter.OnAddListener {
    override fun onAdd() {
        activity.photoType = 4
        PermissionUtil.requestPermission(activity, activity.resources?.getString(R.string.permission_camera),
                object : IPermissionService {
                    override fun success() {
                        val photoSelectDialog = PhotoSelectDialog(activity)
                        // The pick limit is MAX_PHOTO_COUNT minus the photos already in
                        // photoAdapterFacility, and a null adapter or list counts as 0. For
                        // example, a limit of 9 with 4 photos allows 5 picks.
                        photoSelectDialog.setMaxSelectNum(activity.MAX_PHOTO_COUNT - (activity.photoAdapterFacility?.list?.size ?: 0))
                        photoSelectDialog.setOnPathCallback(object : PhotoSelectDialog.OnPathCallback {
                            override fun onPath(path: String?) {
                                activity.photoPathFacility = path
                            }
                        })
                        photoSelectDialog.show()
                    }
                }, *PermissionData.Group.CAMERA)
    }
}

/*
 * Responds to an add tap from a PhotoAdapter on IssueOrderActivity. It marks the activity with
 * photoType 0 and requests the camera permission group with a localized rationale. The success
 * callback opens a PhotoSelectDialog limited to one pick, and the returned path is written to the
 * activity's photoPath0.
 */
package com.obravik.maint.ui.order.view

import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog

class IssueOrderActivityPhoto0Listener(private val activity: IssueOrderActivity) : PhotoAdapter.OnAddListener {
    override fun onAdd() {
        // This is assigned before the permission request, so photoType stays 0 even if success
        // never runs.
        activity.photoType = 0
        PermissionUtil.requestPermission(activity, activity.resources?.getString(R.string.permission_camera),
                object : IPermissionService {
                    override fun success() {
                        val photoSelectDialog = PhotoSelectDialog(activity)
                        photoSelectDialog.setMaxSelectNum(1)
                        photoSelectDialog.setOnPathCallback(object : PhotoSelectDialog.OnPathCallback {
                            override fun onPath(path: String?) {
                                activity.photoPath0 = path
                            }
                        })
                        photoSelectDialog.show()
                    }
                }, *PermissionData.Group.CAMERA)
    }
}

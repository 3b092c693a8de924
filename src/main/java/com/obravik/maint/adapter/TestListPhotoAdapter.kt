package com.obravik.maint.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.yongchun.library.model.LocalMedia

/**
 * TestPhotoAdapter's rows with load-more.
 */
class TestListPhotoAdapter(data: MutableList<LocalMedia>?) : TestPhotoAdapter(data), LoadMoreModule

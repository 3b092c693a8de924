package com.obravik.maint.adapter

import android.content.Context
import com.obravik.maint.adapter.slide.SlideProjectEntityAdapter

/**
 * Selectable project row: the same row as the slide project list.
 */
class SelectProjectAdapter(context: Context) : SlideProjectEntityAdapter()

/*
 * Pages a fixed fragment list in a ViewPager. FragmentStatePagerAdapter may destroy off-screen
 * fragments and later restore their saved state, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes
 * only the visible page.
 */
package com.obravik.maint.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager pages from a fragment list; the titles, when given, are the tab texts.
 */
class SaveStatePagerAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    viewPager: ViewPager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Null when no titles were given or the list is shorter than the pages.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}

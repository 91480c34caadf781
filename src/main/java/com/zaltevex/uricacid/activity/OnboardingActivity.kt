/*
 * Runs a four-page introduction in a swipeable pager and reports through the activity result
 * whether the user finished it or skipped it. Each page is a fresh OnboardingFragment chosen by
 * position, and the companion's page count sets both the pager's size and which page is last. When
 * a page is selected, the listener swaps the Next and Finish buttons and moves the highlighted
 * dot. Back steps to the previous page until the first one, and the current page index is saved to
 * the instance-state bundle and restored after the listener is attached.
 */
package com.zaltevex.uricacid.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.zaltevex.uricacid.R
import com.zaltevex.uricacid.di.BerkeleyApplication
import com.zaltevex.uricacid.fragment.OnboardingFragment

import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : BaseActivity() {

    // Assigned in onCreate before it is handed to the pager; no other code reads it.
    private lateinit var adapter: OnboardingPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any view work, matching the other activities that use the same
        // component.
        BerkeleyApplication.getComponent(this).inject(this)
        setContentView(R.layout.activity_onboarding)

        // there is no setStatusBarColor on API lower than 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // These flags let the layout draw under the status bar, which the transparent colour above
        // then reveals.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // make the status bar translucent
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        adapter = OnboardingPagerAdapter(getSupportFragmentManager())
        pager.adapter = adapter

        // The page-change listener fires only on later selections, so the first dot is highlighted
        // by hand for the starting page.
        updateIndicator(intro_indicator_0, true)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                val pageCount = OnboardingActivity.getPageCount()

                // With pageCount 4, only position 3 shows Finish and hides Next.
                if (position == pageCount - 1) {
                    btnFinish.visibility = View.VISIBLE
                    btnNext.visibility = View.GONE
                } else {
                    btnNext.visibility = View.VISIBLE
                    btnFinish.visibility = View.GONE
                }

                // Exactly four indicator views are updated here, so this block must change along
                // with pageCount; a position outside 0..3 leaves every dot empty.
                updateIndicator(intro_indicator_0, position == 0)
                updateIndicator(intro_indicator_1, position == 1)
                updateIndicator(intro_indicator_2, position == 2)
                updateIndicator(intro_indicator_3, position == 3)
            }
        })

        btnFinish.setOnClickListener {
            // RESULT_OK here and RESULT_CANCELED from Skip are the only two outcomes that either
            // button sets.
            setResult(Activity.RESULT_OK)
            finish()
        }

        btnSkip.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Next is hidden on the last page, so this never asks for a page past the end.
        btnNext.setOnClickListener { pager.setCurrentItem(pager.currentItem + 1, true) }

        savedInstanceState?.let {
            // Runs after the listener is registered, so a restored non-zero page also updates the
            // buttons and dots; index 0 causes no change and keeps the defaults set above.
            pager.setCurrentItem(it.getInt(OnboardingActivity.getPageIndexKey(), 0), false)
        }
    }

    override fun onBackPressed() {
        // Back leaves the activity only from the first page and otherwise animates one page back.
        if (pager.currentItem == 0) {
            super.onBackPressed()
        } else {
            pager.setCurrentItem(pager.currentItem - 1, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.let {
            // The same key is read back in onCreate, so writing it and reading it must stay in
            // step.
            it.putInt(OnboardingActivity.getPageIndexKey(), pager.currentItem)
        }
        super.onSaveInstanceState(outState)
    }

    private fun updateIndicator(view: ImageView?, selected: Boolean) {
        // An unselected dot gets a null drawable, which clears its image; the view is nullable, so
        // a missing view is ignored.
        view?.setImageDrawable(if (selected) ContextCompat.getDrawable(this,
                R.drawable.indicator_selected) else null)
    }

    companion object OnboardingCompanion {

        /**
         * Drives getCount and the last-page check in onPageSelected.
         */
        private val pageCount = 4
        private val pageIndexKey = "bundle_page_index"

        fun getPageCount(): Int = pageCount

        fun getPageIndexKey(): String = pageIndexKey

        /**
         * Lets Java callers use OnboardingActivity.newIntent without going through the companion
         * name.
         */
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }

    private class OnboardingPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Any position outside 0..3 falls back to the TEST page.
            val page: OnboardingFragment.OnboardingPage = when (position) {
                0 -> OnboardingFragment.OnboardingPage.TEST
                1 -> OnboardingFragment.OnboardingPage.RECORD
                2 -> OnboardingFragment.OnboardingPage.ANALYZE
                3 -> OnboardingFragment.OnboardingPage.BUY
                else -> OnboardingFragment.OnboardingPage.TEST
            }
            // FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment
            // for that position, so the page is set once when the fragment is created.
            val fragment = OnboardingFragment()
            fragment.setPage(page)
            return fragment
        }

        override fun getCount(): Int {
            return OnboardingActivity.getPageCount()
        }
    }
}

package com.zaltevex.uricacid.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaltevex.uricacid.R

import java.util.HashMap

/**
 * This class represents a page of the onboarding/introduction.
 */
class OnboardingFragment : Fragment() {

    /*
     * Internal Hash Map to store the views that were found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /*
     * What are we showing?
     */
    private var page: OnboardingPage? = null

    /*
     * ENUM of onboarding pages and their content.
     */
    enum class OnboardingPage (
        private val logoRes: Int,
        private val backgroundRes: Int,
        private val titleRes: Int,
        private val textRes: Int,
        private val showOrderButton: Boolean) {

        /**
         * Arguments are logo, background, title, text and order-button flag; BUY reuses the
         * ANALYZE background.
         */
        TEST (R.drawable.logo_onboarding_test, R.drawable.background_onboarding_test, R.string.onboarding_title_test, R.string.onboarding_text_test, false),
        RECORD (R.drawable.logo_onboarding_record, R.drawable.background_onboarding_record, R.string.onboarding_title_record, R.string.onboarding_text_record, false),
        ANALYZE (R.drawable.logo_onboarding_analyze, R.drawable.background_onboarding_analyze, R.string.onboarding_title_analyze, R.string.onboarding_text_analyze, false),
        BUY (R.drawable.product_small, R.drawable.background_onboarding_analyze, R.string.msg_title_order_test_strips, R.string.msg_order_test_strips, true)

        ;

        fun getLogoRes(): Int {
            return logoRes
        }

        fun getBackgroundRes(): Int {
            return backgroundRes
        }

        fun getTitleRes(): Int {
            return titleRes
        }

        fun getTextRes(): Int {
            return textRes
        }

        fun hasOrderButton(): Boolean {
            return showOrderButton
        }
    }

    /*
     * Standard onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        /*
         * Inflate the layout
         */
        return inflater?.inflate(R.layout.fragment_onboarding, container, false)

    }

    /*
     * Standard onViewCreated
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        /*
         * Super
         */
        super.onViewCreated(view, savedInstanceState)

        /*
         * Set the view values. A fragment recreated by the system gets its page back from its
         * arguments.
         */
        if (page == null) page = arguments?.getSerializable("page") as OnboardingPage?
        if (page != null) {
            getCachedView(R.id.mainContent)!!.setBackgroundResource(page!!.getBackgroundRes())
            (getCachedView(R.id.logo) as ImageView).setImageResource(page!!.getLogoRes())
            (getCachedView(R.id.title) as TextView).setText(page!!.getTitleRes())
            (getCachedView(R.id.description) as TextView).setText(page!!.getTextRes())

            /*
             * Set the visibility of the order button
             */
            if (page!!.hasOrderButton()) {
                getCachedView(R.id.btnOrder)!!.setVisibility(View.VISIBLE)
                getCachedView(R.id.btnOrder)!!.setOnClickListener { openOrderUrl() }
            } else {
                getCachedView(R.id.btnOrder)!!.setVisibility(View.GONE)
            }
        }

    }

    /*
     * Implementation of the standard onDestroyView method.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view, so they are dropped; a recreated view
        // would otherwise get stale references.
        clearViewCache()
    }

    /*
     * Sets the show content.
     */
    public fun setPage (page: OnboardingPage?) {
        // Must be called before the fragment is added. The page is kept in the arguments too, so
        // that a fragment the system recreates shows it again.
        this.page = page
        arguments = Bundle().apply { putSerializable("page", page) }
    }

    private fun openOrderUrl () {
        val intent = Intent (Intent.ACTION_VIEW, Uri.parse("http://m.staging.store.example/resupply/uric_acid"))
        try {
            // startActivity throws when no app can open the URL; any exception shows a Snackbar
            // instead.
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            // Only reached from the order button's click listener, so the view exists at this
            // point.
            Snackbar.make(getView()!!, R.string.err_msg_no_web_browser, Snackbar.LENGTH_LONG).show()
        }
    }

    /*
     * Clears the view cache.
     */
    public fun clearViewCache () {
        viewCache?.clear()
    }

    /*
     * Returns the view for the given id and caches it
     */
    public fun getCachedView (id: Int): View? {

        /*
         * Has the cache been set up yet?
         */
        if (viewCache == null) {
            // Created lazily on the first lookup, so clearViewCache before that does nothing.
            viewCache = HashMap<Int, View?>()
        }

        /*
         * Is the view cached?
         */
        var view = viewCache!![id]
        // A null entry means the view was either never looked up or not found, and both cases
        // trigger a fresh lookup.
        if (view == null) {

            /*
             * Try to find the view
             */
            val rootView = getView()
            // Without a view nothing is cached and null is returned, so calls before onCreateView
            // or after onDestroyView yield null.
            if (rootView != null) {

                /*
                 * Get the view and save it in the cache
                 */
                view = rootView.findViewById(id)
                viewCache!!.put(id, view)
            }

        }

        return view

    }

}

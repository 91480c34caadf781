/*
 * Shows a screen with a titled toolbar that has up navigation, plus an order button that opens a
 * fixed web page through an ACTION_VIEW intent. If launching that intent throws, for example when
 * no app can handle it, a long Snackbar anchored to the toolbar reports that no web browser is
 * available instead of letting the activity crash.
 */
package com.zaltevex.uricacid.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.widget.TextView

import butterknife.ButterKnife

import com.zaltevex.uricacid.R
import com.zaltevex.uricacid.di.BerkeleyApplication

class ResupplyActivity : BaseActivity() {

    companion object ResupplyCompanion {
        fun newIntent(context: Context): Intent {
            return Intent(context, ResupplyActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BerkeleyApplication.getComponent(this).inject(this)
        setContentView(R.layout.activity_resupply)
        ButterKnife.bind(this)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The action bar exists only after setSupportActionBar, and the safe calls skip these
        // steps if it is still null.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.title_order_uric_acid_test)

        findViewById<TextView>(R.id.btnOrder).setOnClickListener { openResupplyWebsite() }
    }

    private fun openResupplyWebsite() {
        val url = "http://m.staging.vendor.example/resupply/uric_acid"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Any exception from startActivity is caught, including ActivityNotFoundException when
        // nothing can view the link.
        try {
            startActivity(intent)
        } catch (ex: Exception) {
            Snackbar.make(findViewById(R.id.toolbar), R.string.err_msg_no_web_browser, Snackbar.LENGTH_LONG).show()
        }

    }
}

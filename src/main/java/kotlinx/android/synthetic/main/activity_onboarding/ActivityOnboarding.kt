package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.zaltevex.uricacid.R

// The views of layout activity_onboarding by id, as the Kotlin Android Extensions plugin gave
// them; the plugin is not part of this build.
val Activity.pager: ViewPager get() = findViewById<ViewPager>(R.id.pager)
val Activity.intro_indicator_0: ImageView get() = findViewById<ImageView>(R.id.intro_indicator_0)
val Activity.intro_indicator_1: ImageView get() = findViewById<ImageView>(R.id.intro_indicator_1)
val Activity.intro_indicator_2: ImageView get() = findViewById<ImageView>(R.id.intro_indicator_2)
val Activity.intro_indicator_3: ImageView get() = findViewById<ImageView>(R.id.intro_indicator_3)
val Activity.btnFinish: View get() = findViewById<View>(R.id.btnFinish)
val Activity.btnNext: View get() = findViewById<View>(R.id.btnNext)
val Activity.btnSkip: View get() = findViewById<View>(R.id.btnSkip)

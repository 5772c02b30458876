// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_detail.
package kotlinx.android.synthetic.main.activity_detail

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fasttrackscript.fasttrackscript.R

/**
 * Each access here calls findViewById; Kotlin Android Extensions caches the view per activity.
 */
val Activity.detail_list: RecyclerView get() = findViewById<RecyclerView>(R.id.detail_list)!!
val Activity.button_layout: View get() = findViewById<View>(R.id.button_layout)!!
val Activity.button_approve: Button get() = findViewById<Button>(R.id.button_approve)!!
val Activity.button_deny: Button get() = findViewById<Button>(R.id.button_deny)!!

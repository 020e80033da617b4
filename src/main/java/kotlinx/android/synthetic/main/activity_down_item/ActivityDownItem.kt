// Replacement for the removed Kotlin Android Extensions: the views of activity_down_item.xml.
package kotlinx.android.synthetic.main.activity_down_item

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnew.R

/**
 * Each property calls findViewById on every access and caches nothing. Use it only after
 * setContentView has put activity_down_item on screen, and keep the result in a local when it is
 * needed often.
 */
val Activity.rcylist: RecyclerView get() = findViewById(R.id.rcylist)
val Activity.fm_ad: FrameLayout get() = findViewById(R.id.fm_ad)
val Activity.rl_title: RelativeLayout get() = findViewById(R.id.rl_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_manager: TextView get() = findViewById(R.id.tv_manager)
val Activity.ll_tool: LinearLayout get() = findViewById(R.id.ll_tool)
val Activity.ll_allcheck: View get() = findViewById(R.id.ll_allcheck)
val Activity.ll_alldel: View get() = findViewById(R.id.ll_alldel)

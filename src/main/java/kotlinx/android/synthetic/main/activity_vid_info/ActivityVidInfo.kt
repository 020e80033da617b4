// Replacement for the removed Kotlin Android Extensions: the views of activity_vid_info.xml.
package kotlinx.android.synthetic.main.activity_vid_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnew.R
import com.qmuiteam.qmui.widget.QMUIEmptyView

/**
 * Each of these properties calls findViewById again on every read, with no cache, and works on any
 * Activity, so it finds a view only when that activity's current layout holds the id; otherwise
 * the null result fails Kotlin's check for the declared non-null type and throws, and a view of
 * another class fails its cast.
 */
val Activity.iv_exit: ImageView get() = findViewById(R.id.iv_exit)
val Activity.qempty: QMUIEmptyView get() = findViewById(R.id.qempty)
val Activity.ll_main: LinearLayout get() = findViewById(R.id.ll_main)
val Activity.iv_bg: ImageView get() = findViewById(R.id.iv_bg)
val Activity.iv_pic: ImageView get() = findViewById(R.id.iv_pic)
val Activity.tv_des: TextView get() = findViewById(R.id.tv_des)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_play_state: TextView get() = findViewById(R.id.tv_play_state)
val Activity.playidlist: RecyclerView get() = findViewById(R.id.playidlist)
/**
 * These four are typed only as View, so callers get just View's methods, such as click listeners
 * and visibility.
 */
val Activity.ll_fav: View get() = findViewById(R.id.ll_fav)
val Activity.lldownload: View get() = findViewById(R.id.lldownload)
val Activity.ll_pinlun: View get() = findViewById(R.id.ll_pinlun)
val Activity.ll_share: View get() = findViewById(R.id.ll_share)

/*
 * Dismisses the given popup when the attached view is clicked.
 */
package com.lanridor.kboxnew.activity

import android.view.View
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup

class PopupCloseListener(val popup: QMUIFullScreenPopup) :View.OnClickListener{
    override fun onClick(view: View?) {
        popup.dismiss()
    }

}

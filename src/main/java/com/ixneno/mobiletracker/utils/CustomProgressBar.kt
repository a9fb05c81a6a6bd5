package com.ixneno.mobiletracker.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/**
 * A modal progress dialog with an optional title. It shows one dialog at most: a show while one is
 * up does nothing, and hide() dismisses it.
 */
class CustomProgressBar {
    private var dialog: Dialog? = null

    fun show(context: Context, title: String? = null) {
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            if (title == null) requestWindowFeature(Window.FEATURE_NO_TITLE) else setTitle(title)
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}

/*
 * Callback for a dialog closing, carrying request code, result code and optional intent.
 */
package com.meetme.util.android

import android.content.Intent

public interface DialogDismissListener {
    public abstract fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?): Unit
}

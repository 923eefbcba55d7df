package sns.androidx.appcompat.app

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.b0_2
import androidx.lifecycle.m_2
import androidx.lifecycle.q_2
import androidx.lifecycle.r

/**
 * Dismisses the [dialog] on the ON_DESTROY lifecycle event.
 */
abstract class DialogLifecycleObserver(
  protected val context: Context,
  private val lifecycleOwner: r
) : q_2 {
  init {
    // Registers on construction, so subclasses are observed without a separate call.
    lifecycleOwner.lifecycle.a(this)
  }

  var dialog: Dialog? = null

  @b0_2(m_2.b_2.ON_DESTROY)
  fun onDestroy() {
    dialog?.dismiss()
    // Cleared so the dismissed dialog is not kept after destroy.
    dialog = null
  }
}

/*
 * Base for observers that register with their lifecycle owner when constructed and dismiss
 * whichever dialog is stored once that lifecycle is destroyed.
 */
package sns.androidx.appcompat.app

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Dismisses the [dialog] on the ON_DESTROY lifecycle event.
 */
abstract class DialogLifecycleObserver(
  protected val context: Context,
  private val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {
  init {
    lifecycleOwner.lifecycle.addObserver(this)
  }

  var dialog: Dialog? = null

  @Suppress("DEPRECATION")
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    dialog?.dismiss()
    // Dropping the reference makes a repeated destroy a no-op and stops holding the dialog.
    dialog = null
  }
}

/*
 * Builds activity PendingIntents with one fixed flag set: immutable, replacing the extras of a
 * matching existing one, and usable only once.
 */
package sns.android.app

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.os.BuildCompat
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

internal object PendingIntents {
  @Flags
  val FLAGS = PendingIntent.FLAG_IMMUTABLE or
    PendingIntent.FLAG_UPDATE_CURRENT or
    PendingIntent.FLAG_ONE_SHOT

  @JvmStatic
  fun getActivity(context: Context, requestCode: Int, intent: Intent): PendingIntent {
    @Suppress("DEPRECATION")
    BuildCompat.isAtLeastS()
    // A null options bundle means the activity starts with default launch options.
    return PendingIntent.getActivity(context, requestCode, intent, FLAGS, null)
  }

  @Retention(AnnotationRetention.SOURCE)
  @SuppressLint("InlinedApi")
  annotation class Flags
}

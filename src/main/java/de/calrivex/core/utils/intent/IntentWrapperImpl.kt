/*
 * Opens the system details screen for this app's own package.
 */
package de.calrivex.core.utils.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class IntentWrapperImpl(
	private val context: Context
) : IntentWrapper {

	override fun openAppSettings() {
		Intent(
			Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
		).apply {
			// Starting an activity from a context that is not an Activity requires a new task.
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			data = Uri.fromParts("package", context.packageName, null)
			context.startActivity(this)
		}
	}
}

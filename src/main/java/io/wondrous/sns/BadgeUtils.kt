package io.wondrous.sns

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri

/**
 * Helpers for the links and mails the library's screens send.
 */
object BadgeUtils {

    /**
     * Opens the mail app on a new mail built from a mailto: link; without a mail app nothing
     * happens.
     */
    @JvmStatic
    fun handleMailTo(uri: Uri, context: Context) {
        val mailTo = MailTo.parse(uri.toString())
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            .putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            .putExtra(Intent.EXTRA_TEXT, mailTo.body)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no mail app
        }
    }
}

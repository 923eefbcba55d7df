package io.wondrous.sns

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsBadgeTier

/**
 * Helpers for the links and mails the library's screens send.
 */
object BadgeUtils {

    /** The chat badge of a top gifter of the given tier; 0 without a tier. */
    @DrawableRes
    fun getTopGifterIconRes(tier: SnsBadgeTier): Int = when (tier) {
        SnsBadgeTier.TIER_NONE -> 0
        SnsBadgeTier.TIER_1 -> R.drawable.sns_ic_bc_vip_tier_1
        SnsBadgeTier.TIER_2 -> R.drawable.sns_ic_bc_vip_tier_2
        SnsBadgeTier.TIER_3 -> R.drawable.sns_ic_bc_vip_tier_3
        SnsBadgeTier.TIER_4 -> R.drawable.sns_ic_bc_vip_tier_4
    }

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

    /** The device's maker, model and Android version, for support mails. */
    @JvmStatic
    fun getDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

    /** The body of a feedback mail: the user's id, the app's name and version, and the device. */
    @JvmStatic
    fun buildFeedbackBody(context: Context, userId: String, appVersion: String, appName: String): String =
        context.getString(R.string.sns_feedback_email_body, userId, appName, appVersion, getDeviceInfo())

    /** Opens the mail app on a new mail to [to]; without a mail app nothing happens. */
    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        handleMailTo(Uri.parse("mailto:$to?subject=${Uri.encode(subject)}&body=${Uri.encode(body)}"), context)
    }
}

package io.wondrous.sns

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.okhttp.MaintenanceException
import de.renmezo.calrivex.R
import io.reactivex.functions.Consumer
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * A gift from [fragment] to [recipient] failed: the economy's maintenance notice, else a retry
 * message.
 */
class GiftErrorHandler(
    private val fragment: Fragment,
    private val recipient: SnsUserDetails
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        val message = if (error is MaintenanceException) R.string.sns_bouncer_maintenance else R.string.sns_try_again
        ToastUtils.show(fragment.context, message, Toast.LENGTH_SHORT)
    }
}

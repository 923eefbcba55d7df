package io.wondrous.sns.fragment

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the library's activities: hands every activity result on to [handleActivityResult].
 */
open class BaseFragmentActivity : AppCompatActivity() {

    /** Subscriptions that end with the activity. */
    @JvmField
    protected val disposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    /** Receives the results of activities this one started; nothing happens by default. */
    protected open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}

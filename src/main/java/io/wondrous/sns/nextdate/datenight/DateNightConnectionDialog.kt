/*
 * A dialog that shows a date-night connection as either searching or connected, with the other
 * user's name and photo. `show` packs the state into arguments, and `onViewCreated` reads them
 * back, fills the texts through `updateSearchState` and loads the photo with the injected
 * `imageLoader`. `updateSearchState` writes to views bound in `onViewCreated`, so it works only
 * after that point. The cancel button goes through `endNearbyConnection`, which asks for
 * confirmation only when a connected user's name is known.
 */
package io.wondrous.sns.nextdate.datenight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.FragmentInjector

class DateNightConnectionDialog : DateNightDialog<DateNightConnectionDialog>() {

    private var userName: String? = null
    private var searching = false
    private lateinit var dialogTitle: TextView
    private lateinit var dialogMessage: TextView

    lateinit var imageLoader: ImageLoader

    /**
     * Both the title and the message switch on `searching`. The message is formatted with the
     * stored `userName`, so the name has to be set before this runs.
     */
    fun updateSearchState(searching: Boolean) {
        this.searching = searching
        dialogTitle.setText(if (searching) {
            R.string.sns_date_night_searching_dialog_title
        } else {
            R.string.sns_date_night_connected_dialog_title
        })
        dialogMessage.text = getString(if (searching) {
            R.string.sns_date_night_searching_dialog_message
        } else {
            R.string.sns_date_night_connected_dialog_message
        }, userName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_date_night_connection_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogTitle = view.findViewById(R.id.sns_date_night_dialog_title)
        dialogMessage = view.findViewById(R.id.sns_date_night_dialog_message)

        val userPhoto = view.findViewById<ImageView>(R.id.sns_date_night_user_photo)
        arguments?.let { args ->
            userName = args.getString(ARG_USER_NAME, null)
            updateSearchState(args.getBoolean(ARG_IS_SEARCHING, false))
            args.getString(ARG_USER_PHOTO_URL, null).let {
                // A null or empty URL shows the default round avatar and makes no image request.
                if (it.isNullOrEmpty()) {
                    userPhoto.setImageResource(R.drawable.sns_empty_avatar_round)
                } else {
                    // This copies the default image options and only replaces the placeholder, so
                    // the avatar appears while the photo loads.
                    imageLoader.load(it, userPhoto, ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
                        placeholderResId = R.drawable.sns_empty_avatar_round
                    }))
                }
            }
        }
        view.findViewById<View>(R.id.sns_date_night_dialog_cancel_btn).setOnClickListener { endNearbyConnection() }
    }

    /**
     * `imageLoader` is read in `onViewCreated` whenever a photo URL is present, so this injector
     * must have assigned it by then.
     */
    override fun createInjector(): FragmentInjector<DateNightConnectionDialog> {
        return FragmentInjector { dialog ->
            dialog.imageLoader = dialog.snsComponent().get(ImageLoader::class.java)
        }
    }

    override fun endNearbyConnection() {
        // A confirmation is shown only when a name exists and the dialog is not searching. A null
        // name or a searching state falls through to the superclass behaviour, because `apply`
        // returns its non-null receiver and the elvis branch runs only when the chain is null.
        userName?.takeIf { !searching }?.apply {
            showCloseNearbyConfirmation(this)
        }
                ?: super.endNearbyConnection()
    }

    companion object {

        private const val ARG_IS_SEARCHING = "is_searching"
        private const val ARG_USER_PHOTO_URL = "user_photo"
        private const val ARG_USER_NAME = "user_name"

        const val TAG = "DateNightConnectionDialog"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, isSearching: Boolean, userName: String?, userPhotoUrl: String?) {
            val args = Bundle().apply {
                putBoolean(ARG_IS_SEARCHING, isSearching)
                putString(ARG_USER_PHOTO_URL, userPhotoUrl)
                putString(ARG_USER_NAME, userName)
            }
            DateNightConnectionDialog().apply {
                arguments = args
                setTargetFragment(targetFragment, R.id.sns_request_date_night_connection_dialog)
                show(fragmentManager, TAG)
            }
        }
    }
}

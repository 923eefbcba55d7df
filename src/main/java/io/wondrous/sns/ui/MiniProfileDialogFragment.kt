/*
 * Reads the viewer's roles and the target user from its arguments and asks the view model to load
 * the profile on a first creation. It fills the sheet from the arguments at once, then from each
 * loaded profile. Taps on follow and on the action button go back to the view model. Each profile
 * update refreshes the name, place, photo and follow label, and gives the action button flags
 * built from the roles: blockable and kickable for the streamer or a bouncer, reportable only when
 * a broadcast id is given.
 */
package io.wondrous.sns.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.miniprofile.BaseMiniProfileDialogFragment
import io.wondrous.sns.miniprofile.ProfileActionButton
import javax.inject.Inject

/**
 * The mini profile sheet of one user: photo, name and place, a follow button and the action the
 * viewer may take on the user (block or report). Made by [MiniProfileFactory] or a
 * MiniProfileManager; its arguments name the user, the broadcast it was opened from and the roles
 * of the viewer.
 */
class MiniProfileDialogFragment : BaseMiniProfileDialogFragment<MiniProfileDialogFragment>() {

    /**
     * Filled by snsComponent().inject in the injector.
     */
    @Inject lateinit var imageLoader: ImageLoader

    override fun createInjector() = FragmentInjector<MiniProfileDialogFragment> { snsComponent().inject(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Roles are read from the arguments on every creation, including after a restore.
        isStreamer = args.getBoolean(ARG_IS_STREAMER)
        isAdmin = args.getBoolean(ARG_IS_ADMIN)
        isBouncer = args.getBoolean(ARG_IS_BOUNCER)
        // load runs only on a first creation; while viewModel is null nothing is loaded.
        if (savedInstanceState == null) {
            viewModel?.load(requireNotNull(args.getString(ARG_USER_ID)), args.getString(ARG_BROADCAST_ID), args.getString(ARG_SOURCE))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_mini_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileImage = view.findViewById(R.id.sns_mini_profile_photo)
        val name = view.findViewById<TextView>(R.id.sns_mini_profile_name)
        val place = view.findViewById<TextView>(R.id.sns_mini_profile_place)
        val follow = view.findViewById<Button>(R.id.sns_mini_profile_follow)
        val action = view.findViewById<ProfileActionButton>(R.id.sns_mini_profile_action)
        // The name passed in shows until a loaded profile replaces it.
        name.text = requireArguments().getString(ARG_USER_NAME)
        // A missing showFollow argument counts as true, so only an explicit false hides the
        // button.
        follow.visibility = if (requireArguments().getBoolean(ARG_SHOW_FOLLOW, true)) View.VISIBLE else View.GONE
        // tappable once the loaded profile shows whether the viewer follows the user
        follow.isEnabled = false
        follow.setOnClickListener { viewModel?.toggleFollow() }
        action.listener = object : ProfileActionButton.OnProfileActionButtonClick {
            override fun onButtonClick(buttonType: ProfileActionButton.ButtonType) {
                when (buttonType) {
                    ProfileActionButton.ButtonType.BLOCK -> viewModel?.block()
                    ProfileActionButton.ButtonType.REPORT -> viewModel?.report()
                    // Both kick kinds remove the user, naming the viewer's role: bouncer if the
                    // viewer is one, else streamer. Other button types do nothing here.
                    ProfileActionButton.ButtonType.KICK, ProfileActionButton.ButtonType.ADMIN_KICK ->
                        viewModel?.removeUserFromStream(if (isBouncer) "bouncer" else "streamer")
                    else -> Unit
                }
            }
        }
        // Observed with the view's lifecycle, so updates stop once the view is destroyed and the
        // views captured here are not touched afterwards.
        viewModel?.miniProfile?.observe(viewLifecycleOwner, Observer { profile -> show(profile, name, place, follow, action) })
    }

    private fun show(profile: SnsMiniProfile, name: TextView, place: TextView, follow: Button, action: ProfileActionButton) {
        // Nothing is updated when getUserDetails gives null for this profile.
        val user = getUserDetails(profile) ?: return
        // Shows the full name, else the display name, else the first name.
        name.text = user.fullName ?: user.displayName ?: user.firstName
        // Null and empty parts are dropped; for example city Austin, an empty state and country US
        // give "Austin, US".
        place.text = listOfNotNull(user.city, user.state, user.country).filter { it.isNotEmpty() }.joinToString(", ")
        // The photo is skipped while profileImage is null.
        profileImage?.let { imageLoader.loadImage(user.avatarUrl, it, ImageLoader.ImageOptions.AVATAR) }
        follow.setText(if (profile.isFollowing) R.string.sns_following else R.string.sns_follow)
        follow.isEnabled = true
        // Compares the loaded user with the viewer id from the arguments, so the viewer's own
        // sheet is marked as self.
        val isSelf = user.networkUserId == requireArguments().getString(ARG_VIEWER_ID)
        // In a broadcast a viewer may report the user; its streamer and bouncers may block them.
        action.updateButton(
            isSelf = isSelf,
            isBlocked = false,
            isBouncer = isBouncer || isStreamer,
            isReportable = requireArguments().getString(ARG_BROADCAST_ID) != null,
            isBlockable = isStreamer || isBouncer,
            isKickable = isStreamer || isBouncer,
            adminConfigs = null,
            targetAdminConfigs = null,
            viewerUserId = requireArguments().getString(ARG_VIEWER_ID)
        )
    }

    /** Shows the sheet over [activity], unless one is already shown there. */
    fun show(activity: FragmentActivity?) {
        // Without an activity nothing is shown.
        val fragmentManager = activity?.supportFragmentManager ?: return
        // The check finds any fragment with this TAG, even a sheet shown for another user.
        if (fragmentManager.findFragmentByTag(TAG) == null) show(fragmentManager, TAG)
    }

    /** Shows the sheet over the activity of [fragment]. */
    fun show(fragment: Fragment) = show(fragment.activity)

    companion object {
        // Also the tag that show uses and checks for.
        const val TAG = "MiniProfileDialogFragment"
        // Argument keys shared with the code that builds this sheet's arguments.
        internal const val ARG_USER_ID = "MiniProfile:userId"
        internal const val ARG_USER_NAME = "MiniProfile:userName"
        internal const val ARG_SOURCE = "MiniProfile:source"
        internal const val ARG_BROADCAST_ID = "MiniProfile:broadcastId"
        internal const val ARG_VIEWER_ID = "MiniProfile:viewerId"
        internal const val ARG_IS_STREAMER = "MiniProfile:isStreamer"
        internal const val ARG_IS_ADMIN = "MiniProfile:isAdmin"
        internal const val ARG_IS_BOUNCER = "MiniProfile:isBouncer"
        internal const val ARG_SHOW_FOLLOW = "MiniProfile:showFollow"
    }
}

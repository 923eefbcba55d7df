/*
 * Shows a dialog that tells a viewer a streamer granted them experience points. onAttach reads the
 * four arguments from the fragment's Bundle, builds a ViewerGrantedXpViewModel through a local
 * factory, and fetches the image loader and tracker from the app component. onViewCreated then
 * observes each view model stream with viewLifecycleOwner and writes its values into one view. If
 * the profile fails to load, the error is tracked, a toast is shown and the dialog closes. Callers
 * must pass ARG_STREAMER_ID, because the factory throws without it.
 */
package io.wondrous.sns.levels.grantxp

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.ToastUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import com.meetme.util.androidx.lifecycle.observe
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.levels.progress.common.LevelProgressPointsFormatter
import io.wondrous.sns.levels.view.LevelBadgeView

class ViewerGrantedXpDialogFragment : SnsDialogFragment() {

    /**
     * Assigned in onAttach, as are the three fields below, so reading any of them before the
     * fragment is attached throws UninitializedPropertyAccessException.
     */
    @ViewModel
    lateinit var viewModel: ViewerGrantedXpViewModel

    lateinit var imageLoader: ImageLoader

    lateinit var pointsFormatter: LevelProgressPointsFormatter

    lateinit var tracker: SnsTracker

    companion object {
        /** The arguments: the streamer who granted the points, their level badge, the points and their colour. */
        const val ARG_STREAMER_ID = "streamer_id"
        const val ARG_LEVEL_BADGE = "level_badge"
        const val ARG_GRANTED_XP = "granted_xp"
        const val ARG_BG_COLOR = "bg_color"
    }

    /**
     * All four lateinit fields are assigned before super.onAttach is called, so every later
     * lifecycle callback sees them set.
     */
    override fun onAttach(context: Context) {
        val appComponent = Injector.get(context)
        // requireArguments throws IllegalStateException when no Bundle was set, so this dialog
        // must be created with arguments.
        val arguments = requireArguments()

        // The factory ignores modelClass and always builds a ViewerGrantedXpViewModel cast to T. A
        // missing streamer id throws NullPointerException through !!, a missing badge becomes "",
        // and missing points or colour read as the Bundle default 0.
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ViewerGrantedXpViewModel(
                arguments.getString(ARG_STREAMER_ID)!!,
                arguments.getString(ARG_LEVEL_BADGE).orEmpty(),
                arguments.getLong(ARG_GRANTED_XP),
                arguments.getInt(ARG_BG_COLOR),
                context.resources.displayMetrics.densityDpi,
                appComponent.get(SnsProfileRepository::class.java),
                appComponent.get(ConfigRepository::class.java),
            ) as T
        }

        val fragment = this
        // The view model is scoped to this fragment, so it is reused while it lives rather than
        // rebuilt on each attach.
        viewModel = ViewModelProvider(fragment, viewModelFactory)[ViewerGrantedXpViewModel::class.java]

        // The image loader and tracker are shared services taken from the app component.
        imageLoader = appComponent.get(ImageLoader::class.java)
        // Points are formatted with the sns_levels_xp_format string resource.
        pointsFormatter = LevelProgressPointsFormatter(context, R.string.sns_levels_xp_format)
        tracker = appComponent.get(SnsTracker::class.java)

        super.onAttach(context)
    }

    /**
     * The title bar is removed and the window made transparent, so the window adds no title or
     * background of its own around the inflated layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(R.layout.sns_viewer_granted_xp_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val confettiPictureIv = view.findViewById<ImageView>(R.id.sns_viewer_granted_xp_confetti_view)
        val streamerPictureIv = view.findViewById<ImageView>(R.id.sns_viewer_granted_xp_avatar_iv)
        val streamerNameTv = view.findViewById<TextView>(R.id.sns_viewer_granted_xp_name_tv)
        val topLevelBadgeIv = view.findViewById<LevelBadgeView>(R.id.sns_viewer_granted_xp_level_badge)
        val pointsTv = view.findViewById<TextView>(R.id.sns_viewer_granted_xp_points_tv)
        val pointsTvLineLeft = view.findViewById<View>(R.id.sns_viewer_granted_xp_points_line_left)
        val pointsTvLineRight = view.findViewById<View>(R.id.sns_viewer_granted_xp_points_line_right)

        // The OK button only closes the dialog; it changes no state.
        view.findViewById<View>(R.id.sns_viewer_granted_xp_ok_btn).setOnClickListener {
            dismiss()
        }

        // This URL comes from the levels config rather than the profile, so it can arrive before
        // or after the streamer data.
        viewModel.badgeUrl.observe(viewLifecycleOwner) {
            imageLoader.load(confettiPictureIv, it)
        }
        // Emits only when the profile has a non-empty avatar URL; otherwise the image view keeps
        // whatever the layout gives it.
        viewModel.profilePicture.observe(viewLifecycleOwner) {
            imageLoader.load(it, streamerPictureIv, ImageLoader.ImageOptions.AVATAR)
        }
        // A missing first name is shown as empty text.
        viewModel.streamerName.observe(viewLifecycleOwner) {
            streamerNameTv.text = it
        }
        // The badge string comes straight from the arguments and is "" when none was passed; the
        // badge view loads it.
        viewModel.levelBadge.observe(viewLifecycleOwner) {
            topLevelBadgeIv.loadImage(imageLoader, it)
        }
        viewModel.grantedXp.observe(viewLifecycleOwner) {
            pointsTv.text = pointsFormatter.formatPoints(it)
        }
        // One colour tints the points label's background and the two lines beside it. The label's
        // background in the layout must be a GradientDrawable, or the cast throws
        // ClassCastException.
        viewModel.bgColor.observe(viewLifecycleOwner) {
            (pointsTv.background as GradientDrawable).setColor(it)
            pointsTvLineLeft.setBackgroundColor(it)
            pointsTvLineRight.setBackgroundColor(it)
        }
        // Each profile failure is tracked, shown as a generic error toast, and then dismisses the
        // dialog.
        viewModel.profileErrors.observe(viewLifecycleOwner) {
            tracker.trackError(it)
            ToastUtils.show(R.string.sns_error_unexpected, requireContext())
            dismiss()
        }
    }
}

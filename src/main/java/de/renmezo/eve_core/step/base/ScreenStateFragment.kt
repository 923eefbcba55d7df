/*
 * Shows one step of a flow: the fragment reads a ScreenState parcel from its arguments,
 * getViewType maps its subtype to an integer view type, onCreateView inflates the layout for that
 * type, and onViewCreated passes the inflated root to bindState. For a voting result, the step's
 * view string picks the layout, and the runtime class of the inflated root then picks which
 * binding runs. Most screens bind themselves through their own methods. The three result screens
 * and the leaderboard are filled in here with texts, Glide images, adapters, the next button and
 * animations. The root view must be a ContentScreen: resume calls show, pause calls reset and
 * destroying the view calls hide.
 */
package de.renmezo.eve_core.step.base

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.renmezo.eve_core.step.box_freetext.FreetextScreen
import de.renmezo.eve_core.step.box_result.BounceStartListener
import de.renmezo.eve_core.step.box_result.DefaultResultScreen
import de.renmezo.eve_core.step.box_result.LeaderboardScreen
import de.renmezo.eve_core.step.box_result.PodestResultScreen
import de.renmezo.eve_core.step.box_voting.VotingScreen
import de.renmezo.eve_core.step.comment.ui.CommentScreen
import de.renmezo.eve_core.step.guessing.GuessingScreen
import de.renmezo.eve_core.step.info.InfoScreen
import de.renmezo.eve_core.step.lobby.LobbyScreen
import de.renmezo.eve_core.step.prepare.PrepareScreen
import de.renmezo.eve_core.step.raffle.RaffleScreen
import de.renmezo.eve_core.step.video_battle.VideoVotingScreen
import de.renmezo.eve_core.step.video_box.VideoBoxVotingResultScreen
import de.renmezo.eve_core.step.video_box.VideoBoxVotingScreen
import de.renmezo.eve_core.step.video_info.VideoInfoScreen
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.CandidateResultImageListener
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.eve_core.voting.ui.CandidateResultScreen
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.calrivex.R.id.dimension_background
import de.renmezo.calrivex.R.id.dimensions_list
import de.renmezo.calrivex.R.id.voting_background
import de.renmezo.calrivex.R.id.voting_button
import de.renmezo.calrivex.R.id.voting_candidate_name
import de.renmezo.calrivex.R.id.voting_candidate_percentage
import de.renmezo.calrivex.R.id.voting_crown
import de.renmezo.calrivex.R.id.voting_crown_middle
import de.renmezo.calrivex.R.id.voting_image
import de.renmezo.calrivex.R.id.voting_image_left
import de.renmezo.calrivex.R.id.voting_image_middle
import de.renmezo.calrivex.R.id.voting_image_right
import de.renmezo.calrivex.R.id.voting_label_right
import de.renmezo.calrivex.R.id.voting_name_left
import de.renmezo.calrivex.R.id.voting_name_middle
import de.renmezo.calrivex.R.id.voting_name_right
import de.renmezo.calrivex.R.id.voting_progress_right
import de.renmezo.calrivex.R.id.voting_subtitle
import de.renmezo.calrivex.R.id.voting_title
import de.renmezo.eve_core.model.Dimension

/**
 * Keeps no fields of its own; every callback reads the state from the arguments or casts the
 * current view, so the layout's root class must match the state type.
 */
class ScreenStateFragment : Fragment() {

    /**
     * Fails fast: requireArguments throws when no arguments were set, and the !! throws when no
     * ScreenState is stored under the key, so a misconfigured fragment never shows an empty view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val screen = requireArguments().getParcelable<ScreenState>(ARG_SCREEN)!!
        // getViewType only returns the sixteen constants matched below, so the else branch is
        // reached only if a new view type is added there without a layout here.
        val viewLayout = when (getViewType(screen)) {
            VIEW_TYPE_THANK_YOU -> R.layout.screen_thank_you
            VIEW_TYPE_VOTING -> R.layout.screen_voting
            VIEW_TYPE_CANDIDATE_RESULT -> R.layout.screen_candidate_result
            VIEW_TYPE_DEFAULT_RESULT -> R.layout.screen_default_result
            VIEW_TYPE_PODEST_RESULT -> R.layout.screen_podest_result
            VIEW_TYPE_VIDEO_VOTING -> R.layout.screen_video_voting
            VIEW_TYPE_PREPARE -> R.layout.screen_prepare
            VIEW_TYPE_COMMENT -> R.layout.screen_comment
            VIEW_TYPE_VIDEO_BOX_VOTING -> R.layout.screen_video_box_voting
            VIEW_TYPE_VIDEO_BOX_VOTING_RESULT -> R.layout.screen_video_box_voting_result
            VIEW_TYPE_VIDEO_INFO -> R.layout.screen_video_info
            VIEW_TYPE_GUESSING -> R.layout.screen_guessing
            VIEW_TYPE_RAFFLE -> R.layout.screen_raffle
            VIEW_TYPE_FREETEXT -> R.layout.screen_freetext
            VIEW_TYPE_LOBBY -> R.layout.screen_lobby
            VIEW_TYPE_LEADERBOARD -> R.layout.screen_leaderboard
            else -> throw IllegalArgumentException("Invalid view type: ${getViewType(screen)}")
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(viewLayout, container, false)
    }

    /**
     * The cast throws if the inflated root is not a ContentScreen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (view as ContentScreen).hide()
    }

    /**
     * Each pause resets the screen and each following resume calls show again, so a screen that
     * returns from the background goes through reset and then show.
     */
    override fun onPause() {
        super.onPause()
        (view as ContentScreen).reset()
    }

    override fun onResume() {
        super.onResume()
        (view as ContentScreen).show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Binding happens here, before onResume, so show runs on a view that already holds the state's
     * data; onCreateView has already thrown on a missing state, so the let normally always runs.
     */
    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        val screen = requireArguments().getParcelable<ScreenState>(ARG_SCREEN)
        screen?.let { bindState(itemView, it) }
    }

    companion object {

        /**
         * Argument key under which the ScreenState parcel must be stored before the fragment is
         * created.
         */
        private const val ARG_SCREEN = "state"

        /**
         * Internal identifiers that only select a layout in onCreateView; they must stay distinct
         * because that when matches on their values.
         */
        private const val VIEW_TYPE_VOTING = 1
        private const val VIEW_TYPE_CANDIDATE_RESULT = 2
        private const val VIEW_TYPE_THANK_YOU = 3
        private const val VIEW_TYPE_DEFAULT_RESULT = 4
        private const val VIEW_TYPE_PODEST_RESULT = 5
        private const val VIEW_TYPE_VIDEO_VOTING = 6
        private const val VIEW_TYPE_PREPARE = 7
        private const val VIEW_TYPE_COMMENT = 8
        private const val VIEW_TYPE_VIDEO_BOX_VOTING = 9
        private const val VIEW_TYPE_VIDEO_BOX_VOTING_RESULT = 10
        private const val VIEW_TYPE_VIDEO_INFO = 11
        private const val VIEW_TYPE_GUESSING = 12
        private const val VIEW_TYPE_RAFFLE = 13
        private const val VIEW_TYPE_FREETEXT = 14
        private const val VIEW_TYPE_LOBBY = 15
        private const val VIEW_TYPE_LEADERBOARD = 16

        /**
         * The when has no else, so it compiles only because it covers every ScreenState subtype,
         * and a new subtype needs a branch here. Voting results split on step.view: "featured"
         * gives CANDIDATE_RESULT (2), "podium" gives PODEST_RESULT (5), and any other value, null
         * included, gives DEFAULT_RESULT (4).
         */
        fun getViewType(screen: ScreenState): Int {
            return when (screen) {
                is ScreenState.VotingScreenState -> VIEW_TYPE_VOTING
                is ScreenState.InfoState -> VIEW_TYPE_THANK_YOU
                is ScreenState.VideoInfoState -> VIEW_TYPE_VIDEO_INFO
                is ScreenState.PrepareState -> VIEW_TYPE_PREPARE
                is ScreenState.GuessingScreenState -> VIEW_TYPE_GUESSING
                is ScreenState.RaffleState -> VIEW_TYPE_RAFFLE
                is ScreenState.VotingResultState -> when (screen.step.view) {
                    "featured" -> VIEW_TYPE_CANDIDATE_RESULT
                    "podium" -> VIEW_TYPE_PODEST_RESULT
                    else -> VIEW_TYPE_DEFAULT_RESULT
                }
                is ScreenState.BattleVideoVotingScreenState -> VIEW_TYPE_VIDEO_VOTING
                is ScreenState.VideoBoxVotingScreenState -> VIEW_TYPE_VIDEO_BOX_VOTING
                is ScreenState.CommentState -> VIEW_TYPE_COMMENT
                is ScreenState.VideoBoxesResultsState -> VIEW_TYPE_VIDEO_BOX_VOTING_RESULT
                is ScreenState.FreetextState -> VIEW_TYPE_FREETEXT
                is ScreenState.LobbyState -> VIEW_TYPE_LOBBY
                is ScreenState.LeaderboardState -> VIEW_TYPE_LEADERBOARD
            }
        }

        /**
         * Casts the view to the screen class expected for the state and fills it in. A layout
         * whose root class does not match the state throws ClassCastException. The voting result
         * branch instead tests the view's class, so it does nothing when the root is none of the
         * three result screens.
         */
        fun bindState(itemView: View, state: ScreenState) {
            when (state) {
                is ScreenState.PrepareState -> {
                    // No data is bound for this state; the cast only checks that the root is a
                    // PrepareScreen.
                    itemView as PrepareScreen
                }
                is ScreenState.RaffleState -> {
                    (itemView as RaffleScreen).render(state)
                }
                is ScreenState.GuessingScreenState -> {
                    (itemView as GuessingScreen).showState(state)
                }
                is ScreenState.InfoState -> {
                    // After this bare cast Kotlin smart-casts itemView, so the next line can call
                    // bind directly; the same pattern is used in the other delegating branches.
                    itemView as InfoScreen
                    itemView.bind(state)
                }
                is ScreenState.VideoInfoState -> {
                    itemView as VideoInfoScreen
                    itemView.render(state)
                }
                is ScreenState.VotingScreenState -> {
                    itemView as VotingScreen
                    itemView.bindState(state)
                }
                is ScreenState.VotingResultState -> {
                    when {
                        itemView is DefaultResultScreen -> {
                            // The subtitle is filled and made visible only when copy is non-empty;
                            // otherwise it keeps the visibility set by the layout.
                            itemView.findViewById<TextView>(voting_title).text = state.step.title
                            state.step.copy?.takeIf { it.isNotEmpty() }?.let {
                                itemView.findViewById<TextView>(voting_subtitle).apply {
                                    text = state.step.copy
                                    visibility = View.VISIBLE
                                }
                            }

                            // A new LinearLayoutManager is set on each bind, but the adapter
                            // belongs to the screen, so its data survives rebinding.
                            itemView.findViewById<RecyclerView>(dimensions_list).apply {
                                layoutManager = LinearLayoutManager(context)
                                adapter = itemView.resultAdapter
                            }

                            // Safe calls let layouts without a button pass silently; a missing cta
                            // gives an empty label, and the icon is set only when the cta has one.
                            itemView.findViewById<PrimaryButton>(voting_button)?.apply {
                                setText(state.step.cta?.label ?: "")
                            }
                            state.step.cta?.apply {
                                icon?.let {
                                    itemView.findViewById<PrimaryButton>(voting_button)?.setIcon(it)
                                }
                            }
                            // The click does nothing when findUiMediator finds no mediator for
                            // this view.
                            itemView.findViewById<PrimaryButton>(voting_button)?.setOnClickListener {
                                itemView.findUiMediator()?.goToNextScreen()
                            }

                            // The animation object is stored on the screen, so the hasStarted
                            // check keeps a second bind from replaying the button's slide-in.
                            val animation = itemView.slideInAnimation

                            if (!animation.hasStarted()) itemView.findViewById<PrimaryButton>(
                                voting_button
                            )?.startAnimation(animation)

                            itemView.resultAdapter.apply {
                                // Progress details are shown only when the unit is exactly
                                // "percentage".
                                showProgressDetails = state.step.unit == "percentage"
                                // A new ArrayList is handed over, so the adapter does not share
                                // the state's list; null dimensions give an empty list.
                                replaceDimensions(ArrayList(state.step.dimensions ?: emptyList()))
                            }
                        }
                        itemView is PodestResultScreen -> {
                            // The theme id feeds both the podium background colour and the divider
                            // colour of the list further down.
                            val themeId = findThemeId(itemView)

                            val dimensions = state.step.dimensions
                            itemView.findViewById<View>(voting_background).run {
                                val bgColorResId = itemView.designSystem.getTheme(
                                    themeId
                                ).styles.section.backgroundColor.highlighted.default
                                DesignSystem.applyBackground(
                                    this,
                                    bgColorResId
                                )
                            }

                            itemView.findViewById<TextView>(voting_title).text = state.step.title
                            itemView.findViewById<TextView>(voting_subtitle).text = state.step.copy

                            // The first dimension takes the middle podium place. Its picture loads
                            // only once its result is revealed, while its name is set below either
                            // way; apply returns the dimension itself, or null when there is none.
                            val dimensionsSafe = dimensions?.firstOrNull()?.apply {
                                if (result?.revealed == true) {
                                    itemView.findViewById<ImageView>(voting_image_middle).run {
                                        image?.url?.let {
                                            // The profile suffix is appended to the image URL, and
                                            // circleCrop shows the picture as a circle.
                                            Glide.with(context).load("$it/profile:original")
                                                .circleCrop()
                                                .into(this)
                                        }
                                    }
                                }
                            }

                            itemView.findViewById<TextView>(voting_name_middle).apply {
                                dimensionsSafe?.label?.let { text = it }
                            }

                            // The crown view is stored on the screen because the bounce animation
                            // at the end of this branch reads it back through itemView.imageView.
                            itemView.findViewById<ImageView>(voting_crown_middle).run {
                                itemView.imageView = this
                                Glide.with(context).load(state.step.spotlightDecoration?.url)
                                    .into(this)
                            }
                            // The second dimension takes the left place; its name is set here and
                            // its picture further down, both only when that dimension exists.
                            itemView.findViewById<TextView>(voting_name_left).apply {
                                dimensions?.getOrNull(1)?.label?.let { text = it }
                            }

                            // The third dimension takes the right place. With fewer than three
                            // dimensions, for example two, getOrNull(2) is null and the right
                            // name, image, progress bar and label are all set to GONE; otherwise
                            // they are all VISIBLE again.
                            val dimension = dimensions?.getOrNull(2)

                            itemView.findViewById<TextView>(voting_name_right).run {
                                val visibility = if (dimension == null) View.GONE else View.VISIBLE
                                this.visibility = visibility
                                itemView.findViewById<ImageView>(voting_image_right).visibility =
                                    visibility
                                itemView.findViewById<ProgressBar>(voting_progress_right).visibility =
                                    visibility
                                itemView.findViewById<TextView>(voting_label_right).visibility =
                                    visibility


                                // The name changes only when a label is present, so a null label
                                // leaves the previous text in place.
                                dimension?.label?.let { text = it }
                                dimension?.image?.url?.let {
                                    itemView.findViewById<ImageView>(voting_image_right)
                                        .run { Glide.with(context).load("$it/profile:original").circleCrop().into(this) }
                                }

                            }


                            itemView.findViewById<ImageView>(voting_image_left).run {
                                dimensions?.getOrNull(1)?.image?.url?.let {
                                    Glide.with(context).load("$it/profile:original").circleCrop().into(this)
                                }
                            }

                            // The spacing decoration of 27 dp in the theme's surface colour is
                            // added only while the list has none, so repeated binds do not stack
                            // extra space.
                            itemView.findViewById<RecyclerView>(dimensions_list).apply {
                                layoutManager = LinearLayoutManager(context)
                                adapter = itemView.candidateAdapter
                                if (itemDecorationCount == 0) {
                                    val space = dpToPx(27, itemView.context).toInt()
                                    val color =
                                        DesignSystem.resolveColor(itemView.designSystem, 
                                            itemView.designSystem.getTheme(
                                                themeId
                                            ).colors.surface.base.v100
                                        )
                                    addItemDecoration(
                                        VerticalSpaceItemDecoration(
                                            space,
                                            color
                                        )
                                    )
                                }
                            }

                            // The elvis binds tighter than <=, so this reads (size ?: 0) <= 3.
                            // With three or fewer dimensions, or none at all, the list below the
                            // podium stays empty and its background is hidden; with five, two rows
                            // remain and the background stays. It is never made visible again
                            // here.
                            if (dimensions?.size ?: 0 <= 3) itemView.findViewById<View>(
                                dimension_background
                            ).visibility = View.GONE

                            itemView.findViewById<PrimaryButton>(voting_button)?.apply {
                                setText(state.step.cta?.label ?: "")
                            }
                            state.step.cta?.apply {
                                icon?.let {
                                    itemView.findViewById<PrimaryButton>(voting_button)?.setIcon(it)
                                }
                            }

                            itemView.findViewById<PrimaryButton>(voting_button)?.setOnClickListener {
                                itemView.findUiMediator()?.goToNextScreen()
                            }
                            val animation = itemView.slideInAnimation

                            if (!animation.hasStarted()) itemView.findViewById<PrimaryButton>(
                                voting_button
                            )?.startAnimation(animation)

                            // the first three dimensions are on the podium, the list shows the rest
                            val remaining = dimensions?.drop(3) ?: emptyList()
                            // The adapter's list is changed in place, and each change is followed
                            // by a full refresh so the RecyclerView never reads a list it was not
                            // told about.
                            itemView.candidateAdapter.apply {
                                this.dimensions.clear()
                                notifyDataSetChanged()
                                this.dimensions.addAll(remaining)
                                notifyDataSetChanged()
                            }

                            // Set at the crown lookup earlier in this same call, so the !! cannot
                            // fail here.
                            val imageView = itemView.imageView!!
                            var anim = itemView.bounceAnimator
                            // The animator is created only when the screen has none stored yet, so
                            // the crown bounces once per screen instance and later binds do not
                            // replay it.
                            if (anim == null && anim?.isRunning != true) {
                                // Drops the crown from 160 px above its place to rest with a
                                // bounce, after a 400 ms delay and over 1300 ms.
                                anim = ObjectAnimator.ofFloat(imageView, "translationY", -160f, 0f)
                                    .apply {
                                        interpolator = BounceInterpolator()
                                        startDelay = 400
                                        duration = 1300
                                        repeatCount = 0
                                        addListener(BounceStartListener(imageView))
                                    }
                                itemView.bounceAnimator = anim

                                anim.start()

                                // The fade-in uses the same 400 ms delay, so the crown becomes
                                // visible as it starts to fall; this animator is not stored.
                                ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).apply {
                                    duration = 300
                                    startDelay = 400
                                    this.interpolator = AccelerateInterpolator()
                                }.start()
                            }
                        }
                        // Unlike the other result screens, the button is looked up without a safe
                        // call here, so this layout must contain voting_button.
                        itemView is CandidateResultScreen -> {
                            itemView.findViewById<TextView>(voting_title).text = state.step.title
                            itemView.findViewById<TextView>(voting_subtitle).text = state.step.copy
                            itemView.findViewById<PrimaryButton>(voting_button).apply {
                                setText(state.step.cta?.label ?: "")
                            }
                            state.step.cta?.apply {
                                icon?.let {
                                    itemView.findViewById<PrimaryButton>(voting_button).setIcon(it)
                                }
                            }

                            // The first dimension is the featured one. Its picture and the crown
                            // appear only when its result is revealed; its name, its percentage
                            // label and the list of the others are set in every case.
                            state.step.dimensions?.firstOrNull()?.let {
                                if (it.result?.revealed == true) {
                                    it.image?.url?.let { url ->
                                        Glide.with(itemView.context)
                                            .load("$url/profile:original?w=528")
                                            .circleCrop()
                                            .listener(CandidateResultImageListener(itemView))
                                            .into(itemView.findViewById<ImageView>(voting_image))
                                    }

                                    itemView.findViewById<ImageView>(voting_crown).run {
                                        Glide.with(context).load(state.step.spotlightDecoration?.url)
                                            .into(this)
                                    }
                                }

                                val themeId = findThemeId(itemView)

                                // Name colour and typography come from the theme resolved for this
                                // view, using the page text colour at high emphasis and the level
                                // 4 small headline style.
                                itemView.findViewById<TextView>(voting_candidate_name).apply {
                                    text = it.label
                                    DesignSystem.setTextColor(
                                        this,
                                        itemView.designSystem.getTheme(themeId).styles.page.textColor.default,
                                        itemView.designSystem.getTheme(themeId).emphasis.high
                                    )
                                    DesignSystem.applyTypography(
                                        this,
                                        itemView.designSystem.getTheme(themeId).styles.headline.small?.level4
                                    )
                                }
                                itemView.findViewById<TextView>(voting_candidate_percentage).run {
                                    text = it.result?.label
                                }
                                // the featured candidate is shown on top, the list shows the rest
                                val remaining = state.step.dimensions.drop(1)
                                // Same in-place update as on the podium: clear, refresh, add the
                                // rest, refresh again.
                                itemView.adapter.apply {
                                    this.dimensions.clear()
                                    notifyDataSetChanged()
                                    this.dimensions.addAll(remaining)
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                is ScreenState.BattleVideoVotingScreenState -> {
                    itemView as VideoVotingScreen
                    itemView.bindState(state)
                }
                is ScreenState.VideoBoxVotingScreenState -> {
                    itemView as VideoBoxVotingScreen
                    itemView.init(state)
                }
                is ScreenState.VideoBoxesResultsState -> {
                    itemView as VideoBoxVotingResultScreen
                    itemView.bindState(state)
                }
                is ScreenState.CommentState -> {
                    (itemView as CommentScreen).render(state)
                }
                is ScreenState.FreetextState -> {
                    itemView as FreetextScreen
                    itemView.bindState(state)
                }
                is ScreenState.LobbyState -> {
                    itemView as LobbyScreen
                    itemView.bindState(state)
                }
                is ScreenState.LeaderboardState -> {
                    itemView as LeaderboardScreen
                    // Title and subtitle follow the same rules as the default result screen.
                    itemView.findViewById<TextView>(voting_title).text = state.step.title
                    state.step.copy?.takeIf { it.isNotEmpty() }?.let {
                        itemView.findViewById<TextView>(voting_subtitle).apply {
                            text = state.step.copy
                            visibility = View.VISIBLE
                        }
                    }

                    itemView.findViewById<RecyclerView>(dimensions_list).apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = itemView.resultAdapter
                        // hasBadge is passed into the decoration as its negation, but the
                        // decoration is created only on the first bind, so a badge that appears or
                        // disappears later does not change it.
                        val hasBadge = state.step.badgeImage != null

                        if (itemDecorationCount == 0) {
                            val space = dpToPx(27, itemView.context).toInt()
                            val themeId = findThemeId(itemView)
                            val color = itemView.designSystem.getTheme(themeId).colors.surface.base.v100
                            addItemDecoration(VerticalSpaceItemDecoration(space, DesignSystem.resolveColor(itemView.designSystem, color), !hasBadge))
                        }
                    }

                    itemView.resultAdapter.apply {
                        // The badge URL is null when the step has no badge image; progress details
                        // are always off for the leaderboard.
                        badgeImage = state.step.badgeImage?.url
                        showProgressDetails = false
                        val list = state.step.dimensions
                        val user = state.step.userDimension
                        // The user's dimension is marked with isUser, which changes the object
                        // held by the state, and is placed before the others; user U with list [A,
                        // B] gives [U, A, B]. No de-duplication is done, so if U is also in the
                        // list it appears twice.
                        if (user != null) {
                            // the user's own entry is listed first
                            user.isUser = true
                            val newList = ArrayList<Dimension>().apply {
                                add(user)
                                list?.let { addAll(it) }
                            }
                            replaceDimensions(newList)
                        } else {
                            // Without a user entry the list is copied as is, or is empty when
                            // there are no dimensions.
                            replaceDimensions(ArrayList(list ?: emptyList()))
                        }
                    }

                }
            }
        }
    }
}

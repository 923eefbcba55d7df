/*
 * Shows the raffle step of the voting flow from a ScreenState.RaffleState passed to render. Each
 * render styles the views from the theme found for this view, fills images, texts and legal links
 * from the step, and wires the buttons. Agreeing sends a raffle vote through the mediator's voting
 * client and shows the result in a toast, while cancelling moves on to the next screen. The last
 * rendered state is kept so that an equal state is not drawn again.
 */
package de.renmezo.eve_core.step.raffle

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.component.ToastView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import timber.log.Timber
import de.renmezo.eve_core.model.RaffleProvider

/**
 * RaffleScreen - View based implementation of a Raffle Screen
 * Implements [ContentScreen]
 * Renders [ScreenState.RaffleState] props
 * Renders with DesignSystem
 */
internal class RaffleScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {
    private val bigImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_big_image) }
    private val decorationImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_decoration_image) }
    private val title: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val copy: TextView by lazy { findViewById<TextView>(R.id.tv_copy) }
    private val raffleProviderImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_raffle_provider) }
    private val legalText: TextView by lazy { findViewById<TextView>(R.id.tv_legal_text) }
    private val legalLinksContainer: ViewGroup by lazy { findViewById<ViewGroup>(R.id.legal_link_container) }
    private val agreeBtn: PrimaryButton by lazy { findViewById<PrimaryButton>(R.id.btn_agree) }
    private val cancelBtn: MaterialButton by lazy { findViewById<MaterialButton>(R.id.btn_cancel) }
    private val votingOverlay by lazy { findViewById<View>(R.id.voting_overlay) }
    private var raffleState: ScreenState.RaffleState? = null
    /**
     * This is looked up from the root view rather than from this layout, so the toast can sit
     * elsewhere in the window's view tree.
     */
    private val toast: ToastView by lazy {
        rootView.findViewById<ToastView>(R.id.toast)
    }

    // --- DesignSystem Handling
    private val designSystem: DesignSystem = DesignSystem.instance!!

    /**
     * This is loaded once per instance, and render starts it only while it has not started, so
     * later renders do not replay it.
     */
    private val slideInAnimation: Animation =
        AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)

    // --- Lifecycle methods

    override fun show() {
        // do nothing
    }

    override fun hide() {
        // do nothing
    }

    override fun reset() {
        // do nothing
    }

    // --- Rendering methods

    /**
     * renders Raffle screen based on [RaffleState]
     * stores supplied [RaffleState] as [raffleState] for later checks
     */
    internal fun render(state: ScreenState.RaffleState) {
        // The comparison uses equals, so repeating the last rendered state leaves every view and
        // listener as it is.
        if (raffleState == state) {
            Timber.e("Skip update.")
            return
        }

        // The theme id is looked up in the view tree on each render, and every style below is read
        // from that theme.
        val themeId = findThemeId()
        val styles = designSystem.getTheme(themeId).styles
        val emphasis = designSystem.getTheme(themeId).emphasis

        // background
        DesignSystem.applyBackground(this, styles.modal.backgroundColor.default)

        // title
        DesignSystem.setTextColor(
            title,
            styles.modal.textColor.default, emphasis.full
        )
        DesignSystem.applyTypography(title, styles.headline.small?.level4)

        // copy
        DesignSystem.setTextColor(
            copy,
            styles.modal.textColor.default, emphasis.high
        )
        DesignSystem.applyTypography(copy, styles.bodytext.small)

        // legal text
        DesignSystem.setTextColor(
            legalText,
            styles.modal.textColor.default, emphasis.medium
        )
        DesignSystem.applyTypography(legalText, styles.bodytext.tiny)

        // cancel button
        DesignSystem.applyBackground(
            cancelBtn,
            designSystem.getTheme(themeId).styles.button.backgroundColor.subtle.default
        )
        DesignSystem.setTextColor(
            cancelBtn,
            designSystem.getTheme(themeId).styles.button.textColor.subtle.default,
            designSystem.getTheme(themeId).emphasis.full
        )
        // Label typography is optional in the theme, so when labeltext or its medium style is
        // absent the cancel button keeps its current typography.
        designSystem.getTheme(themeId).styles.labeltext?.medium?.let { medium ->
            DesignSystem.applyTypography(cancelBtn, medium)
        }

        // voting overlay
        DesignSystem.applyBackground(
            votingOverlay,
            designSystem.getTheme(themeId).colors.gradients.overlay.fadeout
        )
        votingOverlay.visibility = View.VISIBLE

        // The image is hidden first and switched on again only when the state has an image.
        bigImage.visibility = View.GONE
        // The image URL gets a suffix added, so a url value u is loaded as u/profile:original.
        state.step.image?.let { image ->
            bigImage.visibility = View.VISIBLE
            Glide.with(context)
                .load("${image.url}/profile:original")
                .into(bigImage)
        }

        val step = state.step

        // The decoration image is shown and loaded only when the layout, the spotlightDecoration
        // and its url are all non-null.
        step.layout?.let {
            it.spotlightDecoration?.let { spotlightDecoration ->
                spotlightDecoration.url?.let { url ->
                    decorationImage.visibility = View.VISIBLE
                    Glide.with(context)
                        .load("$url/profile:original")
                        .into(decorationImage)
                }
            }
        }

        title.text = step.title
        copy.text = step.copy

        legalText.text = step.legalText

        // Without a cta label, the agree button keeps its previous text and click listener.
        step.cta.label?.let { label ->
            agreeBtn.setText(label)
            agreeBtn.setOnClickListener {
                val mediator = findUiMediator(this)
                mediator?.votingClient?.let { votingClient ->
                    if (!votingClient.paused) {
                        // The group id comes from the client's own interaction id, while the
                        // interaction id comes from the step captured when this listener was set.
                        val groupId = votingClient.interactionId.id
                        val interactionId = state.step.interactionId
                        votingClient.api.onVoteRaffle(
                            groupId,
                            interactionId
                        ) { result ->
                            // deliver the vote result on the UI thread
                            post {
                                toast.showResult(result)
                            }
                        }
                    }
                }
            }
        }

        // Each render replaces the cancel listener, which advances the flow through the mediator
        // when one is found.
        step.ctaCancel.let { cta ->
            cancelBtn.setText(cta.label)
            cancelBtn.setOnClickListener {
                findUiMediator(this)?.goToNextScreen()
            }
        }
        // A non-null list rebuilds the link views from scratch, while a null list leaves the
        // earlier link views in place.
        step.legalLinks?.let { links ->
            legalLinksContainer.removeAllViews()
            links.forEach { link ->
                val v = LegalLinkView(context)
                v.setLink(link)
                legalLinksContainer.addView(v)
            }
        }

        // The provider image shows only when the step's raffleProvider string equals the name of
        // RaffleProvider.ga.
        if (step.raffleProvider == RaffleProvider.ga.name) {
            raffleProviderImage.visibility = View.VISIBLE
        } else {
            raffleProviderImage.visibility = View.GONE
        }

        if (!slideInAnimation.hasStarted()) {
            agreeBtn.startAnimation(slideInAnimation)
        }
        // This is stored after all the views are updated, so the check at the top compares against
        // a fully rendered state.
        this.raffleState = state
    }
}

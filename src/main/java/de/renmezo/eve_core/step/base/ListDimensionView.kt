/*
 * Shows dimensions as styled buttons in a vertical RecyclerView and tracks which ones the user
 * picks. onFinishInflate reads the theme, and onAttachedToWindow uses it to build the button
 * design token, fill the adapter and create a VotingClickInteractor. Each click then runs through
 * the interactor, the tracker, a restyle of visible rows and clickListener.
 */
package de.renmezo.eve_core.step.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.tracking.VotingTracker
import de.renmezo.eve_core.ui.component.DimensionButtonDesignToken
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.VotingClickInteractor
import de.renmezo.eve_core.voting.ui.DimensionsAdapter
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.AllowedVotesJson
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.ThemeId

class ListDimensionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseDimensionView {

    /**
     * Lazy so the lookup runs only after the layout's children exist, not during construction.
     */
    private val listProvider = lazy { findViewById<RecyclerView>(R.id.dimensions_list) }
    private val designSystem = DesignSystem.instance!!
    /**
     * The interactor updates the selection first, so tracking and restyling both see the new
     * selection.
     */
    private val adapter = DimensionsAdapter(ArrayList()) {
        votingInteractor?.onDimensionClicked(it)
        VotingTracker.trackInteractionOptionClick(votingInteractor?.getSelectedDimensions() ?: emptyList())
        refreshSelection()
        clickListener(it)
    }

    lateinit var clickListener: (dimension: Dimension) -> Unit
    var votingInteractor: VotingClickInteractor? = null
    var dimensions: List<Dimension>? = null
    var theme = ThemeId.DEFAULT
    private val list by listProvider

    private fun refreshSelection() {
        val dimensions = dimensions ?: return
        val list = list ?: return
        val selected = votingInteractor?.getSelectedDimensions() ?: emptyList()
        // A button counts as selected when any selected dimension's id equals its row's tag. It
        // counts as correct when the dimension at that index has result.designated true.
        dimensions.forEachIndexed { i, it ->
            val correct =  it.result?.designated == true
            // Only rows with a bound view holder are restyled; off-screen rows are skipped.
            val viewHolder = list.findViewHolderForAdapterPosition(i) ?: return@forEachIndexed
            (viewHolder as DimensionsAdapter.ViewHolder).button.applyStyle(selected.any { it.id == viewHolder.itemView.tag }, correct)
        }
    }

    /**
     * Only stores the list and restyles visible rows; the adapter's rows are filled in
     * onAttachedToWindow.
     */
    override fun showDimensions(dimensions: List<Dimension>) {
        this.dimensions = dimensions
        refreshSelection()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val buttonDesignToken = DimensionButtonDesignToken(
            defaultBackground = designSystem.getTheme(theme).styles.teaser.backgroundColor.default.default,
            selectedBackground = designSystem.getTheme(theme).colors.selected.base.default,
            correctAnswerBackground = designSystem.getTheme(theme).colors.validated.base.v900,
            defaultTypography = designSystem.getTheme(theme).styles.headline.small?.level6,
            selectedTypography = designSystem.getTheme(theme).styles.headline.small?.level6,
            height = dpToPx(56, context).toInt()
        )
        adapter.designToken = buttonDesignToken
        list?.apply {
            layoutManager = VerticalLinearLayoutManager(context)
            // dimensions must be set before attach, or this throws; the copy is shared by the
            // adapter, the new interactor and this view.
            val localDimensions = ArrayList(dimensions!!)
            this@ListDimensionView.adapter.replaceDimensions(localDimensions)
            // A new interactor is created on every attach, so selections held by a previous one
            // are not carried over.
            votingInteractor = VotingClickInteractor(localDimensions, AllowedVotesJson(0, 1))
            this@ListDimensionView.dimensions = localDimensions
            this.adapter = this@ListDimensionView.adapter
            // The guard keeps repeated attaches from stacking another spacing decoration.
            if (itemDecorationCount == 0) {
                val h = resources.getDimension(R.dimen.voting_screen_divider_height).toInt()
                addItemDecoration(VerticalSpaceItemDecoration(h))
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        theme = findThemeId()
    }

}

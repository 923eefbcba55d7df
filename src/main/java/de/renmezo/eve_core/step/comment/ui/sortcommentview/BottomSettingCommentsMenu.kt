/*
 * A bottom sheet that lists categories as tappable rows and passes the id of a newly chosen one to
 * the caller's callback before closing. onCreateView inflates the layout. onViewCreated then
 * styles the title and the rounded container from the theme and adds one CommentItemView per
 * category. The active category's id is remembered so that tapping it again does nothing. The
 * views are looked up lazily through requireView, so they must not be touched before the view
 * exists.
 */
package de.renmezo.eve_core.step.comment.ui.sortcommentview

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.renmezo.eve_core.ui.component.BaseExpandedBottomSheetDialog
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.CategoryJson

/**
 * Both parameters have defaults, an empty list and a no-op callback, so a menu built without
 * arguments shows no rows.
 */
class BottomSettingCommentsMenu(private val items: List<CategoryJson> = emptyList(),
                                private val clickCallback: (id: String) -> Unit = {}
) : BaseExpandedBottomSheetDialog() {
    private val containerItems: ViewGroup by lazy { requireView().findViewById<ViewGroup>(R.id.container_items) }
    private val container: ViewGroup by lazy { requireView().findViewById<ViewGroup>(R.id.container) }
    private val title: TextView by lazy { requireView().findViewById<TextView>(R.id.title) }
    private val designSystem = DesignSystem.instance!!

    override fun getTheme() = R.style.TransparentBottomSheetDialogTheme
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.comments_setting_menu, container)
    }

    // Set to the id of the last category with isActive true; a tap on any other id fires the
    // callback.
    private var selectedId = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is not kept when the screen is recreated, so a restored menu closes.
        if (savedInstanceState != null) return dismiss()
        val themeObj = designSystem.getTheme(requireView().findThemeId())
        // The top corners are rounded by 24dp and the bottom corners are square, so the sheet
        // reads as attached to the screen edge.
        val radius = dpToPx(24, requireContext())
        val bottomRadius = dpToPx(0, requireContext())
        DesignSystem.applyTypography(title, themeObj.styles.headline.small?.level6)
        DesignSystem.setTextColor(title, themeObj.styles.modal.textColor.default, themeObj.emphasis.high)

        container.background = GradientDrawable().apply {
            // GradientDrawable takes x/y radius pairs in top-left, top-right, bottom-right,
            // bottom-left order, so the first four values round the top and the last four flatten
            // the bottom.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, bottomRadius, bottomRadius, bottomRadius, bottomRadius)
            setColor(DesignSystem.resolveColor(designSystem, themeObj.styles.modal.backgroundColor.default))
        }

        val list = mutableListOf<CommentItemView>()

        // Clears rows left from an earlier creation of the view, so a rebuilt view does not show
        // duplicates.
        containerItems.removeAllViews()
        // If several categories are active, the last one in the list becomes the selection.
        items.forEach { categoryJson ->
            if (categoryJson.isActive == true) {
                selectedId = categoryJson.id
            }
            val item = CommentItemView(requireContext())
            item.bind(categoryJson) { id ->
                if (selectedId != id) {
                    selectedId = id
                    clickCallback(selectedId)
                    dismiss()
                }
            }
            list.add(item)
            containerItems.addView(item)
        }
    }

    companion object
}

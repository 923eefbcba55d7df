/*
 * Shows a bottom sheet for one comment with a report-or-delete entry and a share entry. The caller
 * passes isOwned and the delete and report lambdas. onViewCreated styles both entries from the
 * current design-system theme, rounds the sheet's top corners and wires the first entry to the
 * lambda that isOwned selects. The views are looked up lazily from the inflated layout, so they
 * can only be used after onCreateView has run.
 */
package de.renmezo.eve_core.step.comment.ui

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

internal class BottomCommentMenu(val isOwned: Boolean = false, val delete: () -> Unit = {}, val report: () -> Unit = {}) : BaseExpandedBottomSheetDialog() {

  // The !! makes building the dialog throw a NullPointerException if the DesignSystem instance has
  // not been set yet.
  private val designSystem = DesignSystem.instance!!

  // This is resolved on first access and then cached. requireView throws an IllegalStateException
  // if it is touched before the view exists.
  private val reportOrDeleteView: TextView by lazy {
    requireView().findViewById<TextView>(R.id.tv_report_or_delete)
  }

  private val shareView: TextView by lazy {
    requireView().findViewById<TextView>(R.id.tv_share)
  }

  private val container: ViewGroup by lazy {
    requireView().findViewById<ViewGroup>(com.instabug.all.R.id.container)
  }

  override fun getTheme(): Int = R.style.TransparentBottomSheetDialogTheme

  override fun onCreateView(
    inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?
  ): View? {
    return inflater.inflate(R.layout.comment_bottom_dialog, parent)
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    // The callbacks are not kept when the screen is recreated, so a restored menu closes.
    if (bundle != null) return dismiss()

    // The theme is chosen by the id that findThemeId reads from this dialog's view hierarchy.
    val theme = designSystem.getTheme(this@BottomCommentMenu.requireView().findThemeId())

    container.background =
        GradientDrawable().apply {
          // This is 24 dp converted to pixels for the current screen density, so the rounding
          // looks the same on every display.
          val cornerRadius = dpToPx(24, requireContext())
          val zeroRadius = dpToPx(0, requireContext())
          // GradientDrawable reads eight values as x,y pairs for the top-left, top-right,
          // bottom-right and bottom-left corners. The first four values round only the top two
          // corners, and the bottom stays square against the screen edge.
          cornerRadii =
              floatArrayOf(
                  cornerRadius,
                  cornerRadius,
                  cornerRadius,
                  cornerRadius,
                  zeroRadius,
                  zeroRadius,
                  zeroRadius,
                  zeroRadius)
          setColor(DesignSystem.resolveColor(designSystem, theme.styles.modal.backgroundColor.default))
        }

    reportOrDeleteView.apply {
      DesignSystem.applyTypography(this, theme.styles.labeltext?.medium)
      DesignSystem.setTextColor(this, theme.styles.modal.textColor.default, theme.emphasis.full)
      // isOwned picks both the label and the callback, so an owner sees Delete and anyone else
      // sees Report.
      text = if (isOwned) getString(R.string.menu_item_delete) else getString(R.string.menu_item_report)
      setOnClickListener {
        if (isOwned) delete() else report()
      }
    }
    shareView.apply {
      DesignSystem.applyTypography(this, theme.styles.labeltext?.medium)
      DesignSystem.setTextColor(this, theme.styles.modal.textColor.default, theme.emphasis.full)
    }
  }

  companion object
}

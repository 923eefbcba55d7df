/*
 * Builds and shows a themed two-button dialog from a custom layout. showDialog inflates the layout
 * and fills in the title, description, buttons and an optional hint. It styles each of these with
 * colour, emphasis and typography from the DesignSystem theme that the ThemeId selects. Both
 * buttons run their listener and then dismiss the dialog. showDialogFromResources resolves string
 * resource ids and forwards them to showDialog, keeping its defaults of no hint and cancellable.
 */
package de.renmezo.eve_core.ui.util

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.ThemeId

object DialogUtil{
    fun showDialog(
        context:Context, theme: ThemeId,
        title:String,
        message:String,
        posMessage:String,
        posCallback:View.OnClickListener,
        negMessage:String,
        negativeButtonListener:View.OnClickListener? = null,
        hint:String? = null,
        cancellable:Boolean = true

    ) {
        // DesignSystem.instance must be set before this call; if it is null, the !! throws
        // NullPointerException before anything is shown.
        val designSystem = DesignSystem.instance!!
        // The dialog is created before its view is set, so the button listeners below can capture
        // it and dismiss it.
        val dialog = AlertDialog.Builder(context).create()

        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent; the dialog takes it as its view through setView below.
        val contentView = inflater.inflate(R.layout.dialog, null)

        val titleView =
            contentView.findViewById<TextView>(R.id.title)
        titleView.text = title

        DesignSystem.setTextColor(
            titleView,
            designSystem.getTheme(theme).styles.modal.textColor.default,
            designSystem.getTheme(theme).emphasis.full
        )
        // Typography is optional in the theme: if the small headline or its level6 is null, the
        // title keeps the text style from the layout.
        designSystem.getTheme(theme).styles.headline.small?.level6?.let { DesignSystem.applyTypography(titleView, it) }

        val descriptionView = contentView.findViewById<TextView>(R.id.description)
        descriptionView.text = message
        DesignSystem.setTextColor(
            descriptionView,
            designSystem.getTheme(theme).styles.modal.textColor.default,
            designSystem.getTheme(theme).emphasis.high
        )
        designSystem.getTheme(theme).styles.bodytext.small?.let { DesignSystem.applyTypography(descriptionView, it) }

        val positiveButton = contentView.findViewById<Button>(R.id.positive_button)
        // The caller's listener runs first and the dialog is then dismissed in every case, so
        // posCallback need not close it.
        positiveButton.setOnClickListener {
            posCallback.onClick(it)
            dialog.dismiss()
        }
        positiveButton.text = posMessage
        DesignSystem.applyBackground(
            positiveButton, designSystem.getTheme(theme).styles.button.backgroundColor.prominent.default
        )
        DesignSystem.setTextColor(
            positiveButton, designSystem.getTheme(theme).styles.button.textColor.prominent.default,
            designSystem.getTheme(theme).emphasis.full
        )
        designSystem.getTheme(theme).styles.labeltext?.medium?.let { DesignSystem.applyTypography(positiveButton, it) }

        val negativeButton = contentView.findViewById<Button>(R.id.negative_button)
        negativeButton.setOnClickListener {
            // The negative listener may be null; then the button only dismisses the dialog.
            negativeButtonListener?.onClick(it)
            dialog.dismiss()
        }
        negativeButton.text = negMessage
        DesignSystem.applyBackground(
            negativeButton,
            designSystem.getTheme(theme).styles.button.backgroundColor.subtle.default
        )
        DesignSystem.setTextColor(
            negativeButton, designSystem.getTheme(theme).styles.button.textColor.subtle.default,
            designSystem.getTheme(theme).emphasis.full
        )
        designSystem.getTheme(theme).styles.labeltext?.medium?.let { DesignSystem.applyTypography(negativeButton, it) }


        // The hint view is touched only when a hint is given; it is then made visible with medium
        // emphasis and tiny body text.
        hint?.let { hint ->
            val hintView = contentView.findViewById<TextView>(R.id.hint)
            hintView.text = hint
            hintView.visibility = View.VISIBLE
            DesignSystem.setTextColor(
                hintView, designSystem.getTheme(theme).styles.modal.textColor.default,
                designSystem.getTheme(theme).emphasis.medium
            )
            designSystem.getTheme(theme).styles.bodytext.tiny?.let { DesignSystem.applyTypography(hintView, it) }
        }

        dialog.setView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so this
        // call has to come after it for cancellable = false to take effect.
        dialog.setCancelable(cancellable)
        dialog.show()
    }

    fun showDialogFromResources(
        context:Context,
        theme: ThemeId,
        title:Int,
        message:Int,
        posMessage:Int,
        posCallback:View.OnClickListener,
        negMessage:Int,
        negativeButtonListener:View.OnClickListener?

    ){
        // Each resource id must resolve, or getString throws Resources.NotFoundException; the hint
        // stays null and cancellable stays true.
        showDialog(
            context,theme,context.getString(title),context.getString(message),context.getString(posMessage), posCallback, context.getString(negMessage), negativeButtonListener
        )
    }
}

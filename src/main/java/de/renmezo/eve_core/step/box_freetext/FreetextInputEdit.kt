/*
 * Wraps an inflated text field in a frame and colors it from the current design-system theme. The
 * init block inflates the layout and adds it as a child. onFinishInflate then hooks focus changes
 * to applyTheme and applies it once. Each setter and getText looks up the inner EditText by id on
 * every call. applyTheme chooses background and border colors from whether the field is focused or
 * has text, and paints a rounded drawable onto the first child.
 */
package de.renmezo.eve_core.step.box_freetext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout

import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.toPixelSize
import de.renmezo.eve_core.ui.util.toPixels
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

class FreetextInputEdit @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = DEFAULT_STYLE
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Read once at construction; the !! means DesignSystem.instance must already be set before
     * this view is created.
     */
    private val designSystem = DesignSystem.instance!!

    fun setMaxLength(amount: Int){
        val editText = findViewById<EditText>(R.id.plain_text_input)
        // Assigning a new array replaces any filters set earlier, so only this length limit stays
        // in effect.
        editText.filters = arrayOf(InputFilter.LengthFilter(amount))
    }

    fun setHint(label: String){
        val editText = findViewById<EditText>(R.id.plain_text_input)
        editText.hint = label
    }

    fun setIsEnabled(enabled: Boolean){
        val editText = findViewById<EditText>(R.id.plain_text_input)
        editText.isEnabled = enabled
    }

    fun setTextAlignement(alignement: Int){
        val editText = findViewById<EditText>(R.id.plain_text_input)
        editText.textAlignment = alignement
    }

    fun setInputType(typeClassText: Int){
        val editText = findViewById<EditText>(R.id.plain_text_input)
        editText.inputType = typeClassText
    }

    fun getText(): String {
        val editText = findViewById<EditText>(R.id.plain_text_input)
        return editText.text.toString()
    }


    fun applyTheme() {
        val themeId = this.findThemeId()
        val theme = designSystem.getTheme(themeId)

        val editText = findViewById<EditText>(R.id.plain_text_input)
        val isEditTextFocused = editText.isFocused
        val hasContent = editText.text.isNotEmpty()

        // Focus or existing text selects the highlighted background; only an empty, unfocused
        // field gets the default one.
        val backgroundColor =
                if (isEditTextFocused || hasContent) theme.styles.input.backgroundColor.highlighted.initial
                else theme.styles.input.backgroundColor.default.initial

        // Example: empty and unfocused gives a transparent border, focused gives the focused
        // border, and filled but unfocused gives the filled border.
        val borderColor =
                if (isEditTextFocused) DesignSystem.resolveColor(designSystem, theme.styles.input.borderColor.highlighted.focused)
                else if (!hasContent) Color.TRANSPARENT
                else DesignSystem.resolveColor(designSystem, theme.styles.input.borderColor.default.filled)

        val radius = 16.toPixels(context)
        val backgroundDrawable = GradientDrawable().apply {
            // Eight values are needed because GradientDrawable takes an x and y radius for each of
            // the four corners.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            setColor(DesignSystem.resolveColor(designSystem, backgroundColor))
            setStroke(2.toPixelSize(context), borderColor)
        }

        DesignSystem.applyTypography(editText, theme.styles.bodytext.small)
        DesignSystem.setTextColor(
                editText,
                theme.styles.input.textColor.highlighted.focused,
                theme.emphasis.high
        )
        editText.setHintTextColor(
                DesignSystem.parseColorWithOpacity(
                        theme.styles.input.textColor.highlighted.initial,
                        theme.emphasis.medium
                )
        )

        // The drawable goes on the first child, the inflated layout root, not on the EditText
        // itself.
        getChildAt(0).background = backgroundDrawable
    }


    override fun onFinishInflate() {
        super.onFinishInflate()

        val editText = findViewById<EditText>(R.id.plain_text_input)
        // Re-apply the theme whenever the focus state changes
        editText.setOnFocusChangeListener { _, _ -> applyTheme() }
        // Styles the initial state, since the listener only fires on later focus changes.
        applyTheme()

    }

    companion object {
        private const val DEFAULT_STYLE = 0
    }

    init {


        // Inflated without attaching to this view, then added explicitly on the next line.
        val binding = LayoutInflater.from(context)
                .inflate(R.layout.widget_freetext_input, this, false)

        addView(binding)


    }

}

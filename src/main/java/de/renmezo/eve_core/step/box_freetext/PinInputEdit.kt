/*
 * Collects a short code as a row of one-character boxes and reports each edit to one callback.
 * setMaxLength fills the inflated LinearLayout with one FreetextInputEdit per position, each
 * tagged "edit" plus its index. Text watchers use those tags to move focus forward after typing
 * and back after deleting. getInput joins the boxes in order. setInputType and
 * setTextChangeListener must run before setMaxLength builds the boxes or the user types, because
 * the type is read only when boxes are created and the callback is lateinit.
 */
package de.renmezo.eve_core.step.box_freetext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.calrivex.R

class PinInputEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called after every text change in any box; reading it before setTextChangeListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: () -> Unit

    var currentlyFocused: FreetextInputEdit? = null
    private var inputType: Int? = null

    /**
     * Starts at -1 so the first setMaxLength call always rebuilds, even for a length of 0.
     */
    var maxInputLength: Int = -1

    init {
        // Throws a NullPointerException here if the design system has not been set up yet.
        DesignSystem.instance!!
        val v = LayoutInflater.from(context).inflate( R.layout.widget_pin_input, this, false );
        addView(v)
    }

    fun getInput(): String {
        // Relies on the inflated layout being the only child and a LinearLayout whose children are
        // all FreetextInputEdit boxes, as setMaxLength builds them.
        val pinContainer = getChildAt(0) as LinearLayout
        return (0..pinContainer.childCount -1).fold("", { ret, childId ->
            val edit = (pinContainer.getChildAt(childId) as FreetextInputEdit)
            ret + edit.getText()
        })
    }

    companion object {
        private fun PinInputEdit.focusEditAt(idx: Int) {
            // findViewWithTag returns null for an index outside the built boxes, such as -1 or
            // maxInputLength, so moves past either end do nothing.
            val edit = this.findViewWithTag<FreetextInputEdit>("edit" + idx)
            if(edit != null) {
                this.currentlyFocused = edit
                edit.findViewById<EditText>(R.id.plain_text_input).requestFocus()
            }
        }
    }

    fun setInputType(typeClassNumber: Int) {
        inputType = typeClassNumber
    }

    fun setTextChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun setMaxLength(amount: Int) {
        // An unchanged length returns early, so a setInputType call made later with the same
        // length never reaches the existing boxes.
        if(amount == this.maxInputLength) {
            return
        }
        this.maxInputLength = amount
        val pinContainer = getChildAt(0) as LinearLayout
        pinContainer.removeAllViews()

        val marginInPx = 8.dpToPx(getContext())

        (0..amount - 1).forEach { i ->
            val pinView = FreetextInputEdit(getContext())
                pinView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                val params = pinView.layoutParams as LinearLayout.LayoutParams
                // Every box gets the 8dp left margin, including the first, and the weight of 1
                // with width 0 splits the row evenly.
                params.setMargins(marginInPx,0,0,0)
                pinView.layoutParams = params
                pinView.setMaxLength(1)
                pinView.setTextAlignement(View.TEXT_ALIGNMENT_CENTER)
                pinView.setInputType(this.inputType ?: InputType.TYPE_CLASS_TEXT)
                pinView.tag = "edit" + i
                pinView.setHint("-")
                val editListener = object : TextWatcher {

                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        // Per TextWatcher, the third argument counts replaced characters and the
                        // fourth counts inserted ones. Deleting the digit in box 2 gives 1 > 0 and
                        // focuses box 1. Typing gives 0 and 1 with a non-empty s, so box 3 gets
                        // focus.
                        if(count > after) {
                            focusEditAt(i - 1)
                        }
                        if(s.length > 0) {
                            focusEditAt(i + 1)
                        }
                        listener()
                    }
                }

                (pinView.findViewById<EditText>(R.id.plain_text_input)).addTextChangedListener(editListener)

                pinContainer.addView(pinView)

                (pinView.findViewById<EditText>(R.id.plain_text_input)).setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) currentlyFocused = pinView
                    // Runs when focus is lost as well as gained, so a box's theme is reapplied
                    // each time focus moves to or from it.
                    pinView.applyTheme()
                }

                pinView.applyTheme()
        }
    }
}

/*
 * Maps the tag names found in inflated layouts to Material or AppCompat widgets, so a plain
 * `<Button>` becomes a MaterialButton and a `<TextView>` becomes a MaterialTextView. Both Factory2
 * entry points end in the same lookup. Any name that is not listed returns null, which tells the
 * caller that this factory does not handle that tag.
 */
package io.wondrous.sns.theme.material.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatToggleButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.android.material.theme.MaterialComponentsViewInflater
import com.instabug.all.R

/**
 * Extends MaterialComponentsViewInflater and also implements LayoutInflater.Factory2, so it can be
 * installed directly as an inflater factory; the code here maps names itself rather than calling
 * the inherited create methods.
 */
internal class MaterialFactory2 : MaterialComponentsViewInflater(), LayoutInflater.Factory2 {

    /**
     * This overload has no parent, so it forwards to the four-argument overload with a null parent
     * and both share one mapping.
     */
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? = onCreateView(parent = null, name, context, attrs)

    /**
     * Matching is exact on the tag string, so a fully qualified tag such as android.widget.Button
     * does not match; CardView is the only entry given as a full class name. The parent is
     * ignored. Spinner alone passes a default style attribute, R.attr.spinnerStyle, and the others
     * take their constructors' defaults.
     */
    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? = when (name) {

        "RatingBar" -> AppCompatRatingBar(context, attrs)
        "CheckedTextView" -> AppCompatCheckedTextView(context, attrs)
        "MultiAutoCompleteTextView" -> AppCompatMultiAutoCompleteTextView(context, attrs)
        "TextView" -> MaterialTextView(context, attrs)
        "ImageButton" -> AppCompatImageButton(context, attrs)
        "SeekBar" -> AppCompatSeekBar(context, attrs)
        "Spinner" -> AppCompatSpinner(context, attrs, R.attr.spinnerStyle)
        "RadioButton" -> MaterialRadioButton(context, attrs)
        "ToggleButton" -> AppCompatToggleButton(context, attrs)
        "androidx.cardview.widget.CardView" -> MaterialCardView(context, attrs)
        "ImageView" -> AppCompatImageView(context, attrs)
        "AutoCompleteTextView" -> MaterialAutoCompleteTextView(context, attrs)
        "CheckBox" -> MaterialCheckBox(context, attrs)
        "EditText" -> AppCompatEditText(context, attrs)
        "Button" -> MaterialButton(context, attrs)

        else -> null
    }
}

/*
 * A compound list row that inflates its own layout into itself and exposes the icon, name, value
 * and arrow child views, so callers fill them directly.
 */
package sns.profile.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R

class SnsProfileEditGenericItemView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    val iconView: ImageView
    val nameView: TextView
    val valueView: TextView
    val arrowView: ImageView

    init {
        // The layout's children must be attached before the lookups below, which search only this
        // view's own subtree.
        inflate(context, R.layout.sns_profile_edit_generic_item, this)
        iconView = findViewById(R.id.sns_profile_edit_item_icon)
        nameView = findViewById(R.id.sns_profile_edit_item_name)
        valueView = findViewById(R.id.sns_profile_edit_item_value)
        arrowView = findViewById(R.id.sns_profile_edit_item_arrow)
    }
}

/*
 * Builds a vertical menu item by inflating a layout into itself and keeping direct handles to the
 * image and the label inside it. The label is set up to shrink its text to fit. Both fields are
 * assigned in init and never change afterward.
 */
package sns.live.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.renmezo.calrivex.R
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat

open class SideMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField
    val image: ImageView

    @JvmField
    val text: TextView

    init {
        // Inflating must come before both lookups, because the child views exist only once the
        // layout is attached to this view.
        inflate(context, R.layout.sns_side_menu_item, this)
        image = findViewById(R.id.sns_side_menu_img)
        text = findViewById(R.id.sns_side_menu_tv)
        orientation = VERTICAL
        // From API 27 the text view goes through TextViewCompat; older versions get the 4–9 sp, 1 sp
        // step autosizing only when the view is an AutoSizeTextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, 4, 9, 1, TypedValue.COMPLEX_UNIT_SP)
        } else if (text is AutoSizeableTextView) {
            (text as AutoSizeableTextView).setAutoSizeTextTypeUniformWithConfiguration(
                4,
                9,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

    /**
     * The parameter shadows the text field, so the field is reached through this; a null value is
     * passed straight to the label.
     */
    fun setText(text: CharSequence?) {
        this.text.text = text
    }
}

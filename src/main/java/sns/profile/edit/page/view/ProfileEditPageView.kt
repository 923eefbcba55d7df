/*
 * Frames one profile edit page: it inflates a shared layout with an icon, title and optional
 * description, and callers place the page's own content into its inner container through
 * inflateLayout. The setters take resource ids and update the matching child views.
 */
package sns.profile.edit.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

open class ProfileEditPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val iconView: ImageView
    private val titleView: TextView
    private val descriptionView: TextView
    private val container: ViewGroup

    fun setIconResId(@DrawableRes value: Int) {
            iconView.setImageResource(value)
        }

    fun setTitleResId(@StringRes value: Int) {
            titleView.setText(value)
        }

    /**
     * Zero stands for no description: it hides the view instead of loading a resource; any other
     * id shows it with that text.
     */
    fun setDescriptionResId(@StringRes value: Int) {
            descriptionView.run {
                if (value == 0) {
                    isVisible = false
                } else {
                    isVisible = true
                    setText(value)
                }
            }
        }

    init {
        this.inflate(R.layout.sns_profile_edit_page_view, true)
        iconView = findViewById(R.id.sns_profile_edit_page_icon)
        titleView = findViewById(R.id.sns_profile_edit_page_title)
        descriptionView = findViewById(R.id.sns_profile_edit_page_description)
        container = findViewById(R.id.sns_profile_edit_page_container)

        // Starts hidden so a page without a description shows none until a nonzero id is set.
        descriptionView.isVisible = false
    }

    fun inflateLayout(@LayoutRes layoutRes: Int) {
        container.inflate(layoutRes, true)
    }
}

/*
 * Builds the bottom navigation bar of the profile edit pages by inflating its layout into this
 * ConstraintLayout and exposing the next button, page indicator, loading view and the container
 * holding the indicator for callers to drive.
 */
package sns.profile.edit.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate
import sns.pager.indicator.SnsPagerIndicatorView

class ProfileEditNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    val nextButton: TextView
    val widgetContainer: View
    val pageIndicator: SnsPagerIndicatorView
    val loadingView: View

    /**
     * Reads and writes the container's visibility, so hiding the indicator also hides anything
     * else inside that container.
     */
    var showPageIndicator: Boolean
        get() = widgetContainer.isVisible
        set(value) { widgetContainer.isVisible = value }

    init {
        this.inflate(R.layout.sns_profile_edit_nav_view, true)
        nextButton = findViewById(R.id.sns_profile_edit_nav_next)
        widgetContainer = findViewById(R.id.sns_profile_edit_nav_widget_container)
        pageIndicator = findViewById(R.id.sns_profile_edit_indicator)
        loadingView = findViewById(R.id.sns_profile_edit_loading)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}

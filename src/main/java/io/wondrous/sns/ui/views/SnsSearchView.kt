/*
 * Wraps an AppCompat SearchView that is found in the inflated children and exposes show, hide,
 * query and listener controls over it. onFinishInflate assigns the lateinit searchView, so every
 * other method depends on inflation having finished first. It also turns off keyboard suggestions
 * and tints the magnifier and close icons from a themed style. show and hide fade the container
 * over 60 ms. show then expands the field, and hide empties and unfocuses it.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import de.renmezo.calrivex.R
import androidx.core.widget.ImageViewCompat
import io.wondrous.sns.util.AttrResolver

class SnsSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in onFinishInflate. Reading it earlier throws
     * UninitializedPropertyAccessException, and the private setter leaves callers read-only
     * access.
     */
    lateinit var searchView: SearchView
        private set

    /**
     * Fades from full to zero alpha and empties the query without submitting it. It then drops
     * focus and removes the view from layout with GONE.
     */
    fun hide() {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 60L
        animation.interpolator = AccelerateDecelerateInterpolator()
        startAnimation(animation)
        //clear search query
        searchView.setQuery("", false)
        // Runs after the query is emptied, so the cleared field no longer holds input focus once
        // the view is gone.
        searchView.clearFocus()
        visibility = GONE
    }

    /**
     * Fades in from zero to full alpha, becomes VISIBLE, then expands the SearchView out of its
     * iconified state.
     */
    fun show() {
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 60L
        animation.interpolator = AccelerateDecelerateInterpolator()
        startAnimation(animation)
        visibility = VISIBLE
        // Expand the search view right away if it has been laid out, otherwise once the next layout is done
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // Setting isIconified to false opens the editable query field instead of the collapsed
            // icon.
            searchView.isIconified = false
        } else {
            // Waits for the next layout pass when the view has not been laid out yet or a layout
            // is pending.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself on the first call makes the listener one-shot, so later
                    // layout passes do not re-expand the field.
                    v.removeOnLayoutChangeListener(this)
                    searchView.isIconified = false
                }
            })
        }
    }

    /**
     * Runs after the XML children exist, which is why the findViewById lookups for search_view and
     * its inner ids work here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        searchView = findViewById(R.id.search_view)
        // Disable suggestions
        searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text).apply {
            inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // Clearing the transformation method keeps typed characters shown exactly as entered
            // alongside the visible-password input variation.
            transformationMethod = null
        }

        // Builds a context themed with the style resolved from snsSearchViewStyle, with
        // Sns_StreamerSearchViewStyle passed as the default, so the attributes below come from
        // that style.
        val searchViewContext = AttrResolver.wrapContext(
            AttrResolver.resolveThemeStyle(
                context,
                R.attr.snsSearchViewStyle,
                R.style.Sns_StreamerSearchViewStyle
            ),
            context
        )
        // With a null AttributeSet and zero default style, values come only from the wrapped
        // theme. Index 0 is iconTint and index 1 is textColorHint, matching the array order.
        val styledAttributes = searchViewContext.obtainStyledAttributes(null, intArrayOf(R.attr.iconTint, android.R.attr.textColorHint), 0, 0)
        var searchIconTint = styledAttributes.getColorStateList(0)
        val searchTextHint = styledAttributes.getColorStateList(1)
        // When no icon tint is set, the hint color is reused so the icons match the hint text.
        // When both are null, the icons keep their existing tint.
        if (searchIconTint == null) {
            searchIconTint = searchTextHint
        }
        if (searchIconTint != null) {
            ImageViewCompat.setImageTintList(searchView.findViewById<ImageView>(R.id.search_mag_icon), searchIconTint)
            ImageViewCompat.setImageTintList(searchView.findViewById<ImageView>(R.id.search_close_btn), searchIconTint)
        }
        // The TypedArray is recycled only after both color lists have been read, and it must not
        // be used after this call.
        styledAttributes.recycle()
    }

    /** [listener] runs when the field is closed; the field then clears itself as usual. */
    fun setOnSearchCloseClickListener(listener: () -> Unit) {
        // Returning false lets SearchView carry out its default close handling after the callback.
        searchView.setOnCloseListener { listener(); false }
    }

    /**
     * The click listener goes on the magnifier icon inside the SearchView, not on the whole view.
     */
    fun setOnSearchHintIconClickListener(listener: View.OnClickListener) {
        (searchView.findViewById<View>(R.id.search_mag_icon) as ImageView).setOnClickListener(listener)
    }

    /**
     * Passing true submits the query, so a query-text listener gets a submit callback as well as
     * the text change.
     */
    fun setQuery(query: String) {
        searchView.setQuery(query, true)
    }

    /**
     * Sets the placeholder text shown while the query field is empty.
     */
    fun setSearchHint(hint: String) {
        searchView.queryHint = hint
    }
}

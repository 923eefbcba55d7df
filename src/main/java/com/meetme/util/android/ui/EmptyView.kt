/*
 * Builds an empty-state panel: a vertical, centred layout that inflates an image, a title, a
 * message and a button, then fills them from styled attributes or from a Content value.
 * Construction runs initView, which sets padding and spacing and passes the attribute array to
 * readContent; readContent picks a Content and applyContent sends it through the public setters.
 * The image resource and image visibility are kept as state, so the drawable is only loaded while
 * both the panel and the image are visible, and setVisibility loads it later if needed.
 * applyStyleAttribute re-reads content from a themed style and can format the message and button
 * strings with an extra argument.
 */
package com.meetme.util.android.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import com.airbnb.paris.styles.ResourceStyle
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.resolveResourceId
import io.wondrous.sns.theme.internal.SnsAttributeTheme
import android.widget.TextViewStyleApplier

open class EmptyView : LinearLayout {

    @get:VisibleForTesting
    lateinit var imageView: ImageView
        private set
    private lateinit var titleTextView: TextView
    @get:VisibleForTesting
    lateinit var messageTextView: TextView
        private set
    @get:VisibleForTesting
    lateinit var button: TextView
        private set
    /**
     * Created in initView right after the button is found, so it is non-null once construction
     * finishes.
     */
    private var buttonStyleApplier: TextViewStyleApplier? = null

    /**
     * Kept even while the panel is hidden, so setVisibility can load it later.
     */
    @DrawableRes
    private var imageResId: Int = 0
    /**
     * Message and button resource ids are stored so applyStyleAttribute can format those strings
     * again with an argument.
     */
    @StringRes
    private var messageResId: Int = 0
    @StringRes
    private var buttonResId: Int = 0
    @Dimension
    private var verticalSpacing: Int = 0
    /**
     * Gates image loading in setImage and setVisibility as well as controlling the image view.
     */
    private var imageVisibility: Int = View.VISIBLE

    constructor(context: Context) : this(context, null)

    /**
     * With no explicit style attribute, the theme attribute snsEmptyViewStyle is used.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.snsEmptyViewStyle)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            super(defaultTheme.wrapContextDefault(context), attrs, defStyleAttr) {
        // Uses Sns_EmptyView as the fallback style when neither the XML nor the theme attribute
        // gives one.
        initView(attrs, defStyleAttr, R.style.Sns_EmptyView)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStyleRes: Int
    ) : super(defaultTheme.wrapContextDefault(context), attrs, defStyleAttr, defStyleRes) {
        initView(attrs, defStyleAttr, defStyleRes)
    }

    private fun updateTitleVisibility() {
        // Uses isNullOrEmpty, not isNullOrBlank: a title of "  " stays visible, while null or ""
        // hides it.
        val hasTitle = !titleTextView.text.isNullOrEmpty()
        SurfaceViewHelper.setVisible(hasTitle, titleTextView)
    }

    private fun initView(attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) {
        // This array must stay open until readContent has run and is recycled at the end of this
        // method.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, defStyleRes)
        // Records the resolved attribute data on this view for view-inspection tools.
        ViewCompat.saveAttributeDataForStyleable(this, context, R.styleable.EmptyView, attrs, attributes, defStyleAttr, defStyleRes)

        orientation = VERTICAL
        gravity = Gravity.CENTER

        clipChildren = false
        clipToPadding = false

        // Adds the children straight to this layout; each lookup below throws if the layout lacks
        // that id.
        View.inflate(context, R.layout.sns_empty_view, this)
        imageView = findViewById<ImageView>(R.id.empty_view_image)!!
        titleTextView = findViewById<TextView>(R.id.empty_view_title)!!
        messageTextView = findViewById<TextView>(R.id.empty_view_message)!!
        button = findViewById<TextView>(R.id.empty_view_button)!!
        buttonStyleApplier = TextViewStyleApplier(button)

        // Only horizontal padding is set; top and bottom are forced to 0.
        setPadding(
            resources.getDimensionPixelSize(R.dimen.empty_view_padding_start), 0,
            resources.getDimensionPixelSize(R.dimen.empty_view_padding_end), 0
        )
        // The spacing attribute holds a dimen resource id, not a dimension, so it is resolved to
        // pixels here.
        verticalSpacing = resources.getDimensionPixelSize(
            attributes.getResourceId(R.styleable.EmptyView_snsEmptyViewSpacing, defaultSpacing)
        )
        titleTextView.setTopMargin(verticalSpacing)
        // The message gets half the spacing with integer division: 16px gives 8px and 15px gives
        // 7px, while title and button get the full value.
        messageTextView.setTopMargin(verticalSpacing / 2)
        button.setTopMargin(verticalSpacing)
        // Must run before recycle; an override of readContent must not keep the array after it
        // returns.
        readContent(attributes)
        attributes.recycle()
    }

    /**
     * Picks content in this order: an image id other than missingImageRes, a non-blank title, a
     * message resource, a button resource, then a whole content style; with none of these, null
     * clears every part. The first four branches build the same Content from this array, and in
     * the second to fourth imageId equals missingImageRes, so that drawable is set. Example: only
     * snsEmptyViewContent set goes to contentFromStyle.
     */
    open fun readContent(array: TypedArray) {
        // Saved before the branch, so applyStyleAttribute can format them even when content comes
        // from a content style.
        messageResId = array.getResourceId(R.styleable.EmptyView_snsEmptyViewMessage, 0)
        buttonResId = array.getResourceId(R.styleable.EmptyView_snsEmptyViewButton, 0)
        val imageId = array.getResourceId(R.styleable.EmptyView_snsEmptyViewImage, missingImageRes)
        val content = when {
            imageId != missingImageRes -> {
                Content(
                    title = array.getString(R.styleable.EmptyView_snsEmptyViewTitle),
                    message = array.getString(R.styleable.EmptyView_snsEmptyViewMessage),
                    button = array.getString(R.styleable.EmptyView_snsEmptyViewButton),
                    imageId = imageId
                )
            }
            !array.getString(R.styleable.EmptyView_snsEmptyViewTitle).isNullOrBlank() -> {
                Content(
                    title = array.getString(R.styleable.EmptyView_snsEmptyViewTitle),
                    message = array.getString(R.styleable.EmptyView_snsEmptyViewMessage),
                    button = array.getString(R.styleable.EmptyView_snsEmptyViewButton),
                    imageId = imageId
                )
            }
            array.getResourceId(R.styleable.EmptyView_snsEmptyViewMessage, 0) != 0 -> {
                Content(
                    title = array.getString(R.styleable.EmptyView_snsEmptyViewTitle),
                    message = array.getString(R.styleable.EmptyView_snsEmptyViewMessage),
                    button = array.getString(R.styleable.EmptyView_snsEmptyViewButton),
                    imageId = imageId
                )
            }
            array.getResourceId(R.styleable.EmptyView_snsEmptyViewButton, 0) != 0 -> {
                Content(
                    title = array.getString(R.styleable.EmptyView_snsEmptyViewTitle),
                    message = array.getString(R.styleable.EmptyView_snsEmptyViewMessage),
                    button = array.getString(R.styleable.EmptyView_snsEmptyViewButton),
                    imageId = imageId
                )
            }
            array.getResourceId(R.styleable.EmptyView_snsEmptyViewContent, 0) != 0 -> {
                contentFromStyle(array.getResourceId(R.styleable.EmptyView_snsEmptyViewContent, 0), context)
            }
            else -> null
        }

        // Null content gives image id 0, hides the title and button, and sets the message to null.
        applyContent(content)
    }

    private fun applyContent(content: Content?) {
        // Both null content and a null imageId become 0.
        imageResId = content?.imageId ?: 0
        // Re-applies the stored image visibility, which starts as View.VISIBLE.
        setImageVisibility(imageVisibility)
        // Loads the drawable only if the panel and the image are both visible at this moment.
        setImage(imageResId)
        setTitle(content?.title)
        setMessage(content?.message)
        setButtonText(content?.button)
    }

    /**
     * Resolves the theme attribute to a style (0 if unresolved), reads EmptyView attributes from
     * it and re-applies the content. A non-null style is then a format argument: the message and
     * button resources are formatted with it, replacing the text readContent just set; a resource
     * id of 0 clears the message or hides the button.
     */
    fun applyStyleAttribute(@AttrRes attr: Int, style: String?) {
        @StyleRes
        val styleResId = context.resolveResourceId(attr, 0)
        val array: TypedArray = context.obtainStyledAttributes(styleResId, R.styleable.EmptyView)
        readContent(array)
        array.recycle()
        style?.let {
            setMessage(if (messageResId == 0) null else context.getString(messageResId, it))
            setButtonText(if (buttonResId == 0) null else context.getString(buttonResId, it))
        }
    }

    /**
     * Set the drawable ID resource for the image shown in the empty view.
     *
     * @param drawable The drawable resource to display.
     */
    fun setImage(@DrawableRes drawable: Int) {
        // Stored even when the drawable is not loaded now, so setVisibility(VISIBLE) can load it
        // later.
        imageResId = drawable
        if (this@EmptyView.visibility == View.VISIBLE) {
            if (imageVisibility == View.VISIBLE) {
                imageView.setImageResource(imageResId)
            }
        }
    }

    /**
     * Sets the image view visibility
     *
     * @param visibility new visibility
     * @see View.setVisibility
     */
    fun setImageVisibility(visibility: Int) {
        // Stored so later setImage and setVisibility calls do not load the drawable while the
        // image is not VISIBLE.
        imageVisibility = visibility
        imageView.visibility = visibility
    }

    /**
     * Set the title string. Hiding if it's null.
     *
     * @param title The title string.
     */
    fun setTitle(title: String?) {
        titleTextView.text = title
        // Each setTitle call recomputes the title visibility from the text, overriding any value
        // set with setTitleVisibility.
        updateTitleVisibility()
    }

    /**
     * Set the title string.
     *
     * @param title The title string.
     */
    fun setTitle(@StringRes title: Int) {
        titleTextView.setText(title)
        updateTitleVisibility()
    }

    /**
     * Set the style of the title text.
     *
     * @param textAppearance The text appearance.
     */
    fun setTitleTextAppearance(textAppearance: Int) {
        titleTextView.setTextAppearance(textAppearance)
    }

    /**
     * Set empty view title visibility
     *
     * @param visibility new visibility
     * @see View.setVisibility
     */
    fun setTitleVisibility(visibility: Int) {
        // A later setTitle call replaces this with visibility based on the text.
        titleTextView.visibility = visibility
    }

    /**
     * Set the message string.
     *
     * @param message The message string.
     */
    fun setMessage(message: String?) {
        // Unlike the title, the message view stays visible when the text is null or empty.
        messageTextView.text = message
    }

    /**
     * Set the message string.
     *
     * @param message The message string.
     */
    fun setMessage(@StringRes message: Int) {
        // Stored so applyStyleAttribute can reformat this resource with an argument.
        messageResId = message
        messageTextView.setText(message)
    }

    /**
     * Set the style of the message text.
     *
     * @param textAppearance The text appearance.
     */
    fun setMessageTextAppearance(@StyleRes textAppearance: Int) {
        messageTextView.setTextAppearance(textAppearance)
    }

    /**
     * Set the button text. Hiding it when it's blank.
     *
     * @param text The button text.
     */
    fun setButtonText(text: CharSequence?) {
        // Blank text hides the button but keeps its old text in the view.
        if (text.isNullOrBlank()) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
            button.text = text
        }
    }

    /**
     * Set the button text. Hides empty view button when 0.
     *
     * @param resId The button text.
     */
    fun setButtonText(@StringRes resId: Int) {
        buttonResId = resId
        // An id of 0 becomes null, which hides the button; the id is stored for
        // applyStyleAttribute.
        return setButtonText(if (resId != 0) resources.getText(resId) else null)
    }

    /**
     * Sets the style of the button.
     *
     * @param buttonStyle The button style resource.
     */
    @Deprecated(
        """Use of this method is discouraged. It does not apply styles the same way the Android LayoutInflater will. Instead, consider
      setting the `style` attribute in the layout (defaults to `@style/Sns.EmptyView`), and specifying `?buttonStyle` or `?materialButtonStyle`."""
    )
    fun setButtonStyle(@StyleRes buttonStyle: Int) {
        buttonStyleApplier?.apply(ResourceStyle(buttonStyle))
    }

    /**
     * Sets whether the button text will be capitalized.
     *
     * @param isTextCapitalized Capitalizes the button text.
     */
    fun setButtonTextCapitalized(isTextCapitalized: Boolean) {
        button.isAllCaps = isTextCapitalized
    }

    /**
     * Set empty view button visibility
     *
     * @param visibility new visibility
     * @see View.setVisibility
     */
    fun setButtonVisibility(visibility: Int) {
        // A later setButtonText call overrides this from the text.
        button.visibility = visibility
    }

    /**
     * Sets the text and image based on the style defined by the resource ID.
     *
     * @param resId The resource ID for the style.
     */
    fun setContents(@StyleRes resId: Int) {
        // Content read this way always has an image id, missingImageRes when the style has none.
        setContents(contentFromStyle(resId, context))
    }

    /**
     * Set the click listener for the empty view's button.
     *
     * @param onClickListener The click listener.
     */
    fun setButtonClickListener(onClickListener: View.OnClickListener?) {
        button.setOnClickListener(onClickListener)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Becoming visible reloads the stored image resource into the image view, but only when
        // the image itself is VISIBLE.
        if (visibility == View.VISIBLE) {
            if (imageVisibility == View.VISIBLE) {
                imageView.setImageResource(imageResId)
            }
        }
    }

    /**
     * Set the context content to display within the [EmptyView]
     *
     * @param content [Content] Contents to display
     */
    fun setContents(content: Content) {
        // A null imageId in content becomes 0 for the image.
        applyContent(content)
    }

    /**
     * Sets the style of the empty view.
     *
     * @param styleAttribute The empty view style attribute.
     */
    fun setStyle(@AttrRes styleAttribute: Int) {
        // With no format argument, message and button text come straight from the style.
        applyStyleAttribute(styleAttribute, null)
    }

    companion object {
        private val defaultTheme = SnsAttributeTheme(R.attr.snsEmptyViewStyle, R.style.Sns_EmptyView, true)
        @DimenRes
        private val defaultSpacing = R.dimen.empty_view_spacing_half
        @DrawableRes
        private val missingImageRes = R.drawable.missing_asset

        /**
         * Reads the EmptyViewContent attributes from the given style and recycles the array before
         * returning, so Content from here never has a null imageId.
         */
        fun contentFromStyle(@StyleRes attr: Int, context: Context): Content {
            val array = context.obtainStyledAttributes(attr, R.styleable.EmptyViewContent)
            val content = Content(
                title = array.getString(R.styleable.EmptyViewContent_snsEmptyViewTitle),
                message = array.getString(R.styleable.EmptyViewContent_snsEmptyViewMessage),
                button = array.getString(R.styleable.EmptyViewContent_snsEmptyViewButton),
                imageId = array.getResourceId(R.styleable.EmptyViewContent_snsEmptyViewImage, missingImageRes)
            )
            array.recycle()
            return content
        }

        private fun TextView.setTopMargin(topMargin: Int) {
            // The cast throws unless the view's layout params are LinearLayout.LayoutParams, which
            // children of this LinearLayout have after inflation; reassigning them makes the
            // change take effect.
            val params = layoutParams as LinearLayout.LayoutParams
            params.topMargin = topMargin
            layoutParams = params
        }
    }

    /**
     * Null fields clear or hide their part when passed to applyContent, and a null imageId becomes
     * 0.
     */
    data class Content(
        val title: String? = null,
        val message: String? = null,
        val button: String? = null,
        @DrawableRes
        val imageId: Int? = null
    )
}

/*
 * Shows a challenger's photo, name and win count in a constraint layout inflated from a fixed
 * layout. Construction inflates the views, then reads XML attributes for the info background, the
 * photo border color and the text appearance, falling back to a default color and style. loadPhoto
 * and setNameAndWins fill in the content afterwards. In the layout editor, sample values are shown
 * instead.
 */
package io.wondrous.sns.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.makeramen.roundedimageview.RoundedImageView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader

class SnsBattlesChallengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var photo: RoundedImageView

    private lateinit var name: TextView

    private lateinit var wins: TextView

    private lateinit var infoContainer: View

    init {
        View.inflate(context, R.layout.sns_battles_challenger, this)
        photo = findViewById(R.id.sns_battles_challenger_photo)
        name = findViewById(R.id.sns_battles_challenger_name)
        wins = findViewById(R.id.sns_battles_challenger_wins)
        infoContainer = findViewById(R.id.sns_battles_challenger_info_container)

        // Attributes come from the XML, then from the style that defStyleAttr points to in the
        // theme. No default style resource is passed.
        context.obtainStyledAttributes(attrs, R.styleable.SnsBattlesChallengerView, defStyleAttr, 0).run {
            // This is null when the attribute is absent, which then clears the info container's
            // background below.
            val infoBackground = getDrawable(R.styleable.SnsBattlesChallengerView_snsChallengerInfoBackground)
            val color = getColor(
                R.styleable.SnsBattlesChallengerView_snsChallengerBorderColor,
                ResourcesCompat.getColor(
                    this@SnsBattlesChallengerView.resources,
                    R.color.sns_battle_challenger_blue,
                    null
                )
            )
            val textAppearance = getResourceId(
                R.styleable.SnsBattlesChallengerView_snsChallengerTextAppearance,
                R.style.Sns_Battles_Challenger_TextAppearance
            )
            // Values are read into locals first, since the typed array must not be used after
            // recycle.
            recycle()

            // The same text appearance is applied to both the name and the wins.
            name.setTextAppearance(textAppearance)
            wins.setTextAppearance(textAppearance)
            photo.borderColor = color
            infoContainer.background = infoBackground
        }

        // Sample content shown only in the layout preview.
        if (isInEditMode) {
            name.text = "First and Last name"
            wins.text = "52W"
            photo.setImageResource(R.drawable.sns_ic_profile_50)
        }
    }

    fun loadPhoto(imageLoader: ImageLoader, url: String?) {
        // A null url shows the default profile drawable directly, without going through the image
        // loader.
        if (url == null) {
            photo.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.sns_ic_default_profile_50_normal)
            )
        } else {
            // Copies the default options and adds the same default drawable as a placeholder while
            // the image loads.
            val builder = ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT)
            builder.placeholderResId = R.drawable.sns_ic_default_profile_50_normal
            val options = ImageLoader.ImageOptions(builder)
            imageLoader.load(url, photo, options)
        }
    }

    fun setNameAndWins(wins: Int, name: String) {
        this.name.text = name
        // The wins count is formatted into a string resource rather than shown as a bare number.
        this.wins.text = resources.getString(R.string.sns_battles_wins, wins)
    }
}

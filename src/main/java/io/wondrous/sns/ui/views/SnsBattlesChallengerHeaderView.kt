/*
 * Header for one battle challenger that shows a name, a win count and a diamond total.
 * Construction inflates the layout, finds the three text views and applies a text appearance to
 * each from the ChallengerHeaderView styleable, falling back to a default style when the attribute
 * is absent. update sets all three texts. setDiamondCount can also be called alone to refresh just
 * the diamonds. winCount and diamondCount keep the last values, and userWins reads winCount.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R
import formatting.QuantityStringFormatter
import io.wondrous.sns.util.extensions.inflate
import java.math.RoundingMode

class SnsBattlesChallengerHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var nameView: TextView
    internal lateinit var winsView: TextView
    internal lateinit var diamondsView: TextView
    internal var winCount: Int = 0
    internal var diamondCount: Long = 0

    val userWins: Int
        get() = winCount

    init {
        inflate(R.layout.sns_battle_challenger_header, attachToRoot = true)
        nameView = findViewById(R.id.sns_challenger_header_name)
        winsView = findViewById(R.id.sns_challenger_header_wins)
        diamondsView = findViewById(R.id.sns_challenger_header_diamonds)

        // Attributes come from the XML attrs and the default style attribute. The TypedArray is
        // recycled only after all three resource ids have been read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ChallengerHeaderView, defStyleAttr, 0)
        val resName = a.getResourceId(R.styleable.ChallengerHeaderView_snsChallengerNameTextAppearance, R.style.SnsChallengersHeaderViewStyle_TextAppearance_Name)
        nameView.setTextAppearance(resName)
        val resWins = a.getResourceId(R.styleable.ChallengerHeaderView_snsChallengerWinsTextAppearance, R.style.SnsChallengersHeaderViewStyle_TextAppearance_Secondary)
        winsView.setTextAppearance(resWins)
        val resDiamonds = a.getResourceId(R.styleable.ChallengerHeaderView_snsChallengerDiamondsTextAppearance, R.style.SnsChallengersHeaderViewStyle_TextAppearance_Secondary)
        diamondsView.setTextAppearance(resDiamonds)
        a.recycle()

        // The layout editor binds no data, so the preview gets placeholder texts and the red
        // background.
        if (isInEditMode) {
            nameView.text = "First and Last name"
            winsView.text = "45W"
            diamondsView.text = "23,400"
            setBackgroundResource(R.drawable.sns_battle_challenger_header_bg_red)
        }
    }

    fun update(wins: Int, name: String?, diamonds: Long) {
        this.winCount = wins
        nameView.text = name
        // The wins text is built from a string resource formatted with the stored winCount.
        winsView.text = resources.getString(R.string.sns_battles_wins, winCount)
        setDiamondCount(diamonds)
    }

    fun setDiamondCount(count: Long) {
        diamondCount = count
        // Uses the shared quantity formatter with RoundingMode.DOWN, so a shortened figure never
        // rounds the magnitude up.
        diamondsView.text = QuantityStringFormatter.format(diamondCount, 1, RoundingMode.DOWN)
    }

    override fun setMaxWidth(value: Int) {
        super.setMaxWidth(value)
        // The name is capped at the header's max width minus grid padding on both sides. For
        // example, a value of 300 with padding 16 leaves 268 px.
        nameView.maxWidth = value - (2 * resources.getDimensionPixelSize(R.dimen.sns_grid_padding))
    }
}

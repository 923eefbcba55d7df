package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.eve_core.step.comment.ui.SparkleClickListener
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflateView

class SnsSpecialOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var listener: Listener? = null

    init {
        // Attaches the layout's children to this view so the lookups below find them.
        inflateView(R.layout.sns_special_offer, true)

        val quantityTextView = findViewById<TextView>(R.id.sns_bonus_amount)
        val descriptionTextView = findViewById<TextView>(R.id.sns_bonus_description)
        val purchaseBtn = findViewById<Button>(R.id.sns_bonus_purchase_btn).apply {
            // Every purchase click goes through SparkleClickListener, with this view passed as its
            // first argument.
            setOnClickListener(SparkleClickListener(this@SnsSpecialOfferView, 9))
        }

        // Placeholder text appears only in the layout editor preview; at runtime the texts come
        // from the layout.
        if (isInEditMode) {
            purchaseBtn.text = "Buy now for $4.99"
            quantityTextView.text = "1,000 Credits"
            descriptionTextView.text = "Bonus description text"
        }
    }

    interface Listener {}

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R

class SnsSpecialOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var listener: Listener? = null

    init {
        // Attaches the layout's children to this view so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.sns_special_offer, this, true)

        val quantityTextView = findViewById<TextView>(R.id.sns_bonus_amount)
        val descriptionTextView = findViewById<TextView>(R.id.sns_bonus_description)
        // The offer's purchase action is defined by no file; the button has no click handler.
        val purchaseBtn = findViewById<Button>(R.id.sns_bonus_purchase_btn)

        // Placeholder text appears only in the layout editor preview; at runtime the texts come
        // from the layout.
        if (isInEditMode) {
            purchaseBtn.text = "Buy now for $4.99"
            quantityTextView.text = "1,000 Credits"
            descriptionTextView.text = "Bonus description text"
        }
    }

    /**
     * Told when the offer is shown or dismissed, with the duration of the offer.
     */
    interface Listener {
        fun onViewShown(duration: Int)

        fun onViewDismissed(duration: Int)

        fun onViewDismissedTemporarily()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

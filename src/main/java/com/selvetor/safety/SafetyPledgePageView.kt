/*
 * Builds one pledge page by inflating the page's layout into this ConstraintLayout and filling in
 * its image, title, message and background-check text, passing the app name as a format argument.
 * The adapter then sets the background-check visibility and the Next listener, which reports this
 * view's page to the fragment.
 */
package com.selvetor.safety

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R

class SafetyPledgePageView(
        context: Context,
        val page: SafetyPledgePage,
        appName: String
) : ConstraintLayout(context) {

    private val image: ImageView
    private val nextButton: Button
    private val backgroundCheckText: TextView
    val progressText: TextView?

    init {
        // Inflates with this view as the parent, so the lookups below find the layout's views as
        // its children.
        View.inflate(context, page.layout, this)

        image = findViewById(R.id.safety_pledge_page_image)

        val title: TextView = findViewById(R.id.safety_pledge_page_title)
        // The message and progress views are looked up as nullable, and the safe calls skip them
        // when they are absent.
        val message: TextView? = findViewById(R.id.safety_pledge_page_message)
        nextButton = findViewById(R.id.safety_pledge_page_next_button)
        backgroundCheckText = findViewById(R.id.safety_pledge_page_background_check)
        progressText = findViewById(R.id.safety_pledge_page_progress)

        // Setup the page content
        if (page.image != -1) image.setImageResource(page.image)
        title.text = resources.getString(page.title, appName)
        message?.text = resources.getString(page.message, appName)
        backgroundCheckText.text = resources.getString(R.string.sns_safety_pledge_no_background_checks, appName)
    }

    fun setBackgroundCheckTextEnabled(showBackgroundCheckText: Boolean) {
        SurfaceViewHelper.setVisible(showBackgroundCheckText, backgroundCheckText)
    }

    fun setButtonListener(listener: SafetyPledgePagerListener) {
        nextButton.setOnClickListener {
            // Reports the page rather than a position, and the fragment finds the page's index
            // with indexOf.
            listener.onNextClicked(page)
        }
    }

    interface SafetyPledgePagerListener {
        fun onNextClicked(page: SafetyPledgePage)
    }
}

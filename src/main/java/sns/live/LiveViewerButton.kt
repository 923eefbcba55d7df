/*
 * Pairs a live viewer button name with its associated fragment.
 */
package sns.live

import androidx.fragment.app.Fragment

data class LiveViewerButton(
    val name: String,
    val fragment: Fragment
)

/*
 * Shows a fixed information panel about the next-date feature. onCreate applies a no-title panel
 * style, and onCreateDialog stops taps outside the panel from closing it. onViewCreated fills in
 * the title and message text and wires both buttons.
 */
package io.wondrous.sns.nextdate.streamer

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsDialogFragment

class StreamerNextDateInfoDialog : SnsDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Sns_Dialog_Panel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // With outside taps ignored, the panel closes only through its buttons or back
            // navigation.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_next_date_info_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.sns_next_date_info_dialog_title).setText(R.string.sns_next_date_info_dialog_title)
        view.findViewById<TextView>(R.id.sns_next_date_info_dialog_message).setText(R.string.sns_next_date_info_dialog_message)
        // Both the close and play buttons only dismiss the dialog; neither starts anything else
        // here.
        view.findViewById<View>(R.id.sns_next_date_info_dialog_close_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.sns_next_date_info_dialog_play_btn).setOnClickListener { dismiss() }
    }

    companion object {
    }
}

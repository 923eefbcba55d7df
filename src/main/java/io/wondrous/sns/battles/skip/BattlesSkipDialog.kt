/*
 * A dialog without a title that reads a required battle id from its arguments and hands it to an
 * injected view model. It observes that view model's skipped-data, error and remaining-skip
 * streams for the fragment's lifetime. Each of its three buttons gets a listener built from this
 * fragment and a distinct code. Injection in onCreate must come before anything touches viewModel.
 */
package io.wondrous.sns.battles.skip

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.selvetor.config.ConfigContainerConsumer
import com.selvetor.safety.ErrorObserver
import com.selvetor.safety.RemainingSkipsObserver
import de.renmezo.eve_core.step.box_result.BoxResultClickListener
import de.renmezo.eve_core.ui.component.NextClickListener
import de.renmezo.oasisplayer.oasisui.minicontrols.CloseClickListener
import de.renmezo.calrivex.R
import hw.Injector
import io.wondrous.sns.fragment.SnsDialogFragment
import javax.inject.Inject

class BattlesSkipDialog : SnsDialogFragment() {

    companion object {

    }

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    /**
     * The view model is created lazily on first access, which is when the factory is read.
     * Touching it before injection throws, because factory is still unset.
     */
    val viewModel: BattlesSkipViewModel by viewModels(
            factoryProducer = { factory }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(requireContext()).inject(this)

        // These observers are tied to the fragment rather than its view, so they are registered
        // once and survive view recreation.
        viewModel.skippedData.observe(this, ConfigContainerConsumer(this, 0))
        viewModel.error.observe(this, ErrorObserver(this, 1))
        viewModel.remainingSkips.observe(this, RemainingSkipsObserver(this, 1))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Android only accepts a window feature request before content is set, which is why it
            // happens here.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_battles_forfeit_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if either the arguments or the battle id are missing. The id is assigned
        // again each time the view is created.
        viewModel.battleId = requireNotNull(arguments).getString("BattlesForfeitDialog.ARG_BATTLE_ID")!!

        view.findViewById<Button>(R.id.sns_forfeit_cancel_btn)
                .setOnClickListener(BoxResultClickListener(this, 4))

        view.findViewById<Button>(R.id.sns_forfeit_leave_battle_btn)
                .setOnClickListener(NextClickListener(this, 3))

        view.findViewById<Button>(R.id.sns_forfeit_end_stream_btn)
                .setOnClickListener(CloseClickListener(this, 2))
    }
}

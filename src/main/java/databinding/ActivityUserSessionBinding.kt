package databinding

import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * View binding of layout activity_user_session (the session shell): the bottom tabs, the compose
 * view for the app dialogs and the video sheet, the configuration indicators and the tabs' nav host.
 */
class ActivityUserSessionBinding(
    private val rootView: FrameLayout,
    val bottomNavigationView: BottomNavigationView,
    val appDialogComposeView: ComposeView,
    val indicatorsComposeView: ComposeView,
    val navHostContainer: FragmentContainerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

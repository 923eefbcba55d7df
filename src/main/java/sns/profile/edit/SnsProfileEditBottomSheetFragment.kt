/*
 * Bottom sheet that hosts the profile edit fragment in its content view, creating child fragments
 * with a supplied factory and dismissing itself when a child posts a close result. Its arguments
 * are read and passed on to the child.
 */
package sns.profile.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.commit
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.withParcelableDataArg
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.main.SnsEditProfileArgs
import sns.profile.view.SnsPageBottomSheetFragment

class SnsProfileEditBottomSheetFragment(
    private val snsTheme: SnsTheme,
    val fragmentFactory: FragmentFactory
) : SnsPageBottomSheetFragment() {

    override fun getSnsTheme(): SnsTheme = snsTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        val fm = childFragmentManager
        // Set before super.onCreate so child fragments restored from saved state are created by
        // this factory.
        fm.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        // Any result under this key dismisses the sheet; the bundle is ignored.
        fm.setFragmentResultListener("closeRequestKey", this) { _: String, _: Bundle ->
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments().getParcelableDataArg<SnsEditProfileArgs>()
        val contentViewId = contentView.id
        // After recreation the restored child already fills the container, so adding again would
        // duplicate it.
        val hasExistingFragment = childFragmentManager.findFragmentById(contentViewId) != null
        if (!hasExistingFragment) {
            childFragmentManager.commit {
                add(contentViewId, SnsProfileEditFragment::class.java, args.withParcelableDataArg())
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

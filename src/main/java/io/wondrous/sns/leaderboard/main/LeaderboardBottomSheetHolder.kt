/*
 * Builds the leaderboard bottom sheet as a SnsCustomBottomSheetDialogFragment. Its arguments
 * bundle combines a content bundle, which names LeaderboardMainFragment and carries its parcelled
 * args, with display options that open the sheet expanded at 75 percent height.
 */
package io.wondrous.sns.leaderboard.main

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.wondrous.sns.fragment.SnsCustomBottomSheetDialogFragment
import io.wondrous.sns.fragment.SnsDialogFragmentHolder

class LeaderboardBottomSheetHolder @JvmOverloads constructor(
    fm: FragmentManager,
    tag: String = "fragment:leaderboard-bottom-sheet",
    defaultArgs: LeaderboardMainFragmentArgs = LeaderboardMainFragmentArgs()
) : SnsDialogFragmentHolder<BottomSheetDialogFragment, LeaderboardMainFragmentArgs>(fm, tag) {

    fun createBottomSheet(args: LeaderboardMainFragmentArgs): SnsCustomBottomSheetDialogFragment {
        val builder = SnsCustomBottomSheetDialogFragment.Builder()
        // The hosted fragment reads its data under "fragment:args:data".
        val fragmentArgs = Bundle(1)
        fragmentArgs.putParcelable("fragment:args:data", args)
        // Content state: the fragment class to host and its arguments
        val state = Bundle()
        state.putString("args_fragment_name", LeaderboardMainFragment::class.java.name)
        state.putBundle("args_fragment_args", fragmentArgs)
        builder.fragmentArgs = state
        // Options go into the builder's own bundle and are merged into the arguments below.
        val options = builder.bundle
        options.putBoolean("fragment:arg:expanded", true)
        // coerceIn keeps the percent within 0 to 100, so 75 stays 75.
        options.putInt("fragment:arg:height_percent", 75.coerceIn(0, 100))
        val fragment = SnsCustomBottomSheetDialogFragment()
        val content = requireNotNull(builder.fragmentArgs) { "Content is not defined" }
        // The content is copied first and then the options are added, so both sets of keys end up
        // in one arguments bundle, and an option wins on a key clash.
        fragment.arguments = Bundle(content).apply { putAll(options) }
        return fragment
    }
}

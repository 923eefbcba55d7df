/*
 * Hosts the viewer level progress screen, handing the base activity a LevelViewerProgressFragment
 * built for the given user id.
 */
package io.wondrous.sns.levels.progress.viewer

import androidx.fragment.app.Fragment
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.levels.progress.common.AbsLevelProgressActivity
import androidx.core.os.bundleOf

class LevelViewerProgressActivity : AbsLevelProgressActivity() {

    companion object {}

    override fun createFragment(@TmgUserId userId: String): Fragment {
        val fragment: Fragment = LevelViewerProgressFragment()
        // The key "arg_user_id" must match the key that LevelViewerProgressFragment.onAttach
        // reads, or that read throws.
        fragment.arguments = bundleOf("arg_user_id" to userId)
        return fragment
    }
}

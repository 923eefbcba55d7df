/*
 * Gives AbsLevelProgressActivity a LevelStreamerProgressFragment for the given user id, which is
 * passed in the fragment's arguments under the key arg_user_id.
 */
package io.wondrous.sns.levels.progress.streamer

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.levels.progress.common.AbsLevelProgressActivity

/**
 * Activity to contain a [LevelStreamerProgressFragment]
 *
 * See also: [LevelStreamerProgressDialogFragment]
 */
class LevelStreamerProgressActivity : AbsLevelProgressActivity() {

    companion object {
    }

    override fun createFragment(@TmgUserId userId: String): Fragment {
        return LevelStreamerProgressFragment().apply {
            arguments = Bundle().apply { putString("arg_user_id", userId) }
        }
    }
}

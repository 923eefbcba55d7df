/*
 * Mini profile button that picks one moderation action from the viewer's and target's state, then
 * shows, hides and styles itself for it. updateButton is the single entry point. It stores the
 * chosen ButtonType and hides the button for NONE. Otherwise it applies the matching background,
 * text and start icon and wires clicks to listener, except for ADMIN.
 */
package io.wondrous.sns.miniprofile

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsLiveAdminConfigs

class ProfileActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE
) : AppCompatButton(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    interface OnProfileActionButtonClick {
        fun onButtonClick(buttonType: ButtonType)
    }

    enum class ButtonType {
        NONE,
        ADMIN_KICK,
        BLOCK,
        KICK,
        REPORT,
        ADMIN,
    }

    /**
     * Read at click time, so it may be set before or after updateButton.
     */
    var listener: OnProfileActionButtonClick? = null
    var buttonType: ButtonType = ButtonType.NONE
        private set

    @JvmOverloads
    fun updateButton(
        isSelf: Boolean,
        isBlocked: Boolean,
        isBouncer: Boolean,
        isReportable: Boolean,
        isBlockable: Boolean,
        isKickable: Boolean,
        adminConfigs: SnsLiveAdminConfigs?,
        targetAdminConfigs: SnsLiveAdminConfigs?,
        viewerUserId: String?,
        isAdminToKick: Boolean = false
    ) {
        // Checks run in priority order: self hides, then the viewer's admin rights, then a kick
        // for a target with ban rights, then bouncer or reportable actions. Example: not self, no
        // admin configs, isBouncer true, isBlockable true but isBlocked true, isKickable true and
        // viewerUserId set gives KICK.
        buttonType = when {
            isSelf -> ButtonType.NONE
            adminConfigs != null && (adminConfigs.canAdminBan || adminConfigs.canAdminDelete) -> ButtonType.ADMIN
            // ADMIN_KICK needs a viewer id, the target's canAdminBan exactly true, and
            // isAdminToKick false, which is its default.
            viewerUserId != null && targetAdminConfigs?.canAdminBan == true && isAdminToKick == false -> ButtonType.ADMIN_KICK
            isBouncer || isReportable -> when {
                isBlockable && !isBlocked -> ButtonType.BLOCK
                isKickable && viewerUserId != null -> ButtonType.KICK
                isReportable -> ButtonType.REPORT
                // Reached only for a bouncer on a target that is not reportable, not
                // blockable-and-unblocked, and not kickable; an unblocked target still gets BLOCK.
                !isBlocked -> ButtonType.BLOCK
                else -> ButtonType.NONE
            }
            else -> ButtonType.NONE
        }
        if (buttonType == ButtonType.NONE) {
            // Hiding leaves the earlier text, icon and background in place; the next visible
            // update overwrites them.
            visibility = View.GONE
        } else {
            // A value of -1 means this type sets no such resource, so the setter is skipped and
            // the view keeps what it had. For example, ADMIN keeps the previous icon. BLOCK reuses
            // the kick icon.
            val backgroundRes: Int
            val stringId: Int
            val drawableId: Int
            when (buttonType) {
                ButtonType.REPORT -> {
                    drawableId = R.drawable.ic_report
                    stringId = R.string.sns_common_report
                    backgroundRes = -1
                }
                ButtonType.KICK, ButtonType.ADMIN_KICK -> {
                    drawableId = R.drawable.ic_kick
                    stringId = R.string.sns_bouncer_kick_out
                    backgroundRes = -1
                }
                ButtonType.BLOCK -> {
                    drawableId = R.drawable.ic_kick
                    stringId = R.string.sns_common_block
                    backgroundRes = -1
                }
                ButtonType.ADMIN -> {
                    backgroundRes = R.drawable.sns_mini_profile_admin_btn_bg
                    stringId = R.string.sns_mini_profile_admin
                    drawableId = -1
                }
                else -> {
                    backgroundRes = -1
                    stringId = -1
                    drawableId = R.drawable.ic_kick
                }
            }
            if (backgroundRes != -1) {
                setBackgroundResource(backgroundRes)
            }
            if (stringId != -1) {
                setText(stringId)
            }
            if (drawableId != -1) {
                setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, drawableId), null, null, null)
            }
            visibility = View.VISIBLE
            // Clicks on the ADMIN button are not forwarded. For other types the lambda reads
            // buttonType when clicked, so it reports the latest type set.
            if (buttonType == ButtonType.ADMIN) {
                setOnClickListener(null)
            } else {
                setOnClickListener {
                    listener?.onButtonClick(buttonType)
                }
            }
        }
    }

}

/*
 * Renders a list of VipUnlockable values as rows, each a text view showing a localized unlock
 * message with an icon drawn above it. The adapter inflates the rows and passes its EconomyManager
 * and dialog theme to every ViewHolder. bind maps each item both to a string and to a theme
 * attribute, resolves that attribute against the dialog theme, and loads the drawable it names.
 * List updates are diffed through AsyncDifferAdapterDelegate using an identity-based callback.
 */
package io.wondrous.sns.vipbadges

import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.config.VipUnlockable
import androidx.appcompat.content.res.AppCompatResources

class VipUnlockableAdapter(
    private val economyManager: EconomyManager,
    private val dialogTheme: Int
) : RecyclerListAdapter<VipUnlockable, VipUnlockableAdapter.ViewHolder>(
    AsyncDifferAdapterDelegate.createFactory(VipUnlockableDiffUtilCallback())
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sns_vip_unlockable_item, parent, false)

        return ViewHolder(view, economyManager, dialogTheme)
    }

    class VipUnlockableDiffUtilCallback : DiffUtil.ItemCallback<VipUnlockable>() {
        /**
         * Both checks use identity, so an entry counts as unchanged only when it is the very same
         * object, and equal items always have equal contents.
         */
        override fun areItemsTheSame(oldItem: VipUnlockable, newItem: VipUnlockable) = oldItem === newItem
        override fun areContentsTheSame(oldItem: VipUnlockable, newItem: VipUnlockable) = oldItem === newItem
    }

    class ViewHolder(
        view: View,
        private val economyManager: EconomyManager,
        private val dialogTheme: Int
    ) : RecyclerListViewHolder<VipUnlockable>(view) {

        private val unlockItemText = view.findViewById<TextView>(R.id.vip_badge_unlock_item)

        override fun bind(item: VipUnlockable, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            val res = itemView.resources
            // This when has no else branch, so it must cover every VipUnlockable constant; a new
            // constant needs a branch here and at the icon lookup below or the code will not
            // compile.
            val unlockText: CharSequence = when (item) {
                VipUnlockable.VIP_BADGE -> res.getText(R.string.sns_vip_notification_unlocked_vip)
                VipUnlockable.ENTRANCE -> res.getText(R.string.sns_vip_notification_unlocked_entrance)
                VipUnlockable.VIP_GIFTS -> res.getText(R.string.sns_vip_notification_unlocked_gifts)
                // The currency text is a format string whose single argument is the localized name
                // of credits, filled in at bind time.
                VipUnlockable.CURRENCY_OFFERS -> {
                    res.getString(
                        R.string.sns_vip_notification_unlocked_currency,
                        res.getString(R.string.sns_credits)
                    )
                }
            }
            unlockItemText.text = unlockText

            val context = itemView.context
            val iconAttr = when (item) {
                VipUnlockable.VIP_BADGE -> R.attr.snsBadgeNotificationVipUnlockedIcon
                VipUnlockable.ENTRANCE -> R.attr.snsBadgeNotificationEntranceUnlockedIcon
                VipUnlockable.VIP_GIFTS -> R.attr.snsBadgeNotificationGiftsUnlockedIcon
                VipUnlockable.CURRENCY_OFFERS -> R.attr.snsBadgeNotificationCurrencyUnlockedIcon
            }
            // The icon is resolved against the dialog theme, not the item view's theme
            val value = TypedValue()
            // If the dialog theme does not define the attribute, resolveAttribute returns false
            // and value.resourceId keeps its default of zero, so loading the drawable below fails.
            ContextThemeWrapper(context, dialogTheme).theme.resolveAttribute(iconAttr, value, true)
            val resourceId = value.resourceId
            val drawable = AppCompatResources.getDrawable(context, resourceId)
                ?: throw IllegalArgumentException("Cannot load drawable $resourceId")

            // The arguments fill the start, top, end and bottom slots, so the icon sits above the
            // text at its intrinsic size.
            unlockItemText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                drawable,
                null,
                null
            )
        }
    }
}

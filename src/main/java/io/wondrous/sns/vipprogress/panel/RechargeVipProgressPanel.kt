/*
 * Plugs the VIP progress panel into the recharge screen by adding a VipProgressPanelFragment to
 * the given container in one fragment transaction.
 */
package io.wondrous.sns.vipprogress.panel

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.add
import androidx.fragment.app.commit
import io.wondrous.sns.recharge.RechargeCustomPanelView

class RechargeVipProgressPanel : RechargeCustomPanelView.Provider {
    override fun attachTo(container: ViewGroup, fm: FragmentManager) {
        fm.commit {
            add<VipProgressPanelFragment>(container.id)
        }
    }

    companion object {}
}

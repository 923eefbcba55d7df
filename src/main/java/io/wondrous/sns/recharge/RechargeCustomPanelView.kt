/*
 * Contract for a view that can take a recharge VIP progress panel, plus a provider that adds
 * itself into a parent.
 */
package io.wondrous.sns.recharge

import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import io.wondrous.sns.vipprogress.panel.RechargeVipProgressPanel

interface RechargeCustomPanelView {
    interface Provider {
        fun attachTo(parent: ViewGroup, fragmentManager: FragmentManager)
    }

    fun attachVipProgressPanel(vipProgressPanel: RechargeVipProgressPanel)
}

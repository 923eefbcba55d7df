/*
 * Entry points for showing the consent dialog and pushing vendor consents to analytics.
 */
package de.calrivex.consentManagement.client

import androidx.appcompat.app.AppCompatActivity

interface ConsentManagementWrapper {
    fun startCmpDialog(activity: AppCompatActivity)
    fun publishVendors()
    fun startDialogIfNeeded(activity: AppCompatActivity)
}

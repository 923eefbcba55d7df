/*
 * Exposes the verification repository, navigator, permission and app-info objects, plus the data
 * component, as getters that an implementation must supply. The nested Builder and the companion
 * declare no members.
 */
package io.wondrous.sns.di

import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.permission.VerificationPermission
import io.wondrous.sns.data.di.DataComponent

interface VerificationComponent {

    fun getVerificationRepository(): VerificationRepository
    fun getVerificationNavigator(): VerificationNavigator
    fun getVerificationPermission(): VerificationPermission
    fun getVerificationAppInfo(): VerificationAppInfo
    fun getDataComponent(): DataComponent

    interface Builder

    companion object
}

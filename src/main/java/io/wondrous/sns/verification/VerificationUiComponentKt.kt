package io.wondrous.sns.verification

import android.content.Context
import io.wondrous.sns.di.VerificationComponent

/**
 * Builds the verification screens' component (what its generated builder made) over a
 * [VerificationComponent] and the application's context.
 */
fun VerificationUiComponent.Companion.builder(): VerificationUiComponentBuilder = VerificationUiComponentBuilder()

class VerificationUiComponentBuilder : VerificationUiComponent.Builder {
    lateinit var context: Context
    lateinit var component: VerificationComponent

    fun context(context: Context) = apply { this.context = context }

    fun verificationComponent(component: VerificationComponent) = apply { this.component = component }

    fun build(): VerificationUiComponent = VerificationUiComponentImpl(component, context)
}

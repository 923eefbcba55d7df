/*
 * Saves edited configuration and, when a restart-relevant property changed, logs out, clears
 * authorization, deletes the Firebase token and restarts the process. The order matters: the old
 * value is read before saving so the comparison sees both versions.
 */
package de.calrivex.configuration.domain.usecase

import com.google.firebase.messaging.FirebaseMessaging
import de.calrivex.authorization.data.source.AuthorizationSource
import de.calrivex.authorization.domain.usecase.LogOut
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.configuration.process.ProcessManager
import de.calrivex.core.useCase.CommandUseCaseWithParam
import kotlinx.coroutines.flow.first

class SaveConfiguration(
    private val configurationProvider: ConfigurationProvider,
    private val logOut: de.calrivex.authorization.domain.usecase.LogOut,
    private val processManager: ProcessManager,
    private val authorizationSource: AuthorizationSource
) : CommandUseCaseWithParam<ConfigurableData> {

    suspend operator fun invoke(configurableData: ConfigurableData) {
        // Must run before saving, otherwise the comparison would read the new value and never
        // detect a change; first suspends until the provider emits.
        val savedConfiguration =  configurationProvider.configurationUpdates.first()
        configurationProvider.saveConfiguration(configurableData)

        // Compares each listed property by reading it from the old and new objects; one difference
        // suffices.
        fun isAnyForcingRestart() =  ConfigurableData.getPropertiesForcingRestart().any { property -> property.get(savedConfiguration) != property.get(configurableData) }

        if (isAnyForcingRestart()) {
            logOut()
            authorizationSource.resetAuthorization()
            // The restart runs in the completion listener, so it waits for token deletion to
            // finish, whether deletion succeeded or failed.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                processManager.restart()
            }
        }
    }
}

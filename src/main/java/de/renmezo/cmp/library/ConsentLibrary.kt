/*
 * Holds one shared ConsentManagerImpl instance and hands that same object to every caller.
 */
package de.renmezo.cmp.library

import de.renmezo.cmp.library.functionality.ConsentManagerImpl

class ConsentLibrary {
    companion object {
        private var consentManager: ConsentManager = ConsentManagerImpl()

        fun provideConsentManager(): ConsentManager {
            return consentManager
        }
    }
}

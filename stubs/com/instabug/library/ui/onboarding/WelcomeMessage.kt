// Stand-in for the Instabug SDK's welcome message states (com.instabug.library.ui.onboarding.WelcomeMessage).
package com.instabug.library.ui.onboarding

object WelcomeMessage {
    enum class State { LIVE, BETA, DISABLED }
}

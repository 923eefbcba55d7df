package de.calrivex.core.utils

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController

/**
 * Navigate to destination by action id if the current destination contains this action
 */
public fun NavController.navigateIfActionExists(@IdRes actionId: Int, bundle: Bundle?) {
    // Checking first avoids the exception navigate throws for an unknown action.
    if (currentDestination?.getAction(actionId) != null) {
        navigate(actionId, bundle)
    }
}

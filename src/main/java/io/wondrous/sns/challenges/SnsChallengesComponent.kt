/*
 * Gives each fragment its own component. The extension function finds the SnsChallengesComponent
 * registered in the context's service locator, takes its factory, and creates a component bound to
 * the calling fragment.
 */
package io.wondrous.sns.challenges

import android.content.Context
import androidx.fragment.app.Fragment
import io.wondrous.sns.services.AndroidServiceLocator

abstract class SnsChallengesComponent {
    companion object {
        fun Fragment.createFragmentComponent(context: Context): FragmentComponent {
            return AndroidServiceLocator.requireFrom(context)
                .get(SnsChallengesComponent::class.java)
                .component()
                .create(this)
        }
    }

    abstract fun component(): FragmentComponent.Factory

    interface Builder

    interface FragmentComponent {

        interface Factory {
            fun create(fragment: Fragment): FragmentComponent
        }
    }
}

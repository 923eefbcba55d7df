/*
 * Offers a fragment property delegate for the required screen-source value in the fragment's
 * arguments.
 */
package sns.androidx.fragment

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

public fun <BUNDLE : Any> Fragment.screenSourceArgument(): ReadOnlyProperty<Fragment, BUNDLE> {
    return RequiredLazyFragmentArgument("arg_challenges_catalog_screen_source")
}

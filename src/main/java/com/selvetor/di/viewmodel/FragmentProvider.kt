/*
 * Returns the wrapped fragment, typed as Any, each time it is invoked.
 */
package com.selvetor.di.viewmodel

import androidx.fragment.app.Fragment

internal class FragmentProvider(val fragment: Fragment) : () -> Any {
	override fun invoke(): Any {
		return fragment
	}

}

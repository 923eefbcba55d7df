/*
 * Wraps a fragment in a function that returns it, typed as Any.
 */
package com.selvetor.di.viewmodel

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(val fragment: Fragment) : () -> Any {
	override fun invoke(): Any {
		return fragment
	}
}

/*
 * Base fragment that inflates its view binding through the constructor-supplied inflater and keeps
 * it only while the view exists.
 */
package de.calrivex.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import androidx.viewbinding.ViewBinding

typealias BaseViewBindingInflater<VB> = (LayoutInflater, ViewGroup?, Boolean) -> VB

abstract class BaseViewBindingFragment<VB : ViewBinding>(private val inflate: BaseViewBindingInflater<VB>) : Fragment() {

	var binding: VB? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned root to container
		// itself.
		inflate(inflater, container, false).also {
			binding = it
			return it.root
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the reference so the destroyed view tree is not held; binding is null until the
		// next onCreateView.
		binding = null
	}

}

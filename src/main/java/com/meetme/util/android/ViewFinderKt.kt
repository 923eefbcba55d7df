package com.meetme.util.android

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/**
 * Finds the view by ID.
 * @param id Int
 * @param target Any
 * @return View?
 */
internal fun findView(id: Int, target: Any): View? = when (target) {
    is Activity -> target.findViewById(id)
    is Dialog -> target.findViewById(id)
    is Fragment -> (target.view ?: throw IllegalStateException(" Cannot find inner views when getView() is null, i.e., before onCreateView(), after onDestroyView(), or when onCreateView() returns null.")).findViewById(id)
    is RecyclerView.ViewHolder -> target.itemView.findViewById(id)
    is View -> target.findViewById(id)
    else -> throw IllegalStateException("Unable to find views for this class: {targetClass = ${target::class.java.canonicalName}}.")
}

/**
 * Use this to create a view binding for an inner view.
 * @receiver ViewGroup
 * @param id Int The view ID.
 * @return ReadOnlyProperty<Any, View> The view.
 */
fun ViewGroup.viewId(@IdRes id: Int): ReadOnlyProperty<Any, View> = ViewBinding(id)

/**
 * Use this to create a view binding for an inner view.
 * @receiver Fragment
 * @param id Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
fun <T : View> Fragment.viewId(@IdRes id: Int): ReadOnlyProperty<Any, T> = ViewBinding(id)

/**
 * Use this to create a view binding for an inner view.
 * @receiver ViewHolder
 * @param id Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
fun <T : View> RecyclerView.ViewHolder.viewId(@IdRes id: Int): ReadOnlyProperty<Any, T> = ViewBinding(id)

/**
 * Binds an inner view of [target] (an activity, dialog, fragment, view holder or view) by ID.
 * @param id Int The view ID.
 * @param target Any The owner whose views are searched; the property's owner is used on access.
 * @return ReadOnlyProperty<Any, T> The view.
 */
@Suppress("UNUSED_PARAMETER")
/** [viewId] under the name that view holders use. */
fun <T : View> RecyclerView.ViewHolder.viewIdForViewHolder(@IdRes id: Int): ReadOnlyProperty<Any, T> = ViewBinding(id)

fun <T : View> bindView(@IdRes id: Int, target: Any): ReadOnlyProperty<Any, T> = ViewBinding(id)

/**
 * Use this to create a view binding for an inner view of a fragment.
 * @receiver Fragment
 * @param id Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
fun <T : View> Fragment.bindView(@IdRes id: Int): ReadOnlyProperty<Any, T> = ViewBinding(id)

/**
 * Use this to create a view binding for an inner view of a view holder.
 * @receiver ViewHolder
 * @param id Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
fun <T : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): ReadOnlyProperty<Any, T> = ViewBinding(id)

/**
 * Use this to create a view binding for an inner view of a fragment. The binding is reset when
 * the fragment's view is destroyed, so a new view is found again.
 * @receiver Fragment
 * @param viewIdRes Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
fun <T : View> Fragment.viewIdForFragment(@IdRes viewIdRes: Int): ReadOnlyProperty<Any, T> = ViewBinding(viewIdRes)

/**
 * Use this to create a view binding for an inner view of [fragment].
 * @param fragment Fragment The fragment whose view holds the inner view.
 * @param viewIdRes Int The view ID.
 * @return ReadOnlyProperty<Any, T> The view.
 */
@Suppress("UNUSED_PARAMETER")
@JvmName("viewIdForFragmentOf")
fun <T : View> viewIdForFragment(fragment: Fragment, @IdRes viewIdRes: Int): ReadOnlyProperty<Any, T> = ViewBinding(viewIdRes)

/*
 * Internal holder for a single constant default value of zero.
 */
package io.wondrous.sns.verification

internal object FragmentModule {

    const val defaultValue = 0

}

/*
 * Contract for opening the social media screen from a Context.
 */
package io.wondrous.sns.socialmedia

import android.content.Context

interface SnsSocialMediaNavigator {

    fun navigate(context: Context)
}

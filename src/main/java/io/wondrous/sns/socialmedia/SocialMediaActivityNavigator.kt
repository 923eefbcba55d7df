/*
 * Opens SocialMediaActivity from the given context through an explicit Intent.
 */
package io.wondrous.sns.socialmedia

import android.content.Context
import android.content.Intent

class SocialMediaActivityNavigator : SnsSocialMediaNavigator {

    override fun navigate(context: Context) {
        context.startActivity(Intent(context, SocialMediaActivity::class.java))
    }
}

/*
 * Picks a concrete theme for each context at call time, and delegates wrapContext and applyTheme
 * to it. If the context's theme sets featureThemeAttrId, that attribute theme is used directly.
 * Otherwise the factory builds a theme from the vPaaS flag.
 */
package sns.theme.vpaas

import android.app.Activity
import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import io.wondrous.sns.theme.resolveIsVpaasTheme
import io.wondrous.sns.theme.resolveResourceId
import sns.experimental.SnsInternal

@SnsInternal
class SnsVpaasResolverTheme(@AttrRes val featureThemeAttrId: Int, private val factory: (Boolean) -> SnsTheme) : SnsTheme {

    override fun wrapContext(context: Context, inflaterFactory: SnsMaterialLayoutInflaterFactory?): Context {
        return resolveTheme(context).wrapContext(context, inflaterFactory)
    }

    override fun applyTheme(activity: Activity, @StyleRes themeRes: Int) {
        resolveTheme(activity).applyTheme(activity, themeRes)
    }

    private fun resolveTheme(context: Context): SnsTheme {
        // Passing 0 as the default means a result of zero is read as the feature attribute not
        // being set in this context.
        return if (context.resolveResourceId(featureThemeAttrId, 0) == 0) {
            // Fall back to the library theme when the context itself doesn't tell whether vPaaS is used
            val theme = context.resolveIsVpaasTheme() ?: SnsAttributeTheme(R.attr.snsLibraryTheme)
                .wrapContextDefault(context)
                .resolveIsVpaasTheme()
            // When neither the context nor the wrapped library theme gives an answer, the result
            // is null, which counts as false. The factory then gets false.
            factory(theme ?: false)
        } else {
            SnsAttributeTheme(featureThemeAttrId)
        }
    }

}

/*
 * Formats an integer height as tag text through the converter's height formatter, which unlike its
 * siblings takes the value before the context.
 */
package io.wondrous.sns.profile.view.tag

internal class HeightToStringMapper(
    private val converter: SnsProfileToTagConverter
) : Function1<Int, String> {
    override fun invoke(height: Int): String {
        return converter.formatters.heightFormatter.formatHeight(height, converter.context)
    }
}

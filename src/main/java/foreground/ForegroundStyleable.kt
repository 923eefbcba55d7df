package foreground

/**
 * The attributes a foreground-drawing view reads from its XML: index 0 the gravity, 1 the
 * drawable, 2 whether the foreground covers the padding (the framework keeps that one private, so
 * it is the app's foregroundInsidePadding attribute, as the Material foreground layouts use).
 */
object ForegroundStyleable {
    @JvmField
    val ATTRS = intArrayOf(
        android.R.attr.foregroundGravity,
        android.R.attr.foreground,
        de.renmezo.calrivex.R.attr.foregroundInsidePadding
    )
}

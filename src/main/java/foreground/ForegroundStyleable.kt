package foreground

/**
 * The attributes a foreground-drawing view reads from its XML, by ascending id as the framework
 * needs: index 0 the drawable, 1 the gravity, 2 whether the foreground covers the padding (the
 * framework keeps that one private, so it is the app's foregroundInsidePadding attribute, as the
 * Material foreground layouts use).
 */
object ForegroundStyleable {
    @JvmField
    val ATTRS = intArrayOf(
        android.R.attr.foreground,
        android.R.attr.foregroundGravity,
        de.renmezo.calrivex.R.attr.foregroundInsidePadding
    )
}

package io.wondrous.sns.util.extensions

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.widget.ProgressBar

@JvmOverloads
fun ProgressBar.setProgressWithMin(
    progress: Number,
    progressMin: Number,
    progressMax: Number,
    animate: Boolean = true
) {
    // a minimum value is emulated by decreasing Max and Current by Min

    max = progressMax.toInt() - progressMin.toInt()
    // The bar is shifted by min. For example, progress 15 with min 10 and max 30 sets max 20 and
    // progress 5, so the bar is a quarter full.
    val currentProgress = progress.toInt() - progressMin.toInt()

    // setProgress(progress, animate) is only available from API level >= 24
    if (SDK_INT >= N) {
        setProgress(currentProgress, animate)
    } else {
        // Below API 24 the change is never animated, whatever animate says.
        setProgress(currentProgress)
    }
}

/*
 * Implements the callback interface and owns its own composite listener and a handler on the main
 * looper.
 */
package sns.menu

import android.os.Handler
import android.os.Looper

class SnsOptionsMenuSimpleCallback : SnsOptionsMenuCallback {
    private val compositeListener = SnsOptionsMenuCompositeListener()
    private val handler = Handler(Looper.getMainLooper())
}

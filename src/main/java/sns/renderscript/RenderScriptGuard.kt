package sns.renderscript

import android.os.Build

/**
 * Tells whether the device supports one of the ABIs that RenderScript ships native libraries for.
 */
class RenderScriptGuard {
    companion object {
        /**
         * Evaluated once per process on first read. It is lazy, so supportedAbis is already set
         * when the check runs. An eager val here would read the list before it is initialized.
         */
        val canUseRenderScript by lazy {
            Build.SUPPORTED_ABIS.any { supportedAbis.contains(it) }
        }

        private val supportedAbis = listOf("arm64-v8a", "armeabi-v7a", "x86", "mips")
    }
}

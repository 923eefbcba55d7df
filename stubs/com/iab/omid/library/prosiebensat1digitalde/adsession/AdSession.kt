// Stand-in for the Open Measurement SDK's ad session classes (ad viewability measurement, an ad
// service that no registry serves): the calls the player makes. A session keeps whether it runs
// and the view it measures; nothing is measured or reported.
package com.iab.omid.library.prosiebensat1digitalde.adsession

import android.view.View
import java.lang.ref.WeakReference
import java.net.URL

class Partner private constructor(val name: String?, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String?, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(val vendorKey: String?, val url: URL, val parameters: String?) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String, url: URL, parameters: String) =
            VerificationScriptResource(vendorKey, url, parameters)

        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(url: URL) = VerificationScriptResource(null, url, null)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val omidJsScriptContent: String?,
    val verificationScriptResources: List<VerificationScriptResource>,
) {
    companion object {
        /**
         * contentUrl and customReferenceData are dropped here, whereas the Open Measurement SDK
         * keeps them in the context.
         */
        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String?,
            verificationScriptResources: List<VerificationScriptResource>,
            contentUrl: String?,
            customReferenceData: String?,
        ) = AdSessionContext(partner, omidJsScriptContent, verificationScriptResources)
    }
}

enum class CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class ErrorType { GENERIC, VIDEO }

class AdSessionConfiguration private constructor(val creativeType: CreativeType, val impressionType: ImpressionType) {
    companion object {
        /**
         * Keeps only the creative and impression types, whereas the SDK also keeps the owners and
         * the isolation flag.
         */
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ) = AdSessionConfiguration(creativeType, impressionType)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext) {
    var isStarted = false
        private set
    private var adView = WeakReference<View>(null)

    fun start() {
        isStarted = true
    }

    fun finish() {
        isStarted = false
    }

    fun registerAdView(view: View?) {
        adView = WeakReference(view)
    }

    fun addFriendlyObstruction(view: View?) {}

    /**
     * Reports nothing here, whereas the SDK passes the error on to the session's verification
     * scripts.
     */
    fun error(errorType: ErrorType, message: String) {}

    companion object {
        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext) = AdSession(configuration, context)
    }
}

class AdEvents private constructor(val adSession: AdSession) {
    /**
     * Sends no event here.
     */
    fun impressionOccurred() {}

    fun loaded(vastProperties: com.iab.omid.library.prosiebensat1digitalde.adsession.media.VastProperties) {}

    companion object {
        @JvmStatic
        fun createAdEvents(adSession: AdSession) = AdEvents(adSession)
    }
}

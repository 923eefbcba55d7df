/*
 * Shows a web-based consent page in a full-window dialog and turns the page's messages into
 * listener results and stored preferences. newInstance packs the step, script bundle name,
 * controller id and display options into arguments; onCreate reads them back, onCreateView builds
 * the WebView and posts the HTML load, and onViewCreated may start a timeout. The page calls back
 * through the NativeWebView bridge, where CMPCallback.postMessage dispatches on the message topic,
 * hands data to ConsentViewModel, writes TCF values to the default SharedPreferences and reports
 * outcomes to OnCMPResultListener. Code-driven closing goes through dismissLocal, and the fragment
 * then dismisses itself when the view model's dismissedEvent fires.
 */
package de.renmezo.cmp.library.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.google.gson.Gson

import de.renmezo.cmp.library.ConsentManager
import de.renmezo.cmp.library.ConsentManager.Step
import de.renmezo.cmp.library.ConsentViewModel
import de.renmezo.cmp.library.R
import de.renmezo.cmp.library.model.CommonModel
import de.renmezo.cmp.library.model.NonTCFModel
import de.renmezo.cmp.library.model.TCFModel
import de.renmezo.cmp.library.model.TCFModel.IABTCFKeys

import org.json.JSONException

/**
 * Create it through newInstance, because onCreate casts the CMP_STEP argument to Step and throws
 * without it. Call setOnCMPResultListener before the view is created, or early results such as the
 * wrong-URL report reach no one.
 */
internal class CMPDialogFragment : DialogFragment() {

    private val TAG = "CMPDialogFragment"

    /**
     * This is the activity's default SharedPreferences, assigned in onCreate. It holds the
     * controller id, the settings id, the TCF keys and the TCFModel JSON.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * The reference is kept in a field because SharedPreferences holds its change listeners only
     * weakly, so a listener held by nothing else could be collected.
     */
    private var preferencesListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * These stay null unless withTimeOut is above zero, and then every removeCallbacks call on
     * them does nothing.
     */
    private var timeoutHandler: Handler? = null
    private var timeoutTask: Runnable? = null

    /**
     * loadCmpHtml sets this when the controller id argument differs from the stored one, and
     * saveConsentsIfNeeded reads it to force a save.
     */
    private var isNewControllerId = false
    private var backdropHidden = false

    /**
     * When true, saveConsentsIfNeeded saves consents and vendors even if the controller id has not
     * changed.
     */
    private var alwaysUpdateVendors = false
    /**
     * Delay in milliseconds before a timeout failure is reported; zero or less disables the
     * timeout.
     */
    private var withTimeOut = 0L
    /**
     * Records that the expanded flag was set by a tooltip, so TooltipClose only clears expanded
     * when TooltipOpen set it.
     */
    private var tooltipExpanded = false
    /**
     * Spliced into the script path cmp/cmp-{bundle}-app.js; an empty value makes onCreateView
     * report a wrong URL instead of loading.
     */
    private var bundle = ""
    /**
     * A null or empty value means the id stored from an earlier session is used.
     */
    private var controllerId: String? = null
    private var expanded = false
    private var forTablet = false
    private var len = 0f
    /**
     * Selects the cmp-dialog element and showStep calls when true, and the cmp-banner element and
     * showBanner calls when false.
     */
    private var isFullscreen = false
    private lateinit var viewModel: ConsentViewModel
    /**
     * Chooses what showCurrentStep asks the page for after init. With StepNone or StepShowAuto the
     * page decides, and StepShowAuto also keeps the root view invisible until user action is
     * required.
     */
    private var step: Step = Step.StepNone
    private lateinit var rootView: View
    private lateinit var webView: WebView
    private lateinit var cmpResult: TextView
    private var listener: OnCMPResultListener? = null

    /**
     * Wipes all WebView storage and cookies of the app, not only this page's. It runs when no
     * controller id is known, so the page starts without earlier consent state. flush writes the
     * cookie removal to disk.
     */
    private fun clearLocalStorage() {

        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * The pending timeout is cancelled first so it cannot fire later and report a second failure.
     * The actual dismissal arrives through dismissedEvent and onConsentDismissRequested.
     */
    private fun dismissLocal() {
        timeoutTask?.let { timeoutHandler?.removeCallbacks(it) }
        viewModel.dismissDialog()
    }

    /**
     * INVISIBLE rather than GONE keeps the layout in place, so the WebView still loads and runs
     * the page while hidden for StepShowAuto.
     */
    private fun initViews(view: View) {
        rootView = view.findViewById(R.id.parent)
        rootView.visibility = if (step == Step.StepShowAuto) View.INVISIBLE else View.VISIBLE
        webView = view.findViewById(R.id.webView)
        cmpResult = view.findViewById(R.id.cmpResult)
    }

    private fun initWebView() {
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)

                Log.d(TAG, "onReceivedError--$error")

                // This is called for failed subresources too, not just the main page; only a
                // failed main page ends the dialog with result 105.
                if (request?.isForMainFrame != true) return
                // The dialog is closed before the failure is reported, so the listener never sees
                // it still open.
                dismissLocal()

                val intent = Intent()
                // A null error becomes the text null here.
                intent.putExtra("extra_error", error.toString())
                listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_FAILED, intent)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView follow every navigation itself; links meant to
                // leave the app come through the OpenLink topic instead.
                return false
            }

            // This is the older overload, kept with the same behaviour for platform versions that
            // still call it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }

        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // JavaScript is required for the page script and the bridge, and DOM storage keeps the
        // page's own state. LOAD_NO_CACHE fetches the script fresh on every load.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The name must match the object the page script posts to; only methods marked
        // @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(CMPCallback(), "NativeWebView")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {

                consoleMessage.let {
                    Log.d(
                        TAG,
                        it.message() + " -- From line " + it.lineNumber() + " of "
                                + it.sourceId()
                    )

                    // Any page console error ends the dialog as a failure. The exception is the
                    // message WebView logs when a bridge method throws, for example a
                    // JSONException from postMessage.
                    if (it.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {

                        if (!it.message().contains("Java exception was raised during method invocation")) {

                            dismissLocal()

                            val intent = Intent()
                            intent.putExtra("extra_error", it.message())
                            listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_FAILED, intent)
                        }
                    }

                }


                return super.onConsoleMessage(consoleMessage)
            }
        }

        // A transparent background lets the dialog's transparent window show through until the
        // page draws.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
    }

    private fun loadUrl() {

        // Posting defers the load until the WebView is attached, after onCreateView has returned.
        webView.post { loadCmpHtml() }

    }

    private fun loadCmpHtml() {

        // {controllerId} is filled in later, after the stored and argument ids are reconciled.
        val cmpHtmlPage =
            "<!doctype html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/></head><body><cmp-{cmp_type} controllerId=\"{controllerId}\"></cmp-banner><script src=\"{cdn}cmp/cmp-{bundle}-app.js\"></script></body></html>"
        val cmpHtmlPageWithoutBackdrop =
            "<!doctype html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/></head><body><cmp-{cmp_type} controllerId=\"{controllerId}\" hiddenBackdrop=\"true\"></cmp-banner><script src=\"{cdn}cmp/cmp-{bundle}-app.js\"></script></body></html>"
        // For example, bundle x with isFullscreen false gives a cmp-banner element loading
        // cdnBaseUrl followed by cmp/cmp-x-app.js.
        val html =
            (if (backdropHidden) cmpHtmlPageWithoutBackdrop else cmpHtmlPage)
                .replace("{bundle}", bundle)
                .replace("{cdn}", cdnBaseUrl)
                .replace("{cmp_type}", if (isFullscreen) "dialog" else "banner")

        // This value is written by a ControllerId message from an earlier page session.
        var storedControllerId = preferences.getString("PREF_CONTROLLER_ID", "")

        // A non-empty argument wins over the stored id. With stored a and argument b,
        // isNewControllerId becomes true and the page loads with b. The argument is not persisted
        // here; that happens when the page sends a ControllerId message.
        controllerId?.let {
            if (it.isNotEmpty()) {
                isNewControllerId = storedControllerId != controllerId
                storedControllerId = controllerId
            }
        }

        // No id from either source means a fresh start, so old web storage and cookies are
        // removed.
        if (storedControllerId.isNullOrEmpty()) {
            clearLocalStorage()
        }

        val fixedHtmlPage = html.replace("{controllerId}", storedControllerId ?: "")

        // Using cdnBaseUrl as the base URL makes the page's origin that host, so relative
        // resources, cookies and storage resolve against it.
        webView.loadDataWithBaseURL(
            cdnBaseUrl,
            fixedHtmlPage,
            "text/html",
            "UTF-8",
            null
        )

    }

    /**
     * The WebView calls these methods on its own background thread. Work that touches views or
     * evaluateJavascript is therefore moved to the main thread.
     */
    inner class CMPCallback {

        /**
         * Runs on the main thread after Init. It reports INIT, then asks for the configuration or
         * splash view; any other step sends nothing and leaves the choice to the page.
         */
        private fun showCurrentStep() {
            listener?.onResult(ConsentManager.RESULT_TYPE_INIT)
            if (isFullscreen) {
                when {
                    step == Step.StepConfiguration -> {
                        webView.evaluateJavascript(
                            "javascript:(window.cmp.showStep({ 'step': 'configuration' }))", null
                        )
                    }
                    step == Step.StepSplash -> {
                        webView.evaluateJavascript(
                            "javascript:(window.cmp.showStep({ 'step': 'splash' }))", null
                        )
                    }
                }
            } else {
                when {
                    step == Step.StepConfiguration -> {
                        webView.evaluateJavascript(
                            "javascript:(window.cmp.showBanner({ 'step': 'configuration' }))", null
                        )
                    }
                    step == Step.StepSplash -> {
                        webView.evaluateJavascript(
                            "javascript:(window.cmp.showBanner({ 'step': 'splash' }))", null
                        )
                    }
                }
            }
        }

        /**
         * Only StepNone and StepShowAuto close here, because for an explicit step the user is
         * meant to see the page. A save happens only when forced or when the controller id is new,
         * and it is skipped if the fragment has no context. USER_ACTION_NOT_REQUIRED is reported
         * for every step.
         */
        private fun saveConsentsIfNeeded() {
            if (step == Step.StepNone || step == Step.StepShowAuto) {
                if (alwaysUpdateVendors || isNewControllerId) {
                    context?.let {
                        viewModel.saveConsents(it)
                        viewModel.saveVendors(it)
                    }
                }
                dismissLocal()
            }
            listener?.onResult(ConsentManager.RESULT_TYPE_USER_ACTION_NOT_REQUIRED)
        }

        /**
         * A hidden StepShowAuto dialog becomes visible only at this point; other steps were
         * already visible.
         */
        private fun showRootView() {
            if (step == Step.StepShowAuto) {
                rootView.visibility = View.VISIBLE;
            }
            listener?.onResult(ConsentManager.RESULT_TYPE_USER_ACTION_REQUIRED)
        }

        /**
         * Confirmed maps to the confirm calls and the SAVED_ALL result, while Saved below maps to
         * the save calls and SAVED.
         */
        private fun confirmConsentsAndVendors() {
            cmpResult.text = getString(R.string.status_consent_confirmed)
            viewModel.confirmConsents(activity!!)
            viewModel.confirmVendors(activity!!)
            dismissLocal()
            listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_SAVED_ALL)
        }

        private fun saveConsentsAndVendors() {
            cmpResult.text = getString(R.string.status_consent_save)
            viewModel.saveConsents(activity!!)
            viewModel.saveVendors(activity!!)
            dismissLocal()
            listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_SAVED)
        }

        /**
         * The topic is parsed first and decides the branch. Branches that use
         * activity?.runOnUiThread return without effect when the fragment has no activity.
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage(message: String?) {
            val topic = NonTCFModel.parseTopic(message)
            Log.d(TAG, "chromium Native postMessage : $message")
            when (topic) {

                CommonModel.Topic.Init -> {
                    // Init cancels the timeout, so the timeout only covers the time from loading
                    // until the page script starts.
                    timeoutTask?.let { timeoutHandler?.removeCallbacks(it) }
                    Log.d(TAG, "CMPTopic.Init")
                    val initEvent = NonTCFModel.parseInitEventData(message)
                    Log.d(TAG, "initEvent : $initEvent")
                    // A main-looper Handler is used here instead of the activity, so this branch
                    // runs even without an attached activity.
                    Handler(Looper.getMainLooper())
                        .post {
                            showCurrentStep()
                        }
                }

                CommonModel.Topic.UserActionNotRequired -> {
                    println()
                    Log.d(TAG, "CMPTopic.UserActionNotRequired")
                    activity?.runOnUiThread {
                        saveConsentsIfNeeded()
                    } ?: return
                }

                CommonModel.Topic.UserActionRequired -> {
                    Log.d(TAG, "CMPTopic.UserActionRequired")

                    activity?.runOnUiThread {
                        showRootView()
                    } ?: return
                }

                CommonModel.Topic.Confirmed -> {
                    Log.d(TAG, "CMPTopic.Confirmed")
                    activity?.runOnUiThread {
                        confirmConsentsAndVendors()
                    } ?: return
                }

                CommonModel.Topic.Saved -> {
                    Log.d(TAG, "CMPTopic.Saved")
                    activity?.runOnUiThread {
                        saveConsentsAndVendors()
                    } ?: return

                }

                CommonModel.Topic.Consents -> {
                    Log.d(TAG, "CMPTopic.Consents")
                    // Consents and Vendors only hand the raw message to the view model; the save
                    // and confirm calls in other branches run later.
                    message?.let {
                        viewModel.setConsents(it)
                    } ?: return
                }

                CommonModel.Topic.Vendors -> {
                    Log.d(TAG, "CMPTopic.Vendors")
                    message?.let {
                        viewModel.setVendors(it)
                    } ?: return
                }

                CommonModel.Topic.InAppTCData -> {

                    Log.d(TAG, "CMPTopic.InAppTCData")

                    // Parsing and writing happen on the bridge thread; a null result is logged and
                    // nothing is written.
                    val inAppTCData = TCFModel.parseInAppTCData(message)?.inAppTCData
                    Log.d(TAG, "inAppTCData : $inAppTCData")
                    putTcDataIntoPreferences(inAppTCData)

                }

                CommonModel.Topic.OpenLink -> {
                    Log.d(TAG, "CMPTopic.OpenLink")
                    // A null message returns without reporting anything.
                    val linkStr =
                        viewModel.parseUrl(message ?: return)

                    val intent = Intent()
                    intent.putExtra("extra_url", linkStr)
                    listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_OPEN_URL, intent)

                }

                CommonModel.Topic.Failed -> {
                    Log.d(TAG, "CMPTopic.Failed")
                    dismissLocal()
                    listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_FAILED)
                }

                CommonModel.Topic.TooltipOpen -> {
                    // A tooltip marks the view expanded only when it was not already expanded and
                    // not on a tablet.
                    if (!expanded && !forTablet) {
                        tooltipExpanded = true
                        expanded = true
                    }
                }
                CommonModel.Topic.TooltipClose -> {
                    if (tooltipExpanded) {
                        tooltipExpanded = false
                        expanded = false
                    }
                }

                CommonModel.Topic.Step -> {
                    Log.d(TAG, "CMPTopic.Step")
                    val stepEvent =
                        NonTCFModel.parseStepData(message)

                    val intent = Intent()
                    // The step name is null when the message cannot be parsed, and the result is
                    // still reported.
                    intent.putExtra("extra_step", stepEvent?.name)
                    listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_STEP_SHOWN, intent)
                }

                CommonModel.Topic.ControllerId -> {
                    Log.d(TAG, "CMPTopic.ControllerId")
                    val controllerIdEvent = message?.let {
                        viewModel.parseControllerId(it)
                    }

                    // A null id removes the stored key, so the next load falls back to the
                    // argument or clears storage.
                    preferences.edit().putString("PREF_CONTROLLER_ID", controllerIdEvent).apply()

                }

                CommonModel.Topic.Settings -> {

                    // The settings id is stored only when the parsed message contains one.
                    val settings = message?.let { viewModel.parseSettings(it) }
                    settings?.data?.settingsId?.let {
                        preferences.edit().putString("PREF_SETTINGS_ID", it).apply()
                    }
                }

                else -> {}
            }
        }
    }


    /**
     * Each field is written under its TCF key. A missing number becomes -1, and a flag becomes 1
     * only when true, so null and false both give 0. The whole object is then stored again as JSON
     * under TCFModel in a second apply.
     */
    private fun putTcDataIntoPreferences(inAppTCData: TCFModel.InAppTCData?) {

        if (inAppTCData == null) {
            Log.d(TAG, "inAppTCData is null. Returning")
            return
        }

        // missing string values are stored as empty strings
        val editor = preferences.edit()
        editor.putLong(
            IABTCFKeys.CmpSdkId.key,
            inAppTCData.cmpId ?: -1
        )
        editor.putLong(
            IABTCFKeys.CmpSdkVersion.key,
            inAppTCData.cmpVersion ?: -1
        )
        editor.putLong(
            IABTCFKeys.PolicyVersion.key,
            inAppTCData.tcfPolicyVersion ?: -1
        )
        editor.putInt(
            IABTCFKeys.GDPRApplies.key,
            if (inAppTCData.gdprApplies == true) 1 else 0
        )
        editor.putString(IABTCFKeys.PublisherCC.key, inAppTCData.publisherCC ?: "")
        editor.putLong(
            IABTCFKeys.PurposeOneTreatment.key,
            if (inAppTCData.purposeOneTreatment == true) 1 else 0
        )
        editor.putLong(
            IABTCFKeys.UseNonStandardStacks.key,
            if (inAppTCData.useNonStandardStacks == true) 1 else 0
        )
        editor.putString(IABTCFKeys.TCString.key, inAppTCData.tcString ?: "")
        editor.putString(
            IABTCFKeys.VendorConsents.key,
            inAppTCData.vendorConsents ?: ""
        )
        editor.putString(
            IABTCFKeys.VendorLegitimateInterests.key,
            inAppTCData.vendorLegitimateInterests ?: ""
        )
        editor.putString(
            IABTCFKeys.PurposeConsents.key,
            inAppTCData.purposeConsents ?: ""
        )
        editor.putString(
            IABTCFKeys.PurposeLegitimateInterests.key,
            inAppTCData.purposeLegitimateInterests ?: ""
        )
        editor.putString(
            IABTCFKeys.SpecialFeaturesOptIns.key,
            inAppTCData.specialFeatureOptins ?: ""
        )
        editor.putString(
            IABTCFKeys.PublisherConsent.key,
            inAppTCData.publisherConsent ?: ""
        )
        editor.putString(
            IABTCFKeys.PublisherLegitimateInterests.key,
            inAppTCData.publisherLegitimateInterests ?: ""
        )
        editor.putString(
            IABTCFKeys.PublisherCustomPurposesConsents.key,
            inAppTCData.publisherCustomPurposesConsents ?: ""
        )
        editor.putString(
            IABTCFKeys.PublisherCustomPurposesLegitimateInterests.key,
            inAppTCData.publisherCustomPurposesLegitimateInterests ?: ""
        )
        editor.apply()

        val json = Gson().toJson(inAppTCData)
        preferences.edit().putString("TCFModel", json).apply()

    }

    /**
     * This runs when the user cancels with back or an outside touch. Only the timeout needs
     * stopping, since the dialog is already closing, and then CANCELED is reported.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        timeoutTask?.let { timeoutHandler?.removeCallbacks(it) }
        listener?.onResult(ConsentManager.RESULT_TYPE_DIALOG_CANCELED)
    }

    /**
     * dismissAllowingStateLoss also works after the host has saved its state, for example when a
     * result arrives while the app is in the background.
     */
    private fun onConsentDismissRequested(dismiss: Boolean?) {
        if (dismiss == true) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenDensity: Int = resources.displayMetrics.densityDpi
        len = (screenDensity / 6).toFloat()

        // A missing CMP_STEP argument makes the cast throw, so this fragment cannot be built
        // without newInstance.
        val tmpStep = arguments?.getSerializable("CMP_STEP")
        step = tmpStep as Step
        backdropHidden = arguments?.getBoolean(ARG_BACKDROP_HIDDEN) ?: false
        alwaysUpdateVendors = arguments?.getBoolean(ARG_ALWAYS_UPDATE_VENDORS) ?: false
        // An absent argument gives 0, which disables the timeout.
        withTimeOut = arguments?.getLong(ARG_TIMEOUT) ?: 0L
        bundle = arguments?.getString("CMP_URL_FOR_LOAD") ?: ""
        controllerId = arguments?.getString(ARG_CONTROLLER_ID)
        isFullscreen = arguments?.getBoolean(ARG_FULLSCREEN) ?: false

        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        registerPreferencesListener()

    }

    /**
     * The listener only logs changes and does not change behaviour.
     */
    private fun registerPreferencesListener() {
        // Create an OnSharedPreferenceChangeListener to listen to the changes in the Shared Preferences and log them

        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _: SharedPreferences?, key: String? ->
                key?.let {
                    if (!key.startsWith("IABTCF_")) return@let  // only keys starting with 'IABTCF_' are logged
                    Log.d(
                        TAG,
                        "SharedPreferences got update for key: $key with value: ${preferences.all[key]}"
                    )
                }

            }
        this.preferencesListener = listener
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog has no title bar, so the web page fills the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view =
            inflater.inflate(R.layout.dialog_webview, container)

        // The view model is scoped to this fragment. The observer is registered before the
        // empty-bundle check, so the dismissLocal there still leads to a dismissal.
        viewModel = ViewModelProvider(this).get(ConsentViewModel::class.java)
        viewModel.dismissedEvent.observe(viewLifecycleOwner, this::onConsentDismissRequested)

        // With no bundle the views and WebView are never initialised, and the dialog closes right
        // after reporting.
        if (bundle.isEmpty()) {
            listener?.onResult(ConsentManager.RESULT_TYPE_WRONG_URL_PROVIDED)
            dismissLocal()
            return view
        }

        initViews(view)
        initWebView()

        loadUrl()

        return view
    }

    override fun onResume() {
        super.onResume()
        // The window is stretched again on every resume, whatever the fullscreen option.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()

        // With the backdrop hidden, the dim flag stays set but with zero amount, so nothing behind
        // the dialog is darkened.
        if (backdropHidden) {
            dialog!!.window!!.apply {
                val params = attributes
                params.dimAmount = 0f
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (isFullscreen) {
            dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }

        if (backdropHidden) {
            setStyle(
                DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            )
        } else {
            setStyle(
                DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme
            )
        }

        // For example, withTimeOut 5000 with no Init within five seconds closes the dialog and
        // reports a failure with the extra Timeout.
        if (withTimeOut > 0) {
            Handler(Looper.getMainLooper()).also {
                timeoutHandler = it
                // reports a timeout error unless the CMP init event cancels it first
                Runnable {
                    dismissLocal()
                    val intent = Intent()
                    intent.putExtra("extra_error", "Timeout")
                    listener?.onResult(ConsentManager.RESULT_TYPE_CONSENT_FAILED, intent)
                }.also { task ->
                    timeoutTask = task
                    it.postDelayed(task, withTimeOut)
                }
            }
        }

    }

    /**
     * Results are only delivered while a listener is set; earlier results are not stored.
     */
    fun setOnCMPResultListener(listener: OnCMPResultListener) {
        this.listener = listener
    }

    companion object {

        /** Where the consent page's script is served from (a setting; ends with "/"). */
        @JvmStatic
        var cdnBaseUrl = "https://cdn.example/"

        /**
         * These keys are shared between newInstance and onCreate; CMP_STEP and CMP_URL_FOR_LOAD
         * appear as literals in both places.
         */
        const val ARG_BACKDROP_HIDDEN = "backdrop_hidden"
        const val ARG_CONTROLLER_ID = "controllerId"
        const val ARG_ALWAYS_UPDATE_VENDORS = "always_update_vendors"
        const val ARG_FULLSCREEN = "fullscreen"
        const val ARG_TIMEOUT = "timeout"

        /**
         * With the defaults the page is a banner with its backdrop shown, saving is not forced and
         * there is no timeout.
         */
        fun newInstance(
            step: Step,
            bundle: String,
            controllerId: String?,
            fullscreen: Boolean = false,
            backdropHidden: Boolean = false,
            alwaysUpdateVendors: Boolean = false,
            withTimeOut: Long = 0L
        ): CMPDialogFragment {
            val args = Bundle()
            args.putString("CMP_URL_FOR_LOAD", bundle)
            args.putSerializable("CMP_STEP", step)
            args.putBoolean(ARG_FULLSCREEN, fullscreen)
            args.putBoolean(ARG_BACKDROP_HIDDEN, backdropHidden)
            args.putString(ARG_CONTROLLER_ID, controllerId)
            args.putBoolean(ARG_ALWAYS_UPDATE_VENDORS, alwaysUpdateVendors)
            args.putLong(ARG_TIMEOUT, withTimeOut)
            val fragment =
                CMPDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}

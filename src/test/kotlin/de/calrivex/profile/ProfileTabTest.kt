/*
 * Signs a user in through local servers before each test, opens the PROFILE tab from the launcher,
 * and drives it through Compose semantics and view lookups. Setup order matters: the FileProvider
 * cache is cleared, PlayStoreStandIn is reset, and the mira and live servers start with user u-7
 * holding 500 credits and product p-100. The live URL property is then set, the device goes online
 * and the startup initializers run; only after all that is the prior sign-in stored. Helpers find
 * texts, switches and clickable ancestors in the semantics of every compose root, including dialog
 * windows reached through WindowManagerGlobal, and call their actions directly. Purchase tests
 * publish store products first and then read the orders and balances that the live server
 * recorded.
 */
package de.calrivex.profile

import de.calrivex.home.SignedInHome.Companion.signedInBefore
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.fragment.NavHostFragment
import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import com.google.firebase.provider.FirebaseInitProvider
import com.jakewharton.processphoenix.PhoenixActivity
import de.calrivex.application.LaunchedApp.type
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.Environment
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.firebase.storage.FirebaseTokenStorage
import de.calrivex.home.SignedInHome.Companion.clickDescribed
import de.calrivex.profile.ui.html.HtmlFragment
import de.renmezo.cmp.library.ui.CMPDialogFragment
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.JsonParser
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.TestDevice
import de.calrivex.onboarding.ui.OnboardingActivity
import de.calrivex.profile.ui.ProfileFragment
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.economy.RechargeBaseFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The PROFILE tab of a signed-in user: the profile with the user and the balances, editing the
 * nickname, the legal pages, the account on the web, push on/off, the privacy settings, the
 * recharge menu (its products, a purchase that the store leaves unpaid, placed once when the tab
 * comes back), logging out and the hidden configuration menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTabTest {

    /**
     * Both are assigned in signedInBefore and closed in stopStandIns.
     */
    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer

    /**
     * Runs before each test, so every test gets new servers and a new sign-in.
     */
    @Before
    fun signedInBefore() {
        // The file provider keeps its roots per process; each test has another data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // PlayStoreStandIn is used through static calls, so it is reset here before a test
        // publishes its own products.
        PlayStoreStandIn.reset()
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            // 500 is the balance the tests expect; p-100 is tied to store SKU credits_100 and adds
            // 100 credits, which gives the 600 of the owned-purchase test.
            addUser("u-7", "none", "Kim", credits = 500)
            addPaymentProduct("p-100", "100 Credits", 9.9f, "EUR", 100, "credits_100")
        }
        System.setProperty("calrivex.live.url", live.apiUrl)
        TestDevice.online()
        // androidx.startup's provider runs the manifest's initializers when the app starts
        // (Robolectric creates no providers).
        LaunchedApp.application.runStartupInitializers()

        // The call with mira resolves to the imported SignedInHome function, not to this method of
        // the same name, which takes no argument.
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
        // Only some tests set the menu password, but it is cleared after every test.
        System.clearProperty(MENU_PASSWORD)
    }

    /** From the launcher to the session, then the PROFILE tab. */
    private fun openProfileTab(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
        // Selecting the item goes through the bottom navigation's listener, as a tap would.
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_profile
        LaunchedApp.settle()
        return session
    }

    @Test
    fun theProfileTabShowsTheSignedInUserWithTheBalances() {
        val session = openProfileTab()
        session.awaitText("Kim")
        session.awaitText("kim@example.org")
        // the credits that the live library holds for the user
        session.awaitText("500")
        // The two balance labels are only checked for presence.
        assertTrue(listOf("Diamonds", "Credits").all { it in session.visibleTexts() })
    }

    @Test
    fun theNicknameIsEditedInTheProfileSheet() {
        val session = openProfileTab()
        session.awaitText("Kim")
        session.clickDescribed("Edit profile")
        session.awaitText("Edit profile")
        session.type("Kimmy")
        // the sheet may stop before its end on this screen: its button is found wherever it is
        assertTrue(LaunchedApp.settleUntil { session.clickableText("Save")?.let { it.config.getOrNull(SemanticsProperties.Disabled) == null } == true })
        session.clickableText("Save")!!.config[SemanticsActions.OnClick].action!!()
        // The new nickname must reach mira's stored data for u-7 before it is looked for on
        // screen.
        assertTrue(LaunchedApp.settleUntil { mira.storedUserData("u-7")?.get("nickname") == "Kimmy" })
        session.awaitText("Kimmy")
    }

    @Test
    fun theLegalPagesNetiquetteAndFaqOpenInThePageScreen() {
        val session = openProfileTab()
        session.awaitText("Kim")
        val navController = (session.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment).navController
        // Each pair is an item's text and a fragment its page URL must contain; the trailing ?
        // requires the path to be followed by a query.
        for ((item, path) in listOf("Imprint" to "legal/imprint?", "Netiquette" to "legal/netiquette?", "Frequently asked questions" to "legal/faq?")) {
            reveal(session, item)
            session.click(item)
            assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.html })
            val navHost = session.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment
            assertTrue(item, LaunchedApp.settleUntil {
                // The URL is read from the WebView inside the HtmlFragment hosted by the nav host;
                // it must hold the path and the product=liveapp parameter.
                navHost.childFragmentManager.fragments.filterIsInstance<HtmlFragment>().firstOrNull()?.view?.let { descendants(it) }.orEmpty()
                    .filterIsInstance<WebView>()
                    .any { path in shadowOf(it).lastLoadedUrl.orEmpty() && "product=liveapp" in shadowOf(it).lastLoadedUrl }
            })
            session.awaitText(item)
            // Back returns to nav_profile before the next item, so every item is opened from the
            // profile.
            session.clickDescribed("Back")
            assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.nav_profile })
        }
    }

    @Test
    fun theAccountIsManagedAndDeletedOnTheWeb() {
        val session = openProfileTab()
        session.awaitText("Kim")
        val configuration = GlobalContext.get().get<ConfigurationProvider>()
        session.clickDescribed("Edit profile")
        session.awaitText("Edit profile")
        scrollToTheEnd(session)
        session.click("Edit data")
        // awaitStartRequest hands back the intent the app asked to start.
        val manage = LaunchedApp.awaitStartRequest()
        assertEquals(Intent.ACTION_VIEW, manage.action)
        assertEquals(configuration.privacyUrl, manage.dataString)
        // Takes that intent off the application's started-activity queue before the next start is
        // awaited.
        shadowOf(LaunchedApp.application).nextStartedActivity

        // clickExactly compares case and all, so only the uppercase button text matches.
        session.clickExactly("DELETE ACCOUNT")
        assertTrue(LaunchedApp.settleUntil { "CONTINUE" in dialogButtons() })
        // Runs the CONTINUE button's action in the dialog's own window.
        dialogButtons().getValue("CONTINUE")()
        val delete = LaunchedApp.awaitStartRequest()
        assertEquals(Intent.ACTION_VIEW, delete.action)
        assertEquals(configuration.supportEmail, delete.dataString)
        shadowOf(LaunchedApp.application).nextStartedActivity
        // and the user is logged out
        LaunchedApp.awaitStartRequest()
        // The log-out start request opens OnboardingActivity, which must show its welcome text.
        LaunchedApp.startRequested(OnboardingActivity::class.java).get().awaitText("Get started")
    }

    @Test
    fun pushIsSwitchedOffAndOnAgain() {
        val session = openProfileTab()
        session.awaitText("Kim")
        reveal(session, "Notifications")
        val settings = GlobalContext.get().get<QueryAppSettings>()
        // Reads the first value of QueryAppSettings' flow, which is the setting as currently
        // stored.
        fun pushOn() = runBlocking { settings.query.first() }.pushNotificationsEnabled
        // a tap counts once the switch shows the setting and its thumb rests there (the switch
        // sets itself back to where a still moving thumb comes to rest): the screen's
        // compositions have no frame left to do
        fun settled(on: Boolean) = LaunchedApp.settleUntil {
            // Each root view's composition context is its Recomposer; hasPendingWork false on all
            // of them means no frame is left to compose.
            val recomposers = composeRoots(session.window.decorView).mapNotNull { it.view.findViewTreeCompositionContext() as? Recomposer }
            session.isOn("Notifications") == on && recomposers.isNotEmpty() && recomposers.none { it.hasPendingWork }
        }
        // The test works from whichever value it finds, flipping it and then flipping it back.
        val before = pushOn()
        assertTrue(settled(before))
        session.toggleBeside("Notifications")
        // The tap must change the stored setting, not only the switch.
        assertTrue(LaunchedApp.settleUntil { pushOn() != before })
        assertTrue(settled(!before))
        session.toggleBeside("Notifications")
        assertTrue(LaunchedApp.settleUntil { pushOn() == before })
    }

    @Test
    fun thePrivacySettingsOpenTheConsentDialog() {
        val session = openProfileTab()
        session.awaitText("Kim")
        reveal(session, "Privacy settings")
        // The consent dialog counts as shown when a CMPDialogFragment's R.id.parent view is
        // VISIBLE.
        fun shown() = session.supportFragmentManager.fragments.filterIsInstance<CMPDialogFragment>()
            .any { it.view?.findViewById<View>(R.id.parent)?.visibility == View.VISIBLE }
        assertFalse(shown())
        session.click("Privacy settings")
        assertTrue(LaunchedApp.settleUntil { shown() })
    }

    @Test
    fun theRechargeMenuListsTheProductsAndABuyStaysUnpaid() {
        // The price is in micros, as in Play Billing: 990000 is 9.90 EUR, matching p-100's 9.9.
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        val menu = rechargeMenu(session)
        val products = productViews(menu)
        // One row, matching the single product p-100 and its published SKU.
        assertEquals(1, products.size)

        products.single().performClick()
        // flowsLaunched counts the billing flows started; exactly one means one tap started one
        // purchase.
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        // The order was opened at the payments API, the store took no payment: nothing is owned,
        // nothing confirmed, the balance stays.
        assertEquals(listOf("p-100:authorized"), live.paymentOrders("u-7").values.toList())
        // The menu is still added after the unpaid purchase.
        assertTrue(menu.isAdded)
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun theRechargeMenuIsPlacedOnceWhenTheProfileTabComesBack() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        rechargeMenu(session)
        // Finds RechargeBaseFragments among the children of the ProfileFragment, which sits in the
        // nav host's child manager.
        fun menus() = session.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ProfileFragment>().firstOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<RechargeBaseFragment>().orEmpty()

        // another tab and back: the profile's view is made anew over its saved fragments
        val tabs = session.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        tabs.selectedItemId = R.id.nav_home
        LaunchedApp.settle()
        tabs.selectedItemId = R.id.nav_profile
        // Waits until a menu has a view again, after the profile's view has been rebuilt.
        assertTrue(LaunchedApp.settleUntil { menus().any { it.view != null } })
        LaunchedApp.settle()
        // Exactly one: a second placement when the tab comes back would show as two fragments.
        assertEquals(1, menus().size)
    }

    @Test
    fun aSingleItemOfferOverTheRechargeMenuStartsItsPurchaseUnpaid() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        PlayStoreStandIn.publish("credits_500", "500 Credits", 4_990_000, "EUR")
        // p-500 carries a singleItemRechargeMenu placement whose title, "Double credits", is what
        // the offer dialog is recognised by.
        live.addPaymentProduct("p-500", "500 Credits", 4.99f, "EUR", 500, "credits_500", JsonParser.parseString(
            """{"placements": {"singleItemRechargeMenu": {"titleText": "Double credits", "buttonText": "Claim"}}}""").asJsonObject)
        // Turns purchase offers on and points the payments assets base URL at the live server.
        live.setConfig(JsonParser.parseString(
            """{"economy": {"purchase": {"offers": {"enabled": true}}, "payments": {"assetsBaseUrl": "${live.apiUrl}"}}}""").asJsonObject)
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        // the offer's dialog comes over the recharge menu
        var offer: View? = null
        assertTrue(LaunchedApp.settleUntil {
            // The trigger fragment found by its tag holds the offer fragment, whose view shows the
            // placement's title.
            val trigger = session.supportFragmentManager.findFragmentByTag("payment-offer-sirm-trigger-fragment")
            offer = trigger?.childFragmentManager?.findFragmentByTag("fragment:payment-offer-sirm")?.view
            offer?.findViewById<TextView>(R.id.sns_title)?.text?.toString() == "Double credits"
        })
        // The offer's purchase button is clicked as a view, not through semantics.
        offer!!.findViewById<View>(R.id.sns_purchase).performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        assertEquals(listOf("p-500:authorized"), live.paymentOrders("u-7").values.toList())
        // The order for p-500 stays authorized and the balance stays 500, since the store took no
        // payment.
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun aPurchaseOwnedInTheStoreIsConfirmedToThePaymentsApi() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        // a purchase that the store holds for the user (set by this test; the store makes none)
        PlayStoreStandIn.owned("credits_100", "token-1", JSONObject().put("tmgOrderId", "order-1").toString())
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        // the payments API never opened order-1: it is recovered from the store's SKU and receipt, and credited
        assertTrue(LaunchedApp.settleUntil { live.paymentOrders("u-7").isNotEmpty() })
        // The order id comes from tmgOrderId in the purchase's JSON, and the order is completed
        // against product p-100.
        assertEquals(mapOf("order-1" to "p-100:completed"), live.paymentOrders("u-7"))
        // 500 + 100 = 600: the owned purchase of credits_100 was credited once.
        assertEquals(600L, live.balance("u-7"))
        // and the profile shows the new balance
        session.awaitText("600")
    }

    @Test
    fun loggingOutReturnsToTheWelcomeScreen() {
        val session = openProfileTab()
        session.awaitText("Kim")
        scrollToTheEnd(session)
        session.awaitText("Log out")
        session.click("Log out")
        LaunchedApp.awaitStartRequest()
        val welcome = LaunchedApp.startRequested(OnboardingActivity::class.java).get()
        welcome.awaitText("Get started")
        // The session activity finishes once the welcome screen opens.
        assertTrue(session.isFinishing)
    }

    @Test
    fun theHiddenConfigurationMenuStaysLockedBehindItsPassword() {
        val session = openProfileTab()
        session.awaitText("Kim")
        scrollToTheEnd(session)
        session.awaitText("Log out")
        val version = session.visibleTexts().first { it.startsWith("App version") }
        // Nine taps must open no dialog yet.
        repeat(9) { session.click(version) }
        assertTrue(dialogButtons().isEmpty())
        session.click(version)
        // the tenth tap asks for the password; a wrong one leaves the menu locked
        val save = dialogButtons()["Save"] ?: error("no password dialog")
        // Save is pressed without typing anything.
        save()
        LaunchedApp.settle()
        assertTrue(dialogButtons().isEmpty())
        assertFalse("Configuration menu" in session.visibleTexts())
    }

    @Test
    fun theConfigurationMenuOpensWithItsPasswordAndSavesALogSwitch() {
        val session = openTheConfigurationMenu()
        val configuration = GlobalContext.get().get<ConfigurationProvider>()
        // The menu counts as open once observeMenuUnlocked first emits true.
        assertTrue(LaunchedApp.settleUntil { runBlocking { configuration.observeMenuUnlocked().first() } })
        fun saved() = runBlocking { configuration.configurationUpdates.first() }
        val before = saved()
        session.toggleBeside("Eve logs")
        // Lets the switch settle before scrolling to Save.
        LaunchedApp.settle(300)
        scrollToTheEnd(session)
        session.click("Save")
        // The saved configuration must show the flipped eveLogsEnabled value.
        assertTrue(LaunchedApp.settleUntil { saved().eveLogsEnabled != before.eveLogsEnabled })
        // a log switch needs no restart: the session goes on
        LaunchedApp.settle()
        // No activity start is queued, so no restart was requested.
        assertNull(shadowOf(LaunchedApp.application).peekNextStartedActivity())
        assertFalse(session.isFinishing)
    }

    @Test
    fun anotherEnvironmentAndCountryAreSavedThenTheAppRestartsSignedOut() {
        // Firebase starts from the app's google-services settings, as its provider does on a
        // device (Robolectric creates no providers)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "de.renmezo.calrivex.firebaseinitprovider")
        val session = openTheConfigurationMenu()
        val configuration = GlobalContext.get().get<ConfigurationProvider>()
        fun saved() = runBlocking { configuration.configurationUpdates.first() }
        val before = saved()
        // The first Environment value other than the saved one, so the save is a real change.
        val other = Environment.values().first { it != before.environment }
        // Environment options show as lowercase names; Locale.US keeps lowercasing free of
        // locale-specific rules.
        session.clickExactly(other.name.lowercase(Locale.US))
        // The switch is only turned off if it was on, so after this it is off either way, as the
        // saved check expects.
        if (before.useDefaultCountryLocation) session.toggleBeside("Use default country location")
        session.awaitText("austria")
        session.clickExactly("austria")
        LaunchedApp.settle(300)
        scrollToTheEnd(session)
        session.click("Save")
        assertTrue(LaunchedApp.settleUntil { saved().environment == other })
        assertEquals(CountryLocation.AUSTRIA, saved().selectedCountryLocation)
        assertFalse(saved().useDefaultCountryLocation)
        // another environment needs a restart: the user is logged out (the session service ends
        // the session), the FCM token deleted, then process-phoenix starts the app anew from its
        // launcher
        val started = mutableListOf<Intent>()
        // Drains every queued start into started on each poll, since several starts are queued and
        // PhoenixActivity's may come after others.
        assertTrue(LaunchedApp.settleUntil {
            generateSequence { shadowOf(LaunchedApp.application).nextStartedActivity }.forEach { started += it }
            started.any { it.component?.className == PhoenixActivity::class.java.name }
        })
        // mira's signedInCount dropping to 0 shows that the session was ended.
        assertTrue(LaunchedApp.settleUntil { mira.signedInCount == 0 })
        val phoenix = started.first { it.component?.className == PhoenixActivity::class.java.name }
        // The restart extra must hold exactly one intent, and it must start OnboardingActivity.
        assertEquals(OnboardingActivity::class.java.name,
            phoenix.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single().component?.className)
    }

    /** From the PROFILE tab: ten taps on the app version, the (stand-in) password, the menu. */
    private fun openTheConfigurationMenu(): UserSessionActivity {
        // Sets the property named by MENU_PASSWORD to the same text typed into the dialog below;
        // stopStandIns clears it.
        System.setProperty(MENU_PASSWORD, "standin-menu-password")
        // the device's push token, which the menu lists (set here: no push service hands one out)
        runBlocking { GlobalContext.get().get<FirebaseTokenStorage>().saveToken("standin-fcm-token") }
        val session = openProfileTab()
        session.awaitText("Kim")
        scrollToTheEnd(session)
        session.awaitText("Log out")
        val version = session.visibleTexts().first { it.startsWith("App version") }
        // Ten taps on the version text; the tenth asks for the password.
        repeat(10) { session.click(version) }
        LaunchedApp.settle(300)
        typeIntoDialog("standin-menu-password")
        (dialogButtons()["Save"] ?: error("no password dialog"))()
        session.awaitText("Environment")
        return session
    }

    /** Scrolls the profile until [text] shows (from its top down). */
    private fun reveal(session: Activity, text: String) {
        // Scrolls up by 10000 to reach the top, then takes up to 12 steps of 300 px, 3600 px in
        // all, before awaitText is left to wait for the text or fail.
        scrollBy(session, -10_000f)
        repeat(12) {
            if (text in session.visibleTexts()) return
            scrollBy(session, 300f)
        }
        session.awaitText(text)
    }

    private fun scrollBy(session: Activity, pixels: Float) {
        // Applies ScrollBy to every scrollable node of the merged tree in every compose root.
        composeRoots(session.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }
            .forEach { scrollBy -> scrollBy(0f, pixels) }
        LaunchedApp.settle(300)
    }

    /** Clicks the element whose text is exactly [text] (case and all). */
    private fun Activity.clickExactly(text: String) {
        (clickableText(text, ignoreCase = false) ?: error("no clickable \"$text\" on the screen: ${visibleTexts()}")).config[SemanticsActions.OnClick].action!!()
        // Settles so the click's effect is composed before the next step.
        LaunchedApp.settle(300)
    }

    /** The first clickable element that holds the text [text], wherever it is placed, if any. */
    private fun Activity.clickableText(text: String, ignoreCase: Boolean = true): SemanticsNode? =
        unmergedNodes(this).map { it.second }
            .filter { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text }.equals(text, ignoreCase) }
            .firstNotNullOfOrNull { generateSequence(it) { node -> node.parent }.firstOrNull { node -> node.config.getOrNull(SemanticsActions.OnClick) != null } }

    /** Taps the switch on the line of [label], within the same scrolling list. */
    private fun Activity.toggleBeside(label: String) {
        // Calls the switch's click action directly, then settles.
        switchBeside(label).config[SemanticsActions.OnClick].action!!()
        LaunchedApp.settle(300)
    }

    /** Whether the switch on the line of [label] shows itself on. */
    private fun Activity.isOn(label: String): Boolean =
        switchBeside(label).config[SemanticsProperties.ToggleableState] == androidx.compose.ui.state.ToggleableState.On

    /**
     * Takes the first node whose joined text equals label exactly, then the nearest scrollable
     * ancestor of that text. Among the toggleable nodes of the same root inside that ancestor, it
     * picks the one whose vertical center is closest to the label's. With the label's center at
     * 400 and switches at 410 and 700, the switch at 410 is chosen.
     */
    private fun Activity.switchBeside(label: String): SemanticsNode {
        val nodes = unmergedNodes(this)
        val (root, text) = nodes.firstOrNull { it.second.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text } == label }
            ?: error("no \"$label\" on the screen: ${visibleTexts()}")
        var list: SemanticsNode? = text
        // Climbs until a node can scroll; if none can, scroll stays null and any switch in the
        // root qualifies.
        while (list != null && list.config.getOrNull(SemanticsActions.ScrollBy) == null) list = list.parent
        val scroll = list
        // The root is compared by identity, so a switch in another window never matches.
        val switch = nodes.filter { it.first === root && it.second.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .map { it.second }
            .filter { node -> scroll == null || generateSequence(node) { it.parent }.any { it.id == scroll.id } }
            .minByOrNull { kotlin.math.abs(it.boundsInRoot.center.y - text.boundsInRoot.center.y) }
            ?: error("no switch beside \"$label\"")
        return switch
    }

    /**
     * The unmerged tree keeps labels and switches as separate nodes; each root is laid out before
     * it is read.
     */
    private fun unmergedNodes(activity: Activity): List<Pair<ViewRootForTest, SemanticsNode>> =
        composeRoots(activity.window.decorView).flatMap { root ->
            root.measureAndLayoutForTest()
            nodes(root.semanticsOwner.unmergedRootSemanticsNode).map { root to it }
        }

    /** Types [text] into the text field of the app's dialog window. */
    private fun typeIntoDialog(text: String) {
        val field = dialogRoots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: error("no dialog with a text field")
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        LaunchedApp.settle(300)
    }

    /**
     * Reads WindowManagerGlobal's list of window views by reflection and keeps TYPE_APPLICATION
     * windows, which leaves out the activity's own TYPE_BASE_APPLICATION window.
     */
    private fun dialogRoots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return windows.filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION }
            .flatMap(::composeRoots)
    }

    /** The recharge menu that the profile placed into its purchase sheet, once it shows its products. */
    private fun rechargeMenu(session: FragmentActivity): RechargeBaseFragment {
        // Written inside the polled lambda, so it holds the last menu seen; if none was found,
        // error fails the test.
        var menu: RechargeBaseFragment? = null
        LaunchedApp.settleUntil {
            val profile = session.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ProfileFragment>().firstOrNull()
            menu = profile?.childFragmentManager?.fragments?.filterIsInstance<RechargeBaseFragment>()?.firstOrNull()
            menu?.view != null && productViews(menu!!).isNotEmpty()
        }
        return menu ?: error("the profile shows no recharge menu")
    }

    /** Scrolls the profile down to its end, as a swipe would. */
    private fun scrollToTheEnd(session: Activity) {
        // Scrolls every scrollable node by 10000, then settles for 500 ms.
        composeRoots(session.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }
            .forEach { scrollBy -> scrollBy(0f, 10_000f) }
        LaunchedApp.settle(500)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Eager pre-order list of a node and all its descendants.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The buttons of the app's dialog windows (compose dialogs have windows of their own), by their text. */
    private fun dialogButtons(): Map<String, () -> Unit> {
        // Settles first, so a dialog opened just before is composed.
        LaunchedApp.settle(300)
        return dialogRoots()
            .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { node ->
                val action = node.config.getOrNull(SemanticsActions.OnClick)?.action ?: return@mapNotNull null
                // Clickable nodes without text are skipped; if two buttons share a text, toMap
                // keeps the last.
                val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: return@mapNotNull null
                text to { action(); Unit }
            }.toMap()
    }

    /**
     * The children of every RecyclerView in the menu, that is, the rows laid out at the moment.
     */
    private fun productViews(menu: RechargeBaseFragment): List<View> =
        descendants(menu.requireView()).filterIsInstance<RecyclerView>().flatMap { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
        }

    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    companion object {
        // Name of the system property holding the configuration menu's password.
        private const val MENU_PASSWORD = "calrivex.configmenu.password"
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // This class's tests run with "de" as the detected country.
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}

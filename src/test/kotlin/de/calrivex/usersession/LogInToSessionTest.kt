package de.calrivex.usersession

import android.Manifest
import android.app.Activity
import androidx.core.content.FileProvider
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.fragment.NavHostFragment
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.isEnabled
import de.calrivex.application.LaunchedApp.type
import de.calrivex.authorization.ShadowDeviceBrowser
import de.calrivex.authorization.standin.SignInStandInServer
import de.calrivex.authorization.ui.AuthResultActivity
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import de.calrivex.home.SignedInHome.Companion.clickDescribed
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import android.graphics.Rect
import java.awt.image.BufferedImage
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO
import com.google.gson.JsonParser
import io.wondrous.sns.SnsLive
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.verification.VerificationUiComponent
import sns.tags.data.TagsSource
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * From the launcher through the sign-in to the session shell with its tabs. Native graphics: the
 * app reads the picked avatar back with Android's image decoder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "w411dp-h891dp",
    shadows = [ShadowDeviceBrowser::class],
    instrumentedPackages = ["net.openid.appauth.browser"],
)
class LogInToSessionTest {

    private lateinit var signIn: SignInStandInServer
    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer

    @Before
    fun startStandIns() {
        // The file provider keeps its roots per process; each test has another data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val clientId = GlobalContext.get().get<ConfigurationProvider>().splashImageUrl
        signIn = SignInStandInServer(clientId, "de.renmezo.calrivex:/oauth2redirect")
            .addPerson(SignInStandInServer.Person("u-7", "kim@example.org", "secret", givenName = "Kim", birthdate = "1990-05-17"))
            .trustIt().pointTheAppHere()
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        // The live API: it knows the user and exchanges the user's SSO sessions; its live config
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            // The live user's id matches the sign-in person's id, u-7.
            addUser("u-7", "none", "Kim")
            addVideoTag("t1", "Gaming")
            // The config offers two stream tags while only one video tag is stored, so the
            // asserted lists tell the config's tags apart from the tag source's.
            setConfig(JsonParser.parseString("""{"live": {"streamTagging": {"tags": ["Gaming", "Music"]}}}""").asJsonObject)
        }
        // The app gets the live API's address through this system property, which stopStandIns
        // clears so it does not carry into the next test.
        System.setProperty("calrivex.live.url", live.apiUrl)
    }

    @After
    fun stopStandIns() {
        signIn.close()
        mira.close()
        live.close()
        System.clearProperty("calrivex.live.url")
    }

    @Test
    fun aNewUserSignsInNamesTheProfileAndReachesTheSessionTabs() {
        val session = signInAndNameTheProfile().get()
        val bottomTabs = session.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val tabs = bottomTabs.menu
        // The bottom menu holds exactly these four titles, in this order.
        assertEquals(listOf("Home", "Live", "Channels", "Profile"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        val navController = (session.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment).navController
        assertEquals(R.id.nav_home, navController.currentDestination?.id)

        // Setting selectedItemId acts like a tap; settle lets the navigation finish before the
        // destination is read.
        bottomTabs.selectedItemId = R.id.nav_channels
        LaunchedApp.settle()
        assertEquals(R.id.nav_channels, navController.currentDestination?.id)

        val saved = mira.storedUserData("u-7")!!
        assertEquals("Kim", saved["nickname"])
        // the app's profile manager writes the user's name and age into the live profile
        val age = java.time.Period.between(java.time.LocalDate.of(1990, 5, 17), java.time.LocalDate.now()).years
        // The profile write happens asynchronously, so the test polls with settleUntil; the
        // failure message shows the profile as last seen.
        assertTrue(live.profile("u-7").toString(), LaunchedApp.settleUntil { live.profile("u-7").get("age")?.asInt == age })
        assertEquals("Kim", live.profile("u-7").get("firstName")?.asString)

        // the app's live library (SnsLive), signed in with the user's session, reads its config at the live API
        val config = SnsLive.from(session).component.get(ConfigRepository::class.java).liveConfig.blockingFirst()
        assertEquals(listOf("Gaming", "Music"), config.getStreamTags())
        // its stream tags come from its Parse server, signed in with the live session
        assertEquals(listOf("Gaming"), SnsLive.from(session).repositories.tags().getTags(TagsSource.VIDEO)
            .timeout(10, TimeUnit.SECONDS).blockingFirst().map { it.name })
        // and hands the library's screens the profile roadblock's and the verification screens' graphs
        val locator = AndroidServiceLocator.requireFrom(session)
        // Both services must be registered with the locator the session activity provides.
        assertNotNull(locator.getService(ProfileRoadblockComponent::class.java))
        assertNotNull(locator.getService(VerificationUiComponent::class.java))
    }

    @Test
    fun theAvatarPickedFromTheGalleryIsSavedWithTheProfile() {
        // The gallery pick runs on the profile setup screen after the name is typed and before
        // Save.
        signInAndNameTheProfile { setup -> pickAPictureFromTheGallery(setup) }
        // the app's picture: the cut one, read back and sent as a JPEG
        val picture = Base64.getDecoder().decode(mira.storedUserData("u-7")!!["profileImage"] as String)
        // A JPEG starts with 0xFF 0xD8; masking each signed byte with 0xFF turns -1 and -40 into
        // 255 and 216 for the comparison.
        assertEquals(listOf(0xFF, 0xD8), picture.take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun aWrongPasswordLeadsBackToTheWelcomeScreenWithTheFailure() {
        val redirect = signInAtTheSignInPage("kim@example.org", "wrong")
        assertTrue(redirect, "error=access_denied" in redirect)

        // The failed redirect still goes back through the app, which then starts the onboarding
        // screen rather than the profile setup.
        deliverRedirect(redirect)
        LaunchedApp.awaitStartRequest()
        val welcome = LaunchedApp.startRequested(de.calrivex.onboarding.ui.OnboardingActivity::class.java).get()
        welcome.awaitText("Get started")
        welcome.awaitText("That didn't work. Please try again.")
        assertEquals(0, signIn.tokensIssued)
    }

    /**
     * Set by signInAtTheSignInPage and paused and resumed by deliverRedirect; calling
     * deliverRedirect first throws because the property is uninitialized.
     */
    private lateinit var management: org.robolectric.android.controller.ActivityController<AuthorizationManagementActivity>

    /** Signs in as a new user and names the profile (an empty name is refused); returns the session shell. */
    private fun signInAndNameTheProfile(alsoOnTheSetup: (Activity) -> Unit = {}): ActivityController<UserSessionActivity> {
        // The right password, so the result screen is the profile setup.
        val result = deliverRedirect(signInAtTheSignInPage("kim@example.org", "secret"))
        result.awaitText("Nice that you are here!")
        // Save starts disabled, and the test polls after typing because enabling may lag the
        // input.
        assertFalse(result.isEnabled("Save"))
        result.type("Kim")
        assertTrue(LaunchedApp.settleUntil { result.isEnabled("Save") })
        alsoOnTheSetup(result)
        result.click("Save")

        // After Save the app asks to start the session shell; its controller is returned without
        // being set up here.
        LaunchedApp.awaitStartRequest()
        return LaunchedApp.startRequested(UserSessionActivity::class.java)
    }

    /** The avatar's pen opens the picker; a picture from the gallery goes through the cropper. */
    private fun pickAPictureFromTheGallery(setup: Activity) {
        // The image read permission is granted before the pen is tapped.
        shadowOf(LaunchedApp.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        setup.clickDescribed("Change profile picture")
        setup.awaitText("Select from library")
        setup.click("Select from library")
        LaunchedApp.settle(300)
        // The gallery never really starts: the recorded GET_CONTENT request is taken and answered
        // by the test itself.
        val gallery = shadowOf(setup).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // A blank 120×90 PNG in the app's files folder stands for the gallery picture, returned as
        // a file URI.
        val picture = File(setup.filesDir, "beach.png").also { ImageIO.write(BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(setup).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        LaunchedApp.settle(300)

        // the cropper (the library's activity asks OpenGL for its texture size, which the JVM
        // lacks): the test plays it, writing the cut picture where the app asks for it
        val crop = shadowOf(setup).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component?.className)
        val request = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)!!
        assertEquals(Uri.fromFile(picture), request.getParcelable<Uri>(CropImage.CROP_IMAGE_EXTRA_SOURCE))
        // The output URI comes from the app's own crop options, and the cut picture is written
        // into cacheDir/images under that URI's last path segment.
        val output = request.getParcelable<CropImageOptions>(CropImage.CROP_IMAGE_EXTRA_OPTIONS)!!.customOutputUri!!
        ImageIO.write(BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", File(File(setup.cacheDir, "images"), output.lastPathSegment!!))
        // The result describes cutting a 90×90 square from the whole 120×90 picture, with no
        // rotation and a sample size of 1.
        val cut = CropImage.ActivityResult(Uri.fromFile(picture), output, null, FloatArray(8), Rect(0, 0, 90, 90), 0, Rect(0, 0, 120, 90), 1)
        shadowOf(setup).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cut))
        LaunchedApp.settle(300)
        // both were answered here, not started
        repeat(2) { shadowOf(LaunchedApp.application).nextStartedActivity }
    }

    /** The welcome screen's log-in opens the sign-in page in the browser, where the person signs in. */
    private fun signInAtTheSignInPage(login: String, password: String): String {
        // Log-in needs a network with internet capability, so the shadowed connectivity manager
        // reports one for the active network.
        val connectivity = LaunchedApp.application.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // The welcome screen must show "Get started" before the test taps it.
        val welcome = LaunchedApp.launch().get()
        welcome.awaitText("Get started")
        welcome.click("Get started")

        LaunchedApp.awaitStartRequest()
        // The authorization management activity waits while the browser is out; it is kept so
        // deliverRedirect can bring it back.
        management = LaunchedApp.startRequested(AuthorizationManagementActivity::class.java)
        val browser = shadowOf(LaunchedApp.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("com.android.chrome", browser.`package`)
        return signIn.signIn(browser.dataString!!, login, password)
    }

    /** The browser hands the sign-in page's answer back to the app; returns the result screen. */
    private fun deliverRedirect(redirect: String): Activity {
        // Paused and stopped first, as when the browser covers it, so the later restart and resume
        // follow the lifecycle order.
        management.pause().stop()
        // The redirect receiver forwards the redirect, and its onward intent is taken from the
        // recorded starts and delivered to the management activity as a new intent.
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        val response = shadowOf(LaunchedApp.application).nextStartedActivity
        management.newIntent(response).restart().resume()
        LaunchedApp.awaitStartRequest()
        // Returns the auth result screen in both outcomes; after a failure that screen goes on to
        // the onboarding screen.
        return LaunchedApp.startRequested(AuthResultActivity::class.java).get()
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // The country check answers "de" for every test of the class; it is started once
            // before any test and closed after all of them.
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}

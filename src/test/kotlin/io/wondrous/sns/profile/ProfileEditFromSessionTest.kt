package io.wondrous.sns.profile

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.meetme.util.okhttp.FileLoader
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.internal.CompositeSnsFeatures
import com.selvetor.sns.features.internal.StaticSnsFeatures
import io.wondrous.sns.chat.input.StreamPage
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import okhttp3.OkHttpClient
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import sns.profile.view.formatter.SnsProfileFormattersComponent
import io.wondrous.sns.livetools.details.ProfileEditMyDetailsActivity
import io.wondrous.sns.profile.roadblock.ProfileRoadblockArgs
import io.wondrous.sns.profile.roadblock.SnsProfileRoadblockDialogFragment
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.appapi.AppApiServer

/**
 * The live profile edited from the signed-in session (launcher, sign-in kept, live library signed
 * in at the live gateway stand-in): the roadblock asks for the details that the chat trigger names
 * and the profile lacks (its location page finds the device's place from its last fix, or asks
 * again when the permission is denied), and 'my details' edits a detail in its bottom sheet (text,
 * date and select pages); both save through the app's profile repository at the gateway, which
 * then holds the new value, and the screen shows it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileEditFromSessionTest {

    private val config = JsonParser.parseString("""{"live": {
        "roadblock": {"triggers": {"streamInteraction": {"enabled": true, "order": ["aboutMe"]},
                                   "name": {"enabled": true, "order": ["firstName"]},
                                   "age": {"enabled": true, "order": ["birthDate"]},
                                   "nearbyTab": {"enabled": true, "order": ["location"]},
                                   "gender": {"enabled": true, "order": ["gender"]},
                                   "education": {"enabled": true, "order": ["education"]}}},
        "editMyDetails": {"enabled": true, "triggers": ["name", "age", "gender", "education"]},
        "dataCollection": {"modules": {"aboutMe": {"type": "profileAboutMe"},
                                       "firstName": {"type": "profileFirstName"},
                                       "birthDate": {"type": "profileBirthDate"},
                                       "location": {"type": "profileLocation", "locationServiceEnabled": true, "onlyShowMyCountryOptionEnabled": true},
                                       "gender": {"type": "profileGender"},
                                       "education": {"type": "profileEducation", "values": ["high_school", "bachelor", "master"]}}}}}""").asJsonObject

    /** The modules that take paths of their own: text, multi-select (of the list and of chips) and the height's picker. */
    private val modulesConfig = JsonParser.parseString("""{"live": {
        "roadblock": {"triggers": {"streamInteraction": {"enabled": true, "order": ["interests", "height"]},
                                   "about": {"enabled": true, "order": ["aboutMe"]},
                                   "languages": {"enabled": true, "order": ["language"]}}},
        "editMyDetails": {"enabled": true, "triggers": ["about", "languages"]},
        "dataCollection": {"modules": {"aboutMe": {"type": "profileAboutMe"},
                                       "language": {"type": "profileLanguage", "values": ["de", "fr", "it"]},
                                       "interests": {"type": "profileInterests", "includedValues": ["art", "baking", "coffee"], "minSelectCount": 2, "maxSelectCount": 2},
                                       "height": {"type": "profileHeight", "metric": {"min": 170, "max": 180, "step": 5}, "imperial": {"min": 66, "max": 72, "step": 3}}}}}}""").asJsonObject

    private fun session(config: com.google.gson.JsonObject = this.config, test: (SignedInHome, androidx.appcompat.app.AppCompatActivity) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.setConfig(config)
                test(home, home.open("Morning Show"))
            }
        }
    }

    @Test
    fun theChatInputAsksForTheMissingAboutBeforeSendingAndSendsOnceItIsSaved() = session { home, session ->
        // the stream page's chat input (the test's StreamPage hosts it) on Ada's live broadcast
        LaunchedApp.application.runStartupInitializers()
        home.live.addUser("u-8", "none-8", "Ada")
        home.live.startBroadcast("u-8", "b1", viewers = 3)
        val sns = SnsLive.from(session)
        val locator = AndroidServiceLocator.requireFrom(session)
        // the app turns on no incubating feature of the live library: the roadblock is turned on as a host does
        locator.register(SnsFeatures::class.java, CompositeSnsFeatures(SnsFeatures.defaultFeatures.value, StaticSnsFeatures(listOf(SnsFeature.PROFILE_ROADBLOCK))))
        locator.register(SnsFaceUnityAIDownloadManager::class.java, SnsFaceUnityAIDownloadManager(FileLoader(OkHttpClient()), session.cacheDir, sns.appSpecifics))
        val page = StreamPage()
        session.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertTrue(settleUntil { page.input?.view != null })
        val input = page.input!!
        val send = { text: String ->
            input.requireView().findViewById<EditText>(R.id.snsMsgInput).setText(text)
            input.requireView().findViewById<View>(R.id.snsSendButton).performClick()
            LaunchedApp.settle(300)
        }
        assertTrue(settleUntil { input.roadblockActive })

        // the message is not sent: the roadblock asks for the about first
        send("hello all")
        val dialog = input.childFragmentManager.findFragmentByTag("tag-sns-profile-roadblock-dialog") as SnsProfileRoadblockDialogFragment
        assertEquals(emptyList<String>(), page.messages)
        val root = { dialog.requireView() }
        val describe = { "the roadblock shows ${root().shown<TextView>(null).map { it.text }}" }
        // the info page, then the about page
        waitFor(describe) { root().shown<TextView>(R.id.sns_profile_edit_nav_next).singleOrNull()?.text?.toString() == session.getString(R.string.sns_btn_continue) }
        root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        waitForPage(root, describe)
        root().shown<EditText>(null).single().setText("Sings in a choir")
        LaunchedApp.settle(300)
        root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()

        assertTrue(settleUntil { home.live.profile("u-7").get("about")?.asString == "Sings in a choir" })
        // the success page shows last; the chat input then sends
        waitFor(describe) { root().findViewById<View>(R.id.sns_profile_edit_close).visibility == View.GONE }
        assertTrue(settleUntil { !input.roadblockActive })
        send("hello all")
        assertTrue(settleUntil { page.messages == listOf("hello all") })
    }

    @Test
    @Config(shadows = [BerlinGeocoder::class])
    fun theRoadblockLocationPageFindsTheDevicesPlaceOnceAllowedAndSavesItCountryOnly() = session { home, session ->
        val (root, describe) = openTheLocationPageAtTheDevicesPlace(session)
        // the device's place, named by the geocoder, is the one to save
        waitFor({ describe() + alertTexts() }) { root().shown<EditText>(null).single().text.startsWith("Berlin") }
        assertTrue(root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().isEnabled)
        // only the country is to be shown to others
        root().findViewById<android.widget.CheckBox>(R.id.sns_profile_edit_location_show_country).performClick()
        LaunchedApp.settle(300)
        root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        val saved = { home.live.profile("u-7") }
        waitFor({ describe() + alertTexts() + saved() }) { saved().getAsJsonObject("location")?.get("city")?.asString == "Berlin" }
        assertEquals(false, saved().getAsJsonObject("privacySettings")?.get("show_location")?.asBoolean)
    }

    @Test
    fun theRoadblockLocationPageAsksAgainWhenThePermissionIsDenied() = session { home, session ->
        shadowOf(session.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        SnsLive.from(session)
        val dialog = SnsProfileRoadblockDialogFragment.show(session.supportFragmentManager, ProfileRoadblockArgs("nearbyTab"))
        val root = { dialog.requireView() }
        val describe = { "the roadblock shows ${root().shown<TextView>(null).map { it.text }}" }
        waitFor(describe) { root().shown<TextView>(R.id.sns_profile_edit_nav_next).singleOrNull()?.text?.toString() == session.getString(R.string.sns_btn_continue) }
        root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        waitForPage(root, describe)
        root().shown<EditText>(null).single().performClick()
        LaunchedApp.settle(300)
        // the system asks; the user denies
        val asked = shadowOf(session).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        session.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        waitFor({ describe() + alertTexts() }) { session.getString(R.string.sns_profile_edit_location_permission_denied) in alertTexts() }
        assertFalse(root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().isEnabled)
        // 'okay' asks once more; nothing was saved
        alertButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        LaunchedApp.settle(300)
        assertTrue(shadowOf(session).lastRequestedPermission !== asked)
        assertEquals(null, home.live.profile("u-7").get("location"))
    }

    @Test
    fun myDetailsSavesAPickedGenderAndEducationAndShowsThemAgain() = session { home, _ ->
        val details = myDetailsFromTheToolsSheet(home)
        assertTrue(settleUntil { details.row(R.string.sns_gender) == "" })
        val female = details.getString(R.string.sns_gender_female)
        val gender = details.openRow(R.string.sns_gender)
        pick(gender, female)
        assertTrue(settleUntil { home.live.profile("u-7").get("gender")?.asString == "female" })
        assertTrue(settleUntil { details.row(R.string.sns_gender) == female })

        val bachelor = details.getString(R.string.sns_profile_education_bachelor)
        val education = details.openRow(R.string.sns_profile_education)
        pick(education, bachelor)
        assertTrue(settleUntil { home.live.profile("u-7").get("education")?.asString == "bachelor" })
        assertTrue(settleUntil { details.values() == listOf("Kim", "", female, bachelor) })
        // the gender page shows the saved one checked when opened again
        details.openRow(R.string.sns_gender)
        assertTrue(settleUntil { runCatching { gender().shown<android.widget.CompoundButton>(null).single { it.isChecked }.text.toString() == female }.getOrDefault(false) })
    }

    /** Taps the option [label] on the edit [page], then the page's 'next'. */
    private fun pick(page: () -> View, label: String) {
        waitFor({ "the page shows ${page().shown<TextView>(null).map { it.text }}" }) { runCatching { page().shown<TextView>(null).any { it.text.toString() == label } }.getOrDefault(false) }
        page().shown<TextView>(null).first { it.text.toString() == label }.performClick()
        LaunchedApp.settle(300)
        page().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
    }

    @Test
    fun myDetailsRefusesAnEmptyNameAndShowsTheSavedOne() = session { home, session ->
        val details = openMyDetails(session)
        assertTrue(settleUntil { details.row(R.string.sns_profile_name) == "Kim" })

        val page = details.openRow(R.string.sns_profile_name)
        assertTrue(settleUntil { runCatching { page().shown<EditText>(null).single().text.toString() == "Kim" }.getOrDefault(false) })
        val next = { page().shown<TextView>(R.id.sns_profile_edit_nav_next).single() }
        page().shown<EditText>(null).single().setText("")
        LaunchedApp.settle(300)
        assertFalse(next().isEnabled)
        page().shown<EditText>(null).single().setText("Kimberly")
        LaunchedApp.settle(300)
        assertTrue(next().isEnabled)
        next().performClick()

        assertTrue(settleUntil { home.live.profile("u-7").get("firstName")?.asString == "Kimberly" })
        // the list shows each detail once, with its new value
        assertTrue(settleUntil { details.values() == listOf("Kimberly", "", "", "") })
        // shown again when the name is edited next
        details.openRow(R.string.sns_profile_name)
        assertTrue(settleUntil { runCatching { page().shown<EditText>(null).single().text.toString() == "Kimberly" }.getOrDefault(false) })
    }

    @Test
    fun myDetailsAgeConfirmsABirthdayOfTodayRefusesAnUnderAgeOneAndSavesAnAdultOne() = session { home, session ->
        val details = openMyDetails(session)
        assertTrue(settleUntil { details.row(R.string.sns_profile_age) == "" })
        val page = details.openRow(R.string.sns_profile_age)
        val next = { page().shown<TextView>(R.id.sns_profile_edit_nav_next).single() }
        assertTrue(settleUntil { runCatching { page().shown<android.widget.DatePicker>(null).single() }.isSuccess })

        // no birth date yet: the picker shows today, which asks for a confirmation; the gateway refuses the age it gives
        next().performClick()
        assertTrue(settleUntil { details.getString(R.string.sns_profile_edit_age_today_title) in alertTexts() })
        alertButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settleUntil { details.getString(R.string.sns_profile_edit_age_cant_proceed_title) in alertTexts() })
        assertEquals(null, home.live.profile("u-7").get("birthDate"))
        alertButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        LaunchedApp.settle(300)

        details.openRow(R.string.sns_profile_age)
        assertTrue(settleUntil { runCatching { page().shown<android.widget.DatePicker>(null).single() }.isSuccess })
        val picker = page().shown<android.widget.DatePicker>(null).single()
        picker.updateDate(java.time.LocalDate.now().year - 30, 0, 1)
        LaunchedApp.settle(300)
        next().performClick()
        assertTrue(settleUntil { home.live.profile("u-7").get("age")?.asInt == 30 })
        assertTrue(settleUntil { details.values() == listOf("Kim", "30", "", "") })
        // shown again when the age is edited next
        details.openRow(R.string.sns_profile_age)
        assertTrue(settleUntil { runCatching { page().shown<android.widget.DatePicker>(null).single().year == java.time.LocalDate.now().year - 30 }.getOrDefault(false) })
    }

    @Test
    fun myDetailsSavesTheAboutAndThePickedLanguagesAndShowsThemAgain() = session(modulesConfig) { home, session ->
        val details = openMyDetails(session)
        assertTrue(settleUntil { details.values() == listOf("", "") })
        val about = details.openRow(R.string.sns_about_me)
        assertTrue(settleUntil { runCatching { about().shown<EditText>(null).single() }.isSuccess })
        about().shown<EditText>(null).single().setText("Sings in a choir")
        LaunchedApp.settle(300)
        about().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        assertTrue(settleUntil { home.live.profile("u-7").get("about")?.asString == "Sings in a choir" })

        // the languages page takes several: each tap adds one
        val formatters = SnsLive.from(session).component.get(SnsProfileFormattersComponent::class.java)
        val (german, italian) = listOf(Locale.GERMAN, Locale.ITALIAN).map { formatters.localeFormatter.formatLanguage(session, it)!! }
        val languages = details.openRow(R.string.sns_profile_languages)
        val option = { label: String -> languages().shown<android.widget.CompoundButton>(null).single { it.text.toString() == label } }
        assertTrue(settleUntil { runCatching { option(german) }.isSuccess })
        option(german).performClick()
        LaunchedApp.settle(300)
        option(italian).performClick()
        LaunchedApp.settle(300)
        languages().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        assertTrue(settleUntil { home.live.profile("u-7").get("languages")?.asJsonArray?.map { it.asString }?.toSet() == setOf("de", "it") })
        assertTrue(settleUntil { details.values() == listOf("Sings in a choir", "${Locale.GERMAN.displayLanguage}, ${Locale.ITALIAN.displayLanguage}") })
        // both shown checked when the languages are edited next
        details.openRow(R.string.sns_profile_languages)
        assertTrue(settleUntil { runCatching { languages().shown<android.widget.CompoundButton>(null).filter { it.isChecked }.map { it.text.toString() } == listOf(german, italian) }.getOrDefault(false) })
    }

    @Test
    fun theRoadblockTakesAsManyInterestsAsItAsksForAndAHeightFromThePicker() = session(modulesConfig) { home, session ->
        val formatters = SnsLive.from(session).component.get(SnsProfileFormattersComponent::class.java)
        // as the chat input does while the roadblock is active
        val dialog = SnsProfileRoadblockDialogFragment.show(session.supportFragmentManager, ProfileRoadblockArgs("streamInteraction"))
        val root = { dialog.requireView() }
        val describe = { "the roadblock shows ${root().shown<TextView>(null).map { it.text }}" }
        val next = { root().shown<TextView>(R.id.sns_profile_edit_nav_next).single() }
        waitFor(describe) { next().text.toString() == session.getString(R.string.sns_btn_continue) }
        next().performClick()

        // two interests of the three, no more and no fewer
        val list = { root().shown<androidx.recyclerview.widget.RecyclerView>(R.id.sns_profile_edit_recycler).single() }
        waitForPage(root, { describe() + " " + runCatching { list().let { "list: ${it.adapter?.itemCount} items, ${it.childCount} shown, ${it.height} high" } }.getOrElse { it.toString() } },
            com.google.android.material.chip.Chip::class.java)
        val (art, baking, coffee) = listOf(R.string.sns_profile_interest_art, R.string.sns_profile_interest_baking, R.string.sns_profile_interest_coffee).map(session::getString)
        val chip = { label: String -> root().shown<com.google.android.material.chip.Chip>(null).single { it.text.toString() == label } }
        chip(art).performClick()
        LaunchedApp.settle(300)
        assertFalse(next().isEnabled)
        chip(baking).performClick()
        LaunchedApp.settle(300)
        assertTrue(next().isEnabled)
        chip(coffee).performClick()
        LaunchedApp.settle(300)
        assertEquals(session.getString(R.string.sns_profile_edit_selection_counter, 2, 2), root().shown<TextView>(R.id.sns_selected_options_counter).single().text.toString())
        next().performClick()
        assertTrue(settleUntil { home.live.profile("u-7").get("interests")?.asJsonArray?.map { it.asString }?.toSet() == setOf("art", "baking") })

        // the height page: the picker's first height (after 'none'), turned to as a swipe of the wheel does
        waitForPage(root, describe, android.widget.NumberPicker::class.java)
        val picker = root().shown<android.widget.NumberPicker>(null).single()
        picker.value = 1
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 0, 1)
        LaunchedApp.settle(300)
        next().performClick()
        val saved = { home.live.profile("u-7").get("height")?.takeIf { it.isJsonPrimitive }?.asInt }
        waitFor({ describe() + " " + saved() }) { saved()?.let { formatters.heightFormatter.formatHeight(it, session) } == picker.displayedValues[1] }
        // the success page shows last
        waitFor(describe) { root().findViewById<View>(R.id.sns_profile_edit_close).visibility == View.GONE }
    }

    /**
     * Waits until the pager has come to rest on the next page: only then is that page resumed and
     * takes 'next' (until then the page before it still does, and moves the pager on).
     */
    private fun waitForPage(root: () -> View, describe: () -> String, shows: Class<out View> = EditText::class.java) = waitFor(describe) {
        root().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.sns_profile_edit_pager).scrollState == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE &&
            shownViews(root(), shows, null).isNotEmpty()
    }

    /**
     * Opens the roadblock as the nearby tab (built on the live library) does for a profile without
     * a location, on a device whose last fix the geocoder names and whose location is allowed, and
     * taps the location field of its location page.
     */
    private fun openTheLocationPageAtTheDevicesPlace(session: androidx.appcompat.app.AppCompatActivity): Pair<() -> View, () -> String> {
        val fix = Location(LocationManager.PASSIVE_PROVIDER).apply { latitude = 52.52; longitude = 13.40 }
        shadowOf(session.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix)
        shadowOf(session.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SnsLive.from(session)
        val dialog = SnsProfileRoadblockDialogFragment.show(session.supportFragmentManager, ProfileRoadblockArgs("nearbyTab"))
        val root = { dialog.requireView() }
        val describe = { "the roadblock shows ${root().shown<TextView>(null).map { it.text }}" }
        waitFor(describe) { root().shown<TextView>(R.id.sns_profile_edit_nav_next).singleOrNull()?.text?.toString() == session.getString(R.string.sns_btn_continue) }
        root().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        waitForPage(root, describe)
        root().shown<EditText>(null).single().performClick()
        return root to describe
    }

    private fun waitFor(describe: () -> String, condition: () -> Boolean) {
        if (!settleUntil(condition = condition)) throw AssertionError(describe())
    }

    /** 'My details', as the streamer's live tools open it from the live library (built as the LIVE tab builds it). */
    private fun openMyDetails(session: androidx.appcompat.app.AppCompatActivity): ProfileEditMyDetailsActivity {
        SnsLive.from(session)
        session.startActivity(Intent(session, ProfileEditMyDetailsActivity::class.java))
        return LaunchedApp.startRequested(ProfileEditMyDetailsActivity::class.java).get()
    }

    /**
     * 'My details' from its opener: the streamer's own side of their stream page opens the tools
     * sheet (called on the page's callback, as StreamerToolsSheetTest does), whose 'my details'
     * item shows while the live config switches it on.
     */
    private fun myDetailsFromTheToolsSheet(home: SignedInHome): ProfileEditMyDetailsActivity {
        home.live.startBroadcast("u-7", "b7", viewers = 3)
        LaunchedApp.application.runStartupInitializers()
        val screen = org.robolectric.Robolectric.buildActivity(de.calrivex.vpaas.LiveStreamActivity::class.java,
            de.calrivex.vpaas.LiveStreamActivity.createIntent(LaunchedApp.application, "b7")).setup().get()
        val page = { screen.supportFragmentManager.fragments.firstOrNull { it is io.wondrous.sns.LiveBroadcastFragment && it.view != null } as io.wondrous.sns.LiveBroadcastFragment? }
        assertTrue(settleUntil(20_000) { page() != null })
        page()!!.getBroadcastCallbackHolder().showOwnProfile()
        val items = {
            page()?.childFragmentManager?.findFragmentByTag("LiveToolsDialogFragment")?.view?.findViewById<RecyclerView>(R.id.sns_menu_items_list)
                ?.let { items -> (0 until items.childCount).map { items.getChildAt(it) } }.orEmpty()
        }
        val item = { items().firstOrNull { it.findViewById<TextView>(android.R.id.text1).text.toString() == screen.getString(R.string.sns_profile_edit_my_details) } }
        waitFor({ "the tools sheet shows ${items().map { it.findViewById<TextView>(android.R.id.text1).text }}" }) { item() != null }
        item()!!.performClick()
        return LaunchedApp.startRequested(ProfileEditMyDetailsActivity::class.java).get()
    }

    private fun ProfileEditMyDetailsActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.sns_profile_edit_my_details_recycler)
        // a changed row is bound again in place (no change animation keeps its old view beside it)
        list.itemAnimator = null
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun ProfileEditMyDetailsActivity.values(): List<String> = rows().map { it.findViewById<TextView>(R.id.sns_list_item_subtitle).text.toString() }

    /** The value that the row titled [title] shows; null while there is no such row. */
    private fun ProfileEditMyDetailsActivity.row(title: Int): String? = rows()
        .firstOrNull { it.findViewById<TextView>(R.id.sns_list_item_title).text.toString() == getString(title) }
        ?.findViewById<TextView>(R.id.sns_list_item_subtitle)?.text?.toString()

    /** Taps the row titled [title]; returns the root of the edit sheet that it opens. */
    private fun ProfileEditMyDetailsActivity.openRow(title: Int): () -> View {
        rows().first { it.findViewById<TextView>(R.id.sns_list_item_title).text.toString() == getString(title) }.performClick()
        val sheet = { supportFragmentManager.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag("profile-details-edit-screen") }.requireView() }
        assertTrue(settleUntil { runCatching { sheet() }.isSuccess })
        return sheet
    }

    /** The texts of the alert that shows last. */
    private fun alertTexts(): List<String> = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
        ?.takeIf { it.isShowing }?.window?.decorView?.shown<TextView>(null)?.map { it.text.toString() }.orEmpty()

    private fun alertButton(which: Int) = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which)

    @Test
    fun myDetailsAgeSheetClosesOnceTheAgeIsSaved() = session { home, session ->
        val details = openMyDetails(session)
        assertTrue(settleUntil { details.row(R.string.sns_profile_age) == "" })
        val page = details.openRow(R.string.sns_profile_age)
        assertTrue(settleUntil { runCatching { page().shown<android.widget.DatePicker>(null).single() }.isSuccess })
        page().shown<android.widget.DatePicker>(null).single().updateDate(java.time.LocalDate.now().year - 30, 0, 1)
        LaunchedApp.settle(300)
        page().shown<TextView>(R.id.sns_profile_edit_nav_next).single().performClick()
        assertTrue(settleUntil { home.live.profile("u-7").get("age")?.asInt == 30 })
        assertTrue(settleUntil { details.supportFragmentManager.fragments.none { it.childFragmentManager.findFragmentByTag("profile-details-edit-screen") != null } })
    }

    @Test
    @Config(shadows = [CitylessThenOfflineGeocoder::class])
    fun theRoadblockLocationPageSaysItFoundNoCityWhenTheGeocoderGoesOffline() = session { home, session ->
        CitylessThenOfflineGeocoder.calls = 0
        val (root, describe) = openTheLocationPageAtTheDevicesPlace(session)
        // the place has no city and the second lookup finds the network gone: the page says so
        waitFor({ describe() + alertTexts() }) { session.getString(R.string.sns_profile_edit_location_no_city_error) in alertTexts() }
        assertEquals(null, home.live.profile("u-7").get("location"))
    }

}

/** The shown views of type [T] (with [id], when given) under this view. */
internal inline fun <reified T : View> View.shown(id: Int?): List<T> = shownViews(this, T::class.java, id)

internal fun <T : View> shownViews(view: View, type: Class<T>, id: Int?): List<T> {
    if (!view.isShown) return emptyList()
    val own = if (type.isInstance(view) && (id == null || view.id == id)) listOf(type.cast(view)) else emptyList()
    return own + if (view is ViewGroup) (0 until view.childCount).flatMap { shownViews(view.getChildAt(it), type, id) } else emptyList()
}

/** The device's geocoder, which names Berlin for every place (Robolectric's knows no places). */
@Implements(Geocoder::class)
class BerlinGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.GERMANY).apply { locality = "Berlin"; adminArea = "Berlin"; countryCode = "DE"; this.latitude = latitude; this.longitude = longitude })
}

/** A geocoder that names the country of a place but no city, then finds its network gone. */
@Implements(Geocoder::class)
class CitylessThenOfflineGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        if (calls++ > 0) throw java.io.IOException("network unavailable")
        return listOf(Address(Locale.GERMANY).apply { countryCode = "DE"; this.latitude = latitude; this.longitude = longitude })
    }

    companion object {
        var calls = 0
    }
}

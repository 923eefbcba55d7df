/*
 * Checks the preference wrappers against one real SharedPreferences file named PreferencesTest,
 * with each test using its own key. It covers GsonPreference falling back to its default,
 * StringListPreference's separator rule and its empty list, and BooleanPreference's default and
 * persistence.
 */
package io.wondrous.sns.preference

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("PreferencesTest", Context.MODE_PRIVATE)

    @Test
    fun gsonPreferenceFallsBackToDefaultOnMissingOrMalformedJson() {
        // The default list ["all"] is what loadValue returns while the key is missing.
        val pref = GsonPreference(prefs, "filters", listOf("all"), object : TypeToken<List<String>>() {})
        assertEquals(listOf("all"), pref.loadValue())

        pref.saveValue(listOf("a", "b"))
        assertEquals(listOf("a", "b"), pref.loadValue())

        // Writes malformed JSON under the same key; loadValue falls back to the default instead of
        // throwing.
        prefs.edit().putString("filters", "{not json").commit()
        assertEquals(listOf("all"), pref.loadValue())
    }

    @Test
    fun stringListPreferenceRejectsElementsContainingTheSeparator() {
        val pref = StringListPreference(prefs, "items")
        pref.saveList(listOf("gifts", "battles"))
        assertEquals(listOf("gifts", "battles"), pref.loadList())

        // An element containing a comma is rejected with IllegalStateException, and the stored
        // list stays as it was.
        assertThrows(IllegalStateException::class.java) { pref.saveList(listOf("a,b")) }
        assertEquals(listOf("gifts", "battles"), pref.loadList())
    }

    @Test
    fun stringListPreferenceLoadsASavedEmptyListAsEmpty() {
        // The default is ["a"], but a saved empty list loads as empty, not as the default.
        val pref = StringListPreference(prefs, "recent", listOf("a"))
        pref.saveList(emptyList())
        assertEquals(emptyList<String>(), pref.loadList())
    }

    @Test
    fun booleanPreferenceReadsItsDefaultUntilWritten() {
        val pref = BooleanPreference(prefs, "airbrush", defaultValue = true)
        assertEquals(true, pref.get())
        pref.set(false)
        // A new instance on the same key reads the stored false, so the value is persisted rather
        // than cached.
        assertEquals(false, BooleanPreference(prefs, "airbrush", defaultValue = true).value)
    }
}

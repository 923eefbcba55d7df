/*
 * Lets the user pick languages from a list and returns the chosen ones to the caller. onCreate
 * reads the full list and the preselected languages from intent extras, sorts the full list by
 * name, and hands both to a LanguagesAdapter, which tracks the selection. The save menu item
 * returns the adapter's current selection as an array extra with RESULT_OK and finishes. Home only
 * goes back, so the caller gets no result.
 */
package io.wondrous.sns.live.filters

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.ui.LanguagesAdapter
import io.wondrous.sns.util.Language

class LanguagesActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_LANGUAGES = "languages"
        private const val EXTRA_SELECTED_LANGUAGES = "selected_languages"
    }

    private lateinit var mAdapter: LanguagesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_languages)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Both extras must be present. A missing bundle throws here, and a missing or wrongly
        // typed extra fails the casts below.
        val extras = requireNotNull(getIntent().getExtras())
        val languages = extras.getSerializable(EXTRA_LANGUAGES) as Array<*>
        val popular = languages.map { it as Language }.toMutableList()
        // Sorted ascending by name so the list shows in alphabetical order.
        popular.sortWith(Comparator { first, second -> first.name.compareTo(second.name) })

        val selectedLanguages = extras.get(EXTRA_SELECTED_LANGUAGES) as Array<*>
        val selected = selectedLanguages.map { it as Language }.toMutableSet()

        mAdapter = LanguagesAdapter(popular, selected)

        val languagesRecyclerView = findViewById<RecyclerView>(R.id.sns_live_languages_recycler_view)
        languagesRecyclerView.adapter = mAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.sns_languages_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.menu_save -> {
                val selected = mAdapter.selected
                // The result uses the same key the preselection was read from, so a caller can
                // pass this result back in when it opens the screen again.
                val intent = Intent().putExtra(EXTRA_SELECTED_LANGUAGES, selected.toTypedArray())
                setResult(RESULT_OK, intent)
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
        return handled
    }

}

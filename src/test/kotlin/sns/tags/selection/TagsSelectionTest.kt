/*
 * Exercises the tags sheet and its adapter in a Robolectric FragmentActivity. The two sheet tests
 * register a TagsComponent with the app's service locator before showing TagsSelectionFragment, so
 * the component is in place when the sheet starts. The third test binds TagsAdapter to a
 * RecyclerView directly. Every wait goes through settle, which advances the main looper in 16 ms
 * steps until a condition holds or ten seconds pass.
 */
package sns.tags.selection

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.startup.StartupTestApp
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import de.renmezo.calrivex.R
import sns.tags.data.SnsTagsRepository
import sns.tags.data.TagsSource
import sns.tags.data.model.Tag
import sns.tags.di.TagsComponent
import sns.tags.di.builder

/**
 * The tags sheet: its counter of picked tags, unpicking at the limit, and taps on its rows while
 * the list changes.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class TagsSelectionTest {

    /**
     * Every ImageLoader method answers null, so rows bind without loading images.
     */
    private val imageLoader = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader
    private val gaming = Tag("1", "Gaming")
    private val music = Tag("2", "Music")

    /**
     * Runs at least one round even if the condition already holds, and returns quietly on timeout,
     * leaving the next assertion to fail.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun `the counter counts the tags picked before the sheet opens`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val repository = object : SnsTagsRepository {
            override fun getTags(source: TagsSource) = Observable.just(listOf(gaming, music))
        }
        (activity.application as StartupTestApp).provideServiceLocator()
            .register(TagsComponent::class.java, TagsComponent.builder().tagsRepository(repository).imageLoader(imageLoader).build())

        // Limit 3 with music already picked, so the counter reads picked over limit, 1/3.
        val sheet = TagsSelectionFragment.newInstance(TagsSource.VIDEO, 3, listOf(music))
        sheet.show(activity.supportFragmentManager, "tags")
        settle { sheet.view != null }

        assertEquals("1/3", sheet.requireView().findViewById<TextView>(R.id.textinput_counter).text.toString())
    }

    @Test
    fun `a picked tag is unpicked when as many tags as allowed are picked`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val repository = object : SnsTagsRepository {
            override fun getTags(source: TagsSource) = Observable.just(listOf(gaming, music))
        }
        (activity.application as StartupTestApp).provideServiceLocator()
            .register(TagsComponent::class.java, TagsComponent.builder().tagsRepository(repository).imageLoader(imageLoader).build())

        // Limit 1 with music picked, so the sheet opens at the limit.
        val sheet = TagsSelectionFragment.newInstance(TagsSource.VIDEO, 1, listOf(music))
        sheet.show(activity.supportFragmentManager, "tags")
        // Waits until the row at position 1, music, is bound, since it is tapped below.
        settle { sheet.view?.findViewById<RecyclerView>(R.id.sns_tags_rv)?.findViewHolderForAdapterPosition(1) != null }
        val counter = sheet.requireView().findViewById<TextView>(R.id.textinput_counter)
        assertEquals("1/1", counter.text.toString())

        // Tapping the picked row at the limit unpicks it, so the counter drops to 0/1.
        sheet.requireView().findViewById<RecyclerView>(R.id.sns_tags_rv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals("0/1", counter.text.toString())
    }

    @Test
    fun `a tap on a row that is leaving the list changes nothing`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Counts onSelectionChanged calls; it must stay zero.
        var changes = 0
        val adapter = TagsAdapter(imageLoader, object : TagsSelectionCallback {
            override val isSelectionEnabled = true
            override fun onSelectionChanged() { changes++ }
        })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        adapter.submitList(listOf(gaming, music))
        settle { list.findViewHolderForAdapterPosition(0) != null }
        // The row view is kept so it can be tapped after its item is gone.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        adapter.submitList(emptyList())
        // Once no items remain, the kept row maps to no adapter position.
        settle { adapter.itemCount == 0 }
        row.performClick()

        // The stale tap must change neither the callback count nor the adapter's selection.
        assertEquals(0, changes)
        assertEquals(emptySet<Tag>(), adapter.selection)
    }
}

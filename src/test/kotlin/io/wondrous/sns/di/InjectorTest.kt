/*
 * Checks that a fragment's fields are filled by the library's injector. A plain Repository
 * instance and an SnsComponent are registered in the app's service locator. A fragment is then
 * attached to a real activity, and a fragment component built from the fragment's context injects
 * it. The assertions cover three scopes: an unscoped class gives a new instance per field, a
 * @Singleton class is shared through its Provider, and the view-model field holds the same
 * instance the injected factory yields.
 */
package io.wondrous.sns.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class InjectorTest {

    class Repository(val name: String)

    @Singleton
    class SharedCounter @Inject constructor()

    class Presenter @Inject constructor(val repository: Repository, val counter: Provider<SharedCounter>)

    class ScreenViewModel @Inject constructor(val repository: Repository) : ViewModel()

    class ScreenFragment : Fragment() {
        @Inject lateinit var presenter: Presenter
        @Inject lateinit var otherPresenter: Presenter
        @com.selvetor.di.viewmodel.ViewModel lateinit var viewModel: ScreenViewModel
        @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    }

    @Test
    fun `a fragment gets its fields from the library's services and injectable classes`() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(Repository::class.java, Repository("profiles"))
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        // commitNow attaches the fragment at once, so requireContext works in the injection below.
        activity.supportFragmentManager.beginTransaction().add(fragment, "screen").commitNow()

        Injector.get(fragment.requireContext()).fragmentComponentBuilder().fragment(fragment).build().inject(fragment)

        assertEquals("profiles", fragment.presenter.repository.name)
        // Presenter has no scope, so the two fields get two separate instances.
        assertNotSame(fragment.presenter, fragment.otherPresenter)
        assertSame(fragment.presenter.counter.get(), fragment.otherPresenter.counter.get())
        assertSame(fragment.presenter.repository, fragment.viewModel.repository)
        // A ViewModelProvider owned by the fragment returns the instance already stored for it, so
        // this shows the field was created through the same store and factory.
        assertSame(fragment.viewModel, ViewModelProvider(fragment, fragment.viewModelFactory).get(ScreenViewModel::class.java))
    }
}

/*
 * Hosts the screen for editing the user's own profile details. onCreate takes repositories and
 * components from the injector and builds a FragmentFactory that constructs
 * ProfileEditMyDetailsFragment with its view model factory, theme, page fragment factory and
 * social media navigator. It installs that factory before super.onCreate, so fragments the system
 * restores are built the same way. The fragment is added only on a fresh start, and the up button
 * in the action bar finishes the activity.
 */
package io.wondrous.sns.livetools.details

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.profile.edit.details.ProfileEditMyDetailsFragment
import io.wondrous.sns.profile.edit.details.ProfileEditMyDetailsModulesProvider
import io.wondrous.sns.profile.edit.details.ProfileEditMyDetailsViewModel
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.socialmedia.SocialMediaActivityNavigator
import io.wondrous.sns.theme.SnsFeatureTheme
import javax.inject.Inject
import javax.inject.Provider
import sns.profile.edit.page.ProfileEditPageFragmentFactory
import sns.profile.view.formatter.SnsProfileFormattersComponent

class ProfileEditMyDetailsActivity : BaseFragmentActivity() {

    @Inject
    lateinit var fragmentFactory: FragmentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        val component = Injector.get(this)
        val profiles = component.get(SnsProfileRepository::class.java)
        val config = component.get(ConfigRepository::class.java)
        val theme = SnsFeatureTheme(R.attr.snsLibraryTheme, R.style.Theme_vPaaS_Light)
        // The view model is created on demand from the config and profile repositories.
        val viewModelFactory = Provider { ProfileEditMyDetailsViewModel(config, profiles) }.toViewModelFactory()
        fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == ProfileEditMyDetailsFragment::class.java.name) {
                    ProfileEditMyDetailsFragment(viewModelFactory, theme).apply {
                        fragmentFactory = ProfileEditPageFragmentFactory(theme, Provider { profiles },
                            component.get(SnsProfileFormattersComponent::class.java),
                            component.get(ProfileRoadblockComponent::class.java).placesComponent()) {
                            ProfileEditMyDetailsModulesProvider(config)
                        }
                        socialMediaNavigator = SocialMediaActivityNavigator()
                    }
                } else {
                    super.instantiate(classLoader, className)
                }
        }

        // Must come before super.onCreate, which restores saved fragments; set any later, those
        // restored fragments would not go through this factory.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, ProfileEditMyDetailsFragment::class.java, null)
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up in the action bar simply closes the activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}

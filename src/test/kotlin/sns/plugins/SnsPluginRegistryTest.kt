/*
 * Checks that SnsPluginFeatures follows the started app's plugin registry. After the startup
 * initializers run, live verification is on and profile roadblock is off, and a plugin registered
 * lazily afterwards turns profile roadblock on. The features object is built before that
 * registration, so isEnabled must see registrations made after it was constructed.
 */
package sns.plugins

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeaturesExtension
import com.selvetor.sns.features.SnsPluginFeatures
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sns.plugins.internal.SnsPluginBuilder

@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class SnsPluginRegistryTest {

    @Test
    fun `features are what the plugins registered with the started library enable`() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        app.runStartupInitializers()
        val features = SnsPluginFeatures(app.getSnsPluginRegistry())
        // the verification part's initializer registers its feature at start
        assertTrue(features.isEnabled(SnsFeature.LIVE_VERIFICATION))
        assertFalse(features.isEnabled(SnsFeature.PROFILE_ROADBLOCK))

        app.registerPluginLazy {
            SnsPluginBuilder().apply {
                // Enables only PROFILE_ROADBLOCK, so LEVELS stays off.
                registerExtension(SnsFeaturesExtension.Descriptor, SnsFeaturesExtension(SnsFeature.PROFILE_ROADBLOCK))
            }.build()
        }

        assertTrue(features.isEnabled(SnsFeature.PROFILE_ROADBLOCK))
        assertFalse(features.isEnabled(SnsFeature.LEVELS))
    }
}

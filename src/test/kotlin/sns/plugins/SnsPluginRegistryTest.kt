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
        // the verification feature's initializer enables live verification as the library starts
        assertTrue(features.isEnabled(SnsFeature.LIVE_VERIFICATION))
        assertFalse(features.isEnabled(SnsFeature.NEXT_DATE))

        app.registerPluginLazy {
            SnsPluginBuilder().apply {
                registerExtension(SnsFeaturesExtension.Descriptor, SnsFeaturesExtension(SnsFeature.NEXT_DATE))
            }.build()
        }

        assertTrue(features.isEnabled(SnsFeature.NEXT_DATE))
        assertFalse(features.isEnabled(SnsFeature.LEVELS))
    }
}

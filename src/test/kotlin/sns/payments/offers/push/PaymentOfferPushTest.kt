package sns.payments.offers.push

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import de.calrivex.application.CalriVexFirebaseMessagingService
import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.core.di.threadingModule
import de.calrivex.firebase.di.firebaseModule
import io.wondrous.sns.push.SnsPushLibrary
import io.wondrous.sns.push.extension.SnsPushDestinationExtension
import io.wondrous.sns.push.extension.SnsPushHandlerExtension
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import io.reactivex.Completable
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.payments.offers.DaggerPaymentOfferComponent
import sns.payments.offers.PaymentOfferComponent
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

/**
 * A "new offer" push reaches the app's FCM service and is shown by the payment offers' push
 * handler, registered with the push library as the offers plugin does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class PaymentOfferPushTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private inline fun <reified T> completing(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> Completable.complete() } as T

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Before
    fun setUp() {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(SnsPushTokenRegistry::class.java, completing<SnsPushTokenRegistry>())
        locator.register(SnsPushEventTracker::class.java, completing<SnsPushEventTracker>())
        app.runStartupInitializers()
        locator.get(SnsPushLibrary::class.java)
        stopKoin()
        startKoin {
            androidContext(app)
            modules(threadingModule, firebaseModule, module {
                single<AppSettingsSource> {
                    object : AppSettingsSource {
                        override val appSettings = MutableStateFlow(AppSettings(pushNotificationsEnabled = true))
                        override suspend fun saveAppSettings(appSettings: AppSettings) { this.appSettings.value = appSettings }
                    }
                }
            })
        }
        // the offers' graph, as its initializer builds it from the live library (not in this app)
        locator.register(PaymentOfferComponent::class.java, DaggerPaymentOfferComponent.builder().application(app)
            .dataComponent(unused()).imageLoader(unused()).purchaseFlowFactory(unused()).productUpdatesFactory(unused()).build())
        val offers = PaymentOfferPushExtension(PaymentOfferPushDestinationAdapter(), PaymentOfferPushHandler(app))
        app.registerPluginLazy {
            SnsPluginBuilder().apply {
                registerExtension(SnsPushDestinationExtension.Descriptor.instance, offers)
                registerExtension(SnsPushHandlerExtension.Descriptor.instance, offers)
            }.build()
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.buildService(CalriVexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build())

    @Test
    fun `a new offer push is shown on the offers channel with its text`() {
        receive("tmg:name" to "tmg_new_offer", "tmg:type" to "offer", "title" to "Special offer", "alert" to "Double credits for two hours")

        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("sns.payments.offers", shown.channelId)
        assertEquals("Double credits for two hours", shown.extras.getCharSequence("android.text").toString())
        assertEquals("Special offers", manager.getNotificationChannel("sns.payments.offers").name.toString())
    }

    @Test
    fun `other pushes are not taken for offers`() {
        receive("tmg:name" to "tmg_other", "campaign" to "spring")

        assertTrue(shadowOf(manager).allNotifications.none { it.channelId == "sns.payments.offers" })
    }
}

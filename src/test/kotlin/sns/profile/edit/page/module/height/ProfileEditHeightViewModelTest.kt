/*
 * Checks that ProfileEditHeightViewModel preselects the saved height. A repository proxy answers
 * only getProfileResource and throws for any other method; it returns a profile whose height is 72
 * inches in millimetres. The imperial scale runs from 48 to 96 inches in steps of 1. The default
 * locale is set to US while the view model is built and read, and restored in finally so later
 * tests keep theirs.
 */
package sns.profile.edit.page.module.height

import io.reactivex.Observable
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.util.HeightUnit
import java.lang.reflect.Proxy
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import sns.profile.edit.config.ProfileEditHeightModule

class ProfileEditHeightViewModelTest {

    @Test
    fun `a saved height of six feet is shown picked on an inch scale from four to eight feet`() {
        val sixFeet = HeightUnit.INCHES.toMillimeters(72)
        val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsProfileRepository::class.java)) { _, method, _ ->
            when (method.name) {
                "getProfileResource" -> Observable.just(Resource.Value(Profile("n1", "sns", height = sixFeet), Resource.Type.Remote))
                else -> throw UnsupportedOperationException(method.name)
            }
        } as SnsProfileRepository
        val config = ProfileEditHeightModule(
            metric = ProfileEditHeightModule.UnitConfig(120, 240, 1),
            imperial = ProfileEditHeightModule.UnitConfig(48, 96, 1),
            isRequired = false,
        )
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            val viewModel = ProfileEditHeightViewModel(ProfileEditHeightArgs(config = config), profiles)
            // The first selection must be exactly the one item for the saved height.
            assertEquals(setOf(Item(sixFeet)), viewModel.userSelected.blockingFirst().currentSelection)
        } finally {
            Locale.setDefault(locale)
        }
    }
}

/*
 * Provides the height options and current choice for a select-style editor, and writes the chosen
 * height to the profile. The option list is built once, lazily, from the args config for the
 * device's unit locale, with every value turned into millimetres and EMPTY_ITEM put first. The
 * current value is found by matching the profile height against those options, and saving maps
 * EMPTY_ITEM to a null height.
 */
package sns.profile.edit.page.module.height

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.profile.view.utils.UnitLocale
import io.wondrous.sns.util.HeightUnit
import sns.profile.edit.config.ProfileEditHeightModule
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.page.module.select.ProfileEditSelectViewModel

class ProfileEditHeightViewModel(
    private val args: ProfileEditHeightArgs,
    private val profileRepository: SnsProfileRepository
) : ProfileEditSelectViewModel<Item>() {
    interface Factory { fun create(args: ProfileEditHeightArgs): ProfileEditHeightViewModel }

    /**
     * replay(1) with refCount shares one upstream subscription and hands the latest profile to
     * later subscribers.
     */
    private val profile = profileRepository.getProfileResource().distinctValues()
        .replay(1)
        .refCount()

    private val moduleConfig: ProfileEditSelectModule<Item> by lazy {
        val locale = UnitLocale.forCurrentLocale()
        val heightRange = when (locale) {
            UnitLocale.Imperial -> {
                // Imperial example: a range of 60..62 step 1 gives 60, 61 and 62 inches, each
                // turned into millimetres in the map below.
                val (min, max, step) = args.config.imperial
                // Kept in inches here; each option is converted to millimetres below
                ProfileEditHeightModule.UnitConfig(min, max, step)
            }
            UnitLocale.Metric -> {
                val (min, max, step) = args.config.metric
                ProfileEditHeightModule.UnitConfig(
                    HeightUnit.CENTIMETERS.toMillimeters(min),
                    HeightUnit.CENTIMETERS.toMillimeters(max),
                    HeightUnit.CENTIMETERS.toMillimeters(step)
                )
            }
        }
        // The empty option comes first
        val items = IntProgression.fromClosedRange(heightRange.min, heightRange.max, heightRange.step)
            .map { Item(if (locale == UnitLocale.Imperial) HeightUnit.INCHES.toMillimeters(it) else it) }
            .toMutableList()
            .also { it.add(0, EMPTY_ITEM) }
        ProfileEditSelectModule(items, 1, 1)
    }

    /**
     * Takes only the first profile emission; a height that matches no option exactly, such as one
     * off the step grid, falls back to EMPTY_ITEM.
     */
    override fun getCurrentValues(): Single<Set<Item>> = profile
            .withLatestFrom(getModuleConfigSingle().toObservable()) { profile, module ->
                module.values.firstOrNull { it.value == profile.height } ?: EMPTY_ITEM
            }
            .map { setOf(it) }
            .firstOrError()

    override fun getModuleConfigSingle() = Single.just(moduleConfig)

    override fun saveValues(availableOptions: List<Item>, newValues: Set<Item>): Completable {
        // Only the first value is used, and an empty set or EMPTY_ITEM both save a null height.
        val selection = newValues.firstOrNull()
            ?.let { if (it == EMPTY_ITEM) null else it.value }

        return profileRepository.applyProfileUpdate(ProfileUpdate().apply {
            height = selection
        })
    }

    companion object {
        // Option for no height set
        internal val EMPTY_ITEM = Item(0)
    }
}

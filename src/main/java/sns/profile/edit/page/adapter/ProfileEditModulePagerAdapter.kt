/*
 * Supplies the pages of a ViewPager2 profile-edit flow, turning each ProfileEditPageItem into a
 * fragment chosen by the runtime type of its module config. The adapter holds a read-only snapshot
 * of items that only updateItems replaces. updateItems diffs the old snapshot against the new one
 * and dispatches the changes. Page ids come from each item's hashCode, and getItemId and
 * containsItem use the same rule so FragmentStateAdapter can match saved fragments to pages. The
 * indicator helpers count only items whose showIndicator is set, so hidden pages take no slot in
 * the numbering.
 */
package sns.profile.edit.page.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.meetme.util.android.os.withParcelableDataArg

import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockInfoModule
import io.wondrous.sns.profile.roadblock.data.modules.ProfileRoadblockSuccessModule

import sns.androidx.fragment.createFragment
import sns.profile.edit.config.ProfileEditAboutMeModule
import sns.profile.edit.config.ProfileEditAgeModule
import sns.profile.edit.config.ProfileEditBodyTypeModule
import sns.profile.edit.config.ProfileEditCovidVaxStatusModule
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditFirstLastNameModule
import sns.profile.edit.config.ProfileEditFirstNameModule
import sns.profile.edit.config.ProfileEditGenderModule
import sns.profile.edit.config.ProfileEditHasChildrenModule
import sns.profile.edit.config.ProfileEditHeightModule
import sns.profile.edit.config.ProfileEditInterestedInModule
import sns.profile.edit.config.ProfileEditInterestsModule
import sns.profile.edit.config.ProfileEditLanguageModule
import sns.profile.edit.config.ProfileEditLiveAboutModule
import sns.profile.edit.config.ProfileEditLocationModule
import sns.profile.edit.config.ProfileEditLookingForModule
import sns.profile.edit.config.ProfileEditOrientationModule
import sns.profile.edit.config.ProfileEditReligionModule
import sns.profile.edit.config.ProfileEditSearchGenderModule
import sns.profile.edit.config.ProfileEditSmokingModule
import sns.profile.edit.page.module.ProfileEditInfoModuleFragment
import sns.profile.edit.page.module.ProfileEditSuccessModuleFragment
import sns.profile.edit.page.module.aboutme.ProfileEditAboutMeArgs
import sns.profile.edit.page.module.aboutme.ProfileEditAboutMeModuleFragment
import sns.profile.edit.page.module.age.ProfileEditAgeArgs
import sns.profile.edit.page.module.age.ProfileEditAgeModuleFragment
import sns.profile.edit.page.module.bodytype.ProfileEditBodyTypeArgs
import sns.profile.edit.page.module.bodytype.ProfileEditBodyTypeModuleFragment
import sns.profile.edit.page.module.children.ProfileEditChildrenArgs
import sns.profile.edit.page.module.children.ProfileEditChildrenModuleFragment
import sns.profile.edit.page.module.education.ProfileEditEducationForArgs
import sns.profile.edit.page.module.education.ProfileEditEducationModuleFragment
import sns.profile.edit.page.module.ethnicity.ProfileEditEthnicityArgs
import sns.profile.edit.page.module.ethnicity.ProfileEditEthnicityModuleFragment
import sns.profile.edit.page.module.gender.ProfileEditGenderArgs
import sns.profile.edit.page.module.gender.ProfileEditGenderModuleFragment
import sns.profile.edit.page.module.height.ProfileEditHeightArgs
import sns.profile.edit.page.module.height.ProfileEditHeightModuleFragment
import sns.profile.edit.page.module.interested.ProfileEditInterestedArgs
import sns.profile.edit.page.module.interested.ProfileEditInterestedModuleFragment
import sns.profile.edit.page.module.interests.ProfileEditInterestsArgs
import sns.profile.edit.page.module.interests.ProfileEditInterestsModuleFragment
import sns.profile.edit.page.module.language.ProfileEditLanguageArgs
import sns.profile.edit.page.module.language.ProfileEditLanguageModuleFragment
import sns.profile.edit.page.module.location.ProfileEditLocationArgs
import sns.profile.edit.page.module.location.ProfileEditLocationModuleFragment
import sns.profile.edit.page.module.lookingfor.ProfileEditLookingForArgs
import sns.profile.edit.page.module.lookingfor.ProfileEditLookingForModuleFragment
import sns.profile.edit.page.module.name.first.ProfileEditFirstNameArgs
import sns.profile.edit.page.module.name.first.ProfileEditFirstNameModuleFragment
import sns.profile.edit.page.module.name.full.ProfileEditFullNameArgs
import sns.profile.edit.page.module.name.full.ProfileEditFullNameModuleFragment
import sns.profile.edit.page.module.orientation.ProfileEditOrientationArgs
import sns.profile.edit.page.module.orientation.ProfileEditOrientationModuleFragment
import sns.profile.edit.page.module.religion.ProfileEditReligionArgs
import sns.profile.edit.page.module.religion.ProfileEditReligionModuleFragment
import sns.profile.edit.page.module.searchGender.ProfileEditSearchGenderArgs
import sns.profile.edit.page.module.searchGender.ProfileEditSearchGenderModuleFragment
import sns.profile.edit.page.module.smoking.ProfileEditSmokingArgs
import sns.profile.edit.page.module.smoking.ProfileEditSmokingModuleFragment
import sns.profile.edit.page.module.vaccination.ProfileEditVaccinationArgs
import sns.profile.edit.page.module.vaccination.ProfileEditVaccinationModuleFragment

/**
 * Builds every fragment through the parent fragment's child FragmentManager and context, so the
 * parent must be attached whenever a page is created; a null initItems starts the pager empty.
 */
internal class ProfileEditModulePagerAdapter(
    private val parentFragment: Fragment,
    private val fragmentFactory: ProfileEditModuleFragmentFactory,
    initItems: List<ProfileEditPageItem>? = null
) : FragmentStateAdapter(parentFragment) {

    /**
     * toList makes a copy, so later changes to the caller's list do not alter the pages; the
     * private setter leaves updateItems as the only way to replace them.
     */
    internal var items: List<ProfileEditPageItem> = initItems?.toList() ?: emptyList()
        private set

    /**
     * The item's hashCode widened to Long. containsItem applies the same conversion, and
     * FragmentStateAdapter needs the two to agree to decide which saved fragment state still
     * belongs to a live page.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean {
        // A linear scan per call. An id from an item dropped by updateItems returns false, which
        // lets the base adapter discard that page's fragment and saved state.
        return items.any { it.hashCode().toLong() == itemId }
    }

    /**
     * Called by the base adapter only when the page at position has no fragment yet;
     * requireContext throws if the parent fragment is not attached.
     */
    override fun createFragment(position: Int): Fragment {
        val context = parentFragment.requireContext()
        val fm = parentFragment.childFragmentManager
        // Shared by every page: most branches take only its triggerName, while the info page
        // receives the whole object as its parcelable argument and the success page gets no
        // arguments at all.
        val pageArgs = fragmentFactory.mainArgs

        // The branch is picked by the config's runtime type, e.g. a ProfileEditGenderModule
        // becomes ProfileEditGenderArgs(triggerName, genders) handed to
        // ProfileEditGenderModuleFragment.
        val moduleConfig = items[position].module

        // A config type with no branch here throws IllegalStateException.
        return when (moduleConfig) {
            is ProfileRoadblockInfoModule -> fm.createFragment(context, ProfileEditInfoModuleFragment::class, pageArgs.withParcelableDataArg())
            is ProfileRoadblockSuccessModule -> fm.createFragment(context, ProfileEditSuccessModuleFragment::class, null)
            is ProfileEditAgeModule -> {
                // Age needs nothing from its config beyond being selected, so only the trigger
                // name is passed.
                val args = ProfileEditAgeArgs(pageArgs.triggerName)
                fm.createFragment(context, ProfileEditAgeModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditGenderModule -> {
                // Gender and search gender both forward the config's genders list into their own
                // args types.
                val args = ProfileEditGenderArgs(pageArgs.triggerName, moduleConfig.genders)
                fm.createFragment(context, ProfileEditGenderModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditSearchGenderModule -> {
                // Same shape as the gender branch but targets the search-gender fragment.
                val args = ProfileEditSearchGenderArgs(pageArgs.triggerName, moduleConfig.genders)
                fm.createFragment(context, ProfileEditSearchGenderModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditLocationModule -> {
                // Location forwards two flags from the config alongside the trigger name.
                val args = ProfileEditLocationArgs(
                    pageArgs.triggerName,
                    moduleConfig.onlyShowMyCountry,
                    moduleConfig.locationServiceEnabled
                )
                fm.createFragment(context, ProfileEditLocationModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditFirstNameModule -> {
                val args = ProfileEditFirstNameArgs(pageArgs.triggerName, moduleConfig.config)
                fm.createFragment(context, ProfileEditFirstNameModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditFirstLastNameModule -> {
                // The full-name page gets separate first- and last-name configs, whereas the
                // first-name page above gets a single config.
                val args = ProfileEditFullNameArgs(pageArgs.triggerName, moduleConfig.firstNameConfig, moduleConfig.lastNameConfig)
                fm.createFragment(context, ProfileEditFullNameModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditAboutMeModule -> {
                val args = ProfileEditAboutMeArgs(pageArgs.triggerName, config = moduleConfig.config)
                // About-me pages go through the fragment's own newInstance instead of
                // createFragment with withParcelableDataArg.
                ProfileEditAboutMeModuleFragment.newInstance(context, fm, args)
            }
            is ProfileEditLiveAboutModule -> {
                // The live-about module reuses the about-me fragment, told apart only by
                // isLiveAbout = true, so changes to that fragment affect both pages.
                val args = ProfileEditAboutMeArgs(pageArgs.triggerName, isLiveAbout = true, config = moduleConfig.config)
                ProfileEditAboutMeModuleFragment.newInstance(context, fm, args)
            }
            is ProfileEditInterestedInModule -> {
                // From here most branches forward the config's payload unchanged into a matching
                // args type.
                val args = ProfileEditInterestedArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditInterestedModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditEthnicityModule -> {
                val args = ProfileEditEthnicityArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditEthnicityModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditSmokingModule -> {
                val args = ProfileEditSmokingArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditSmokingModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditReligionModule -> {
                val args = ProfileEditReligionArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditReligionModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditHasChildrenModule -> {
                val args = ProfileEditChildrenArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditChildrenModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditBodyTypeModule -> {
                val args = ProfileEditBodyTypeArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditBodyTypeModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditCovidVaxStatusModule -> {
                val args = ProfileEditVaccinationArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditVaccinationModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditInterestsModule -> {
                val args = ProfileEditInterestsArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditInterestsModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditEducationModule -> {
                val args = ProfileEditEducationForArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditEducationModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditLookingForModule -> {
                val args = ProfileEditLookingForArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditLookingForModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditHeightModule -> {
                // Height is the exception: it passes the whole module config rather than a payload
                // field.
                val args = ProfileEditHeightArgs(pageArgs.triggerName, moduleConfig)
                fm.createFragment(context, ProfileEditHeightModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditOrientationModule -> {
                val args = ProfileEditOrientationArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditOrientationModuleFragment::class, args.withParcelableDataArg())
            }
            is ProfileEditLanguageModule -> {
                val args = ProfileEditLanguageArgs(pageArgs.triggerName, moduleConfig.payload)
                fm.createFragment(context, ProfileEditLanguageModuleFragment::class, args.withParcelableDataArg())
            }
            else -> error("Unsupported module=$moduleConfig ")

        }
    }

    /**
     * Counts every item, including those with showIndicator off; getVisibleCount gives the
     * indicator total.
     */
    override fun getItemCount(): Int = items.size

    internal fun updateItems(newItems: List<ProfileEditPageItem>) {
        // Captured before the swap because the diff must compare the previous snapshot with the
        // new list.
        val oldItems = this.items
        // The diff runs on the calling thread, so a long list costs time there.
        val result = DiffUtil.calculateDiff(PageDiff(oldItems, newItems))
        // items must be replaced before dispatchUpdatesTo, since the notify calls it triggers can
        // read getItemCount and getItemId at once and must see the new list.
        this.items = newItems.toList()
        result.dispatchUpdatesTo(this)
    }

    // Index among the pages that show an indicator, or -1 when this page shows none.
    internal fun getVisiblePosition(position: Int): Int = if (items[position].showIndicator) {
        // Counts indicator pages before position, e.g. flags [true, false, true, true] at position
        // 3 give subList(0, 3) with two true values, so 2.
        items.subList(0, position).count { it.showIndicator }
    } else {
        -1
    }

    /**
     * With flags [true, false, true, true] this is 3, one more than the largest value
     * getVisiblePosition can return.
     */
    internal fun getVisibleCount(): Int = items.count { it.showIndicator }

    /**
     * Bridges two item snapshots for DiffUtil; it holds the lists by reference, so they must not
     * change while the diff is computed.
     */
    internal class PageDiff(
        private val oldList: List<ProfileEditPageItem>,
        private val newList: List<ProfileEditPageItem>
    ) : DiffUtil.Callback() {
        /**
         * The size DiffUtil uses to walk the old list.
         */
        override fun getOldListSize(): Int = oldList.size

        /**
         * The size DiffUtil uses to walk the new list.
         */
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the item's id, so an item keeping its id but changing fields is reported
            // as changed in place rather than removed and inserted.
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Full equality of the two items, checked only for pairs that already share an id;
            // false leads to a change notification for that position.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}

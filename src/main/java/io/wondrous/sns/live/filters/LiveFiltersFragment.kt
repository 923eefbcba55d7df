/*
 * Lets the user edit the live search filters passed in the fragment arguments, then reports the
 * result to the host through FiltersListener when the user saves or cancels. onAttach injects
 * dependencies and then loads the user's mini profile to learn their country and region, after a
 * last-location lookup if location permission is granted. onCreate reads the initial filters, and
 * onViewCreated binds the views and observes the view model's config, which applyConfig uses to
 * build the gender, wants-to-meet, near-my-age and ethnicity controls. The location buttons are
 * refreshed by updateLocationUi from both onViewCreated and the profile callback, and the shared
 * loading flag gates it until the profile arrives. Language picks are made in LanguagesActivity
 * and return in onActivityResult, and on save every widget's state is copied back into the same
 * searchFilters object.
 */
package io.wondrous.sns.live.filters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.meetme.util.android.PermissionUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveFiltersConfig
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.rx.SafeSingleObserver
import io.wondrous.sns.live.filters.di.filtersComponent
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.util.Language
import io.wondrous.sns.util.Region

import java.util.Locale
import java.util.SortedSet
import java.util.TreeSet

import javax.inject.Inject

import sns.profile.view.formatter.SnsEthnicityFormatter

/**
 * The host Context must implement FiltersListener, and the fragment arguments must carry a
 * SnsSearchFilters under "filters"; otherwise the fragment throws during attach or create.
 */
class LiveFiltersFragment : SnsFragment() {

    companion object {
        val TAG: String = LiveFiltersFragment::class.java.simpleName

        /**
         * Runs inside the fragment's scope, so it reads and writes the fragment's private views
         * and filter lists directly. It runs again for each config the view model emits, and it
         * needs the views bound in onViewCreated before it is called.
         */
        fun applyConfig(fragment: LiveFiltersFragment, config: LiveFiltersConfig) {
            with(fragment) {
                val nearMyAgeEnabled = config.nearMyAgeEnabled
                nearMyAgeLayout.isVisible = nearMyAgeEnabled
                if (nearMyAgeEnabled) {
                    nearMyAgeSwitch.isChecked = searchFilters.isNearMyAge
                }

                var isGenderSearchAvailable = false
                val availableGenderFilters = config.availableGenderFilters
                // The gender section is built only when more than one gender key is configured.
                // With only ["female"], the stub stays uninflated, genderSpinner stays null, and
                // save writes "all".
                if (availableGenderFilters.size > 1) {
                    isGenderSearchAvailable = true

                    // The lookup is nullable because an inflated ViewStub is removed from the
                    // hierarchy. When a later config emission reaches this line, no stub is found
                    // and inflate is skipped.
                    val genderStub = requireView().findViewById<ViewStub?>(R.id.sns_gender_stub)
                    genderStub?.inflate()

                    val genderLayout = requireView().findViewById<View>(R.id.sns_live_filters_looking_for)
                    genderSpinner = genderLayout.findViewById(R.id.sns_filter_gender_spinner)
                    wantsToMeetSpinner = genderLayout.findViewById(R.id.sns_filter_wants_to_meet_spinner)
                    interestedInTextView = genderLayout.findViewById(R.id.sns_filter_interested_in)

                    // Unknown keys are dropped, and the list keeps the config's order. It must
                    // stay index-aligned with the spinner adapter, because save reads
                    // genderFilters[selectedItemPosition].
                    genderFilters = availableGenderFilters
                        .mapNotNull {
                            when (it) {
                                "all" -> GenderFilter("all", getString(R.string.sns_live_filters_gender_anyone))
                                "female" -> GenderFilter("female", getString(R.string.sns_live_filters_gender_women))
                                "male" -> GenderFilter("male", getString(R.string.sns_live_filters_gender_men))
                                else -> null
                            }
                        }
                        .toMutableList()
                    genderSpinner?.run {
                        adapter = ArrayAdapter(
                            requireContext(),
                            R.layout.sns_live_filters_spiner_item,
                            genderFilters
                        ).apply {
                            setDropDownViewResource(R.layout.sns_live_filters_spiner_drop_down_item)
                        }
                        // A gender already stored in the filters takes precedence over the config
                        // default.
                        val gender = if (searchFilters.gender != null)
                            searchFilters.gender
                        else config.defaultGenderFilter
                        // If no entry matches, the spinner keeps the first position, which a
                        // non-empty adapter selects by default.
                        genderFilters.forEachIndexed { index, item ->
                            if (item.genderFilter == gender) {
                                setSelection(index)
                            }
                        }
                        // The listener is attached after the selection is set, so it starts from
                        // the current position. When the spinner later reports that same position,
                        // the listener sees no change and leaves wants-to-meet alone.
                        val lastPosition = selectedItemPosition
                        onItemSelectedListener = GenderChangeListener(lastPosition)
                    }
                }

                // Wants-to-meet exists only inside the inflated gender section, and it is shown
                // only when more than one orientation is configured. When it is hidden, the
                // spinner has no adapter from this call, so save falls back to "any".
                if (isGenderSearchAvailable) {
                    val availableOrientationFilters = config.availableOrientationFilters
                    if (availableOrientationFilters.size <= 1) {
                        interestedInTextView.isVisible = false
                        wantsToMeetSpinner?.isVisible = false
                    } else {
                        wantsToMeetFilters = availableOrientationFilters
                            .mapNotNull {
                                when (it) {
                                    "any" -> WantsToMeetFilter("any", getString(R.string.sns_live_filters_wants_to_meet_anyone))
                                    "men" -> WantsToMeetFilter("men", getString(R.string.sns_live_filters_wants_to_meet_men))
                                    "both" -> WantsToMeetFilter("both", getString(R.string.sns_live_filters_wants_to_meet_both))
                                    "women" -> WantsToMeetFilter("women", getString(R.string.sns_live_filters_wants_to_meet_women))
                                    else -> null
                                }
                            }
                            .toMutableList()
                        wantsToMeetSpinner?.run {
                            adapter = ArrayAdapter(
                                requireContext(),
                                R.layout.sns_live_filters_spiner_item,
                                wantsToMeetFilters
                            ).apply {
                                setDropDownViewResource(R.layout.sns_live_filters_spiner_drop_down_item)
                            }
                        }

                        // As with gender, a stored value wins over the config default;
                        // selectWantsToMeetFilter leaves the spinner alone if no entry matches.
                        val wantsToMeet = if (searchFilters.wantsToMeet != null)
                            searchFilters.wantsToMeet
                        else config.defaultOrientationFilter
                        selectWantsToMeetFilter(wantsToMeet)
                    }
                }

                val ethnicityFiltersAvailable = config.availableEthnicityFilters
                // The ethnicity row appears only when exactly one ethnicity is configured. Both an
                // empty list and a list of two or more give null here, which hides the row.
                val singleEthnicityFilter = ethnicityFiltersAvailable.singleOrNull()
                if (singleEthnicityFilter == null) {
                    ethnicityLayout.isVisible = false
                } else {
                    ethnicityLayout.isVisible = true
                    ethnicityCheckbox.isChecked = searchFilters.ethnicities.contains(singleEthnicityFilter)
                    // The Ethnicity is kept on the checkbox tag so that save can read it back
                    // without a separate field.
                    ethnicityCheckbox.tag = singleEthnicityFilter
                    ethnicityTextView.text = getString(R.string.sns_live_filters_ethnicity, snsEthnicityFormatter.formatEthnicity(requireContext(), singleEthnicityFilter))
                }
            }
        }
    }

    /**
     * The country code, name and region are filled in by loadProfile from the user's profile; they
     * stay null if the profile has no country or the load fails.
     */
    private var countryName: String? = null
    private var countryCode: String? = null
    private var region: Region? = null
    /**
     * This flag is true from onAttach until the profile request ends either way. While it is true,
     * updateLocationUi does nothing and the progress bar stays visible.
     */
    private var loading: Boolean = false

    @Inject
    @field:ViewModel
    lateinit var filtersViewModel: LiveFiltersViewModel

    @Inject
    lateinit var profileRepository: ProfileRepository

    @Inject
    lateinit var snsEthnicityFormatter: SnsEthnicityFormatter

    private lateinit var filtersListener: FiltersListener

    /**
     * These lists are rebuilt by applyConfig, and each one matches its spinner's adapter position
     * for position.
     */
    private var genderFilters = mutableListOf<GenderFilter>()
    private var wantsToMeetFilters = mutableListOf<WantsToMeetFilter>()

    private lateinit var searchFilters: SnsSearchFilters
    /**
     * The comparator-based set from onCreate is replaced in onViewCreated by a toSortedSet copy.
     * onActivityResult then refills that copy in place.
     */
    private var languages: SortedSet<Language> = TreeSet()
    /**
     * The picker activity receives the full language list alongside the current selection.
     */
    private val allLanguages: Array<Language> = Language.values()
    private lateinit var loadingView: ProgressBar
    private var genderSpinner: Spinner? = null
    private var wantsToMeetSpinner: Spinner? = null // Keep nullable since it may not exists in the layout
    private lateinit var interestedInTextView: TextView
    private lateinit var nearMyAgeLayout: View
    private lateinit var nearMyAgeSwitch: Switch
    private lateinit var locationRadioGroup: RadioGroup
    private lateinit var countryButton: RadioButton
    private lateinit var regionButton: RadioButton
    private lateinit var worldButton: RadioButton
    private lateinit var languagesTextView: TextView
    private lateinit var ethnicityLayout: LinearLayout
    private lateinit var ethnicityCheckbox: CheckBox
    private lateinit var ethnicityTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sns_fragment_live_filters, container, false)

    /**
     * Injection comes first because loadProfile, which is reachable later in this method, needs
     * profileRepository.
     */
    override fun onAttach(context: Context) {
        filtersComponent().inject(this)
        super.onAttach(context)

        filtersListener = context as? FiltersListener
                ?: throw IllegalStateException("$context must implement FiltersListener!")
        loading = true

        // With location permission, the profile load waits for the last-location task, and it runs
        // on either success or failure. Without permission it starts at once, so every path ends
        // in loadProfile.
        if (this.context != null && PermissionUtils.hasPermission(requireContext(), PermissionUtils.LOCATION_PERMISSIONS)) {
            val lastLocationTask = LocationServices.getFusedLocationProviderClient(requireContext()).lastLocation
            lastLocationTask.addOnSuccessListener(LocationSuccessListener(this))
            lastLocationTask.addOnFailureListener { loadProfile() }
        } else {
            loadProfile()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The searchFilters instance from the arguments is mutated in place on save rather than
        // copied.
        requireArguments().getParcelable<SnsSearchFilters>("filters")?.let {
            searchFilters = it
        } ?: throw IllegalArgumentException("No initial filters supplied.")

        setHasOptionsMenu(true)

        languages = TreeSet(LanguageComparator())
    }

    /**
     * The profile, then the mini profile, are fetched on the io scheduler and delivered on the
     * main thread. The isAdded check skips any result that arrives after the fragment has left its
     * host, since touching views or resources would then fail.
     */
    private fun loadProfile() {
        profileRepository.profile()
            .flatMap { profileRepository.getMiniProfile(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : SafeSingleObserver<SnsMiniProfile>() {
                override fun onSuccess(profile: SnsMiniProfile) {
                    if (isAdded) {
                        profile.userDetails?.country?.let { country ->
                            countryCode = country
                            // The display name comes from the default locale; for example, the
                            // code "FR" gives "France" under an English locale. If fromCountryCode
                            // returns null, region keeps its previous value.
                            countryName = Locale("", countryCode!!).displayName
                            Region.fromCountryCode(countryCode!!)?.let { region = it }
                        }
                        loading = false
                        updateLocationUi()
                    }
                }

                // A failed load still ends the loading state, so the location section falls back
                // to showing only the world option.
                override fun onError(e: Throwable) {
                    if (isAdded) {
                        loading = false
                        updateLocationUi()
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_live_filters_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The home button cancels without touching the filters. The save item copies every control
     * into searchFilters and hands it to the host; both paths report the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            filtersListener.onCancel()
            true
        }

        R.id.menu_save -> {
            // A missing spinner or no selection both give INVALID_POSITION, which becomes "all".
            // Otherwise the key at that position is used; with [all, female, male] and position 2
            // selected, the value is "male".
            searchFilters.gender = (genderSpinner?.selectedItemPosition ?: AdapterView.INVALID_POSITION)
                .takeUnless { it == AdapterView.INVALID_POSITION }
                .let {
                    if (it == null) {
                        "all"
                    } else {
                        genderFilters[it].genderFilter
                    }
                }

            searchFilters.wantsToMeet = (wantsToMeetSpinner?.selectedItemPosition ?: AdapterView.INVALID_POSITION)
                .takeUnless { it == AdapterView.INVALID_POSITION }
                .let {
                    if (it == null) {
                        "any"
                    } else {
                        wantsToMeetFilters[it].wantsToMeetFilter
                    }
                }

            searchFilters.isNearMyAge = nearMyAgeSwitch.isChecked

            // A checked box stores a one-element list holding the tagged Ethnicity. If the tag is
            // not an Ethnicity, listOfNotNull gives an empty list instead.
            searchFilters.ethnicities = if (ethnicityCheckbox.isChecked) {
                listOfNotNull(ethnicityCheckbox.tag as? Ethnicity)
            } else {
                emptyList()
            }

            // The three location fields are set together, so at most one of them is active. When
            // no button is checked, checkedRadioButtonId is NO_ID, which falls to the world
            // branch.
            when (locationRadioGroup.checkedRadioButtonId) {
                countryButton.id -> {
                    searchFilters.country = countryCode
                    searchFilters.region = null
                    searchFilters.isWorld = false
                }
                regionButton.id -> {
                    searchFilters.country = null
                    // If region is still unknown, both country and region end up null while
                    // isWorld stays false.
                    searchFilters.region = region?.code
                    searchFilters.isWorld = false
                }
                else -> {
                    searchFilters.country = null
                    searchFilters.region = null
                    searchFilters.isWorld = true
                }
            }
            // Language codes are stored in the order of the sorted set.
            searchFilters.languages = languages.map { it.code }

            filtersListener.onApply(searchFilters)
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingView = view.findViewById(R.id.sns_live_filters_progressbar)
        // The indeterminate spinner is tinted with the section header color.
        loadingView.indeterminateDrawable.setColorFilter(resources.getColor(R.color.sns_live_filters_section_header_text_color), PorterDuff.Mode.SRC_IN)
        nearMyAgeLayout = view.findViewById(R.id.sns_live_filters_near_my_age_layout)
        nearMyAgeSwitch = view.findViewById(R.id.sns_live_filters_near_my_age_switch)
        locationRadioGroup = view.findViewById(R.id.sns_live_filters_location_group)
        countryButton = view.findViewById(R.id.sns_live_filters_location_country_button)
        regionButton = view.findViewById(R.id.sns_live_filters_location_region_button)
        worldButton = view.findViewById(R.id.sns_live_filters_location_anywhere_button)
        languagesTextView = view.findViewById(R.id.sns_live_filters_languages_text_view)
        ethnicityLayout = view.findViewById(R.id.sns_live_filters_ethnicity_layout)
        ethnicityCheckbox = view.findViewById(R.id.sns_live_filters_ethnicity_checkbox)
        ethnicityTextView = view.findViewById(R.id.sns_live_filters_ethnicity_text_view)

        // Request code 257 must match the check in onActivityResult. Both the full list and the
        // current selection are sent as arrays.
        view.findViewById<TextView>(R.id.sns_live_filters_select_more_button)
            .setOnClickListener {
                // The picked languages come back in onActivityResult
                startActivityForResult(Intent(requireContext(), LanguagesActivity::class.java)
                    .putExtra("languages", allLanguages).putExtra("selected_languages", languages.toTypedArray()), 257)
            }

        // Observing with the view lifecycle stops updates when the view is destroyed. applyConfig
        // reruns for each emission.
        filtersViewModel.config.observe(
            viewLifecycleOwner,
            Observer { config ->
                applyConfig(this, config)
            }
        )

        // This call covers the case where the profile finished loading before the view existed;
        // while loading is still true, it does nothing.
        updateLocationUi()

        // Stored language codes that Language.fromCode does not recognise are silently dropped.
        languages = searchFilters.languages
            .mapNotNull { Language.fromCode(it) }
            .toSortedSet()
        setupAddLanguageButton(languages)
    }

    /**
     * The country and region buttons are shown only when both countryName and region are known;
     * otherwise only the world option is offered and selected. A default is checked only when
     * nothing is checked yet, so a later call does not overwrite the user's choice. The order of
     * precedence is saved country, saved region, saved world, then the region button for a "US" or
     * "CA" profile, and otherwise world.
     */
    private fun updateLocationUi() {
        if (!loading) {
            loadingView.isVisible = false

            if (countryName != null && region != null) {
                countryButton.text = countryName
                regionButton.setText(
                    when (region!!) {
                        Region.AFRICA -> R.string.sns_region_africa
                        Region.AUSTRALIA_AND_OCEANIA -> R.string.sns_region_oceania
                        Region.EAST_ASIA -> R.string.sns_region_east_asia
                        Region.EASTERN_EUROPE -> R.string.sns_region_eastern_europe
                        Region.LATIN_AMERICA_AND_CARIBBEAN -> R.string.sns_region_latin_americas
                        Region.MIDDLE_EAST -> R.string.sns_region_middle_east
                        Region.SOUTH_ASIA -> R.string.sns_region_south_asia
                        Region.SOUTH_EAST_ASIA -> R.string.sns_region_southeast_asia
                        Region.US_AND_CANADA -> R.string.sns_region_north_america
                        Region.WESTERN_EUROPE -> R.string.sns_region_western_europe
                    }
                )
                countryButton.isVisible = true
                regionButton.isVisible = true

                if (locationRadioGroup.checkedRadioButtonId == View.NO_ID) {
                    if (searchFilters.country != null) {
                        locationRadioGroup.check(countryButton.id)
                    } else if (searchFilters.region != null) {
                        selectRegionLocation()
                    } else if (searchFilters.isWorld) {
                        selectWorldLocation()
                    } else if (countryCode.equals("US", ignoreCase = true) || countryCode.equals("CA", ignoreCase = true)) {
                        selectRegionLocation()
                    } else {
                        selectWorldLocation()
                    }
                }
            } else {
                countryButton.isVisible = false
                regionButton.isVisible = false
                selectWorldLocation()
            }
        }
    }

    private fun selectRegionLocation() {
        locationRadioGroup.check(regionButton.id)
    }

    private fun selectWorldLocation() {
        locationRadioGroup.check(worldButton.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 257 that carries data replaces the selection; a
        // cancelled picker leaves the current languages unchanged.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK && data != null) {
            languages.clear()
            // A missing extra yields an empty selection. Each element is cast to Language, so the
            // array must contain only Language values.
            languages += (data.getSerializableExtra("selected_languages") as Array<*>?)
                ?.map { it as Language }
                .orEmpty()
            setupAddLanguageButton(languages)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Selects the first entry whose key matches. When the list is empty or no key matches, the
     * current selection is kept.
     */
    private fun selectWantsToMeetFilter(wantsToMeet: String?) {
        if (wantsToMeetFilters.isEmpty()) {
            return
        }

        wantsToMeetFilters.forEachIndexed { index, item ->
            if (item.wantsToMeetFilter == wantsToMeet) {
                wantsToMeetSpinner?.setSelection(index)
                return
            }
        }
    }

    /**
     * The label is hidden for an empty set; otherwise it shows the display names joined with ", "
     * in set order, so two languages appear as "A, B".
     */
    private fun setupAddLanguageButton(languages: SortedSet<Language>) {
        if (languages.isEmpty()) {
            languagesTextView.isVisible = false
        } else {
            languagesTextView.text = languages.joinToString(", ") { it.displayName }
            languagesTextView.isVisible = true
        }
    }

    /** The device's last location is known (or none is): the profile's location choices load next. */
    class LocationSuccessListener(private val fragment: LiveFiltersFragment) : OnSuccessListener<Location?> {
        override fun onSuccess(location: Location?) = fragment.loadProfile()
    }

    /**
     * onApply receives the same edited SnsSearchFilters instance from the save item, and onCancel
     * is called from the home button.
     */
    interface FiltersListener {
        fun onApply(filters: SnsSearchFilters)
        fun onCancel()
    }

    /**
     * This is an inner class so it can call selectWantsToMeetFilter. A change of gender resets
     * wants-to-meet to "any" when that option exists. For example, with lastPosition 0 and the
     * user picking 1, the reset runs and lastPosition becomes 1; a repeated callback for position
     * 1 then does nothing.
     */
    inner class GenderChangeListener(var lastPosition: Int) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            if (lastPosition != position) {
                selectWantsToMeetFilter("any")
            }
            lastPosition = position
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            return
        }
    }

    /**
     * ArrayAdapter displays each item through toString, so the spinner shows the localised label
     * while save reads the key.
     */
    class GenderFilter(
            val genderFilter: String,
            val genderString: String
    ) {
        override fun toString() = genderString
    }

    /**
     * As with GenderFilter, toString provides the spinner's visible label, and the
     * wantsToMeetFilter key is what gets saved.
     */
    class WantsToMeetFilter(
            val wantsToMeetFilter: String,
            val wantsToMeetString: String
    ) {
        override fun toString() = wantsToMeetString
    }
}

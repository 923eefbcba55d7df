/*
 * Lets the user fill in a profile location from the device, through a fine-location permission
 * flow, a location lookup with a timeout and, when the city is missing, reverse geocoding. The
 * fragment pushes user actions and lookup outcomes into the view model's subjects: the permission
 * and locate results, the country-only checkbox, and submit on page close. It observes the view
 * model's streams to drive the input's end icon and enabled state, the text, the checkbox, the
 * next button, error dialogs and leaving the page. dialogFactory is only assigned in
 * onViewCreated, so the permission and error paths depend on that having run.
 */
package sns.profile.edit.page.module.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.PermissionUtils
import com.meetme.util.android.PreferenceFlags
import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.SavedStateViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.places.SnsPlacesComponent
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.Users
import java.io.IOException
import java.util.concurrent.TimeUnit
import sns.profile.edit.page.module.ProfileModuleFragment
import sns.profile.edit.page.module.location.ProfileEditLocationViewModel.LocationError

/**
 * Collaborators come in through the constructor, so the fragment must be created by a fragment
 * factory that can supply them.
 */
class ProfileEditLocationModuleFragment(
    private val viewModelFactory: ProfileEditLocationViewModel.Factory,
    private val placesComponent: SnsPlacesComponent,
    private val snsTheme: SnsTheme?
) : ProfileModuleFragment() {

    /**
     * Read lazily so the arguments bundle is only touched on first use; the view model factory
     * below also reads it, so the view model is built from these args.
     */
    private val args by lazy {
        requireArguments().getParcelableDataArg<ProfileEditLocationArgs>()
    }

    /**
     * Scoped to this fragment's store, with the fragment as saved-state owner, so the view model
     * created from args lives as long as the fragment does.
     */
    private val viewModel: ProfileEditLocationViewModel by createViewModelLazy(
        ProfileEditLocationViewModel::class,
        { viewModelStore },
        factoryProducer = { SavedStateViewModelFactory({ viewModelFactory.create(args) }, this) }
    )

    /**
     * Assigned in onViewCreated; any permission or error path reached before then would throw on
     * access.
     */
    private lateinit var dialogFactory: ProfileEditLocationDialogFactory

    /**
     * Registered as a field so registration happens before the fragment starts. On return from the
     * app settings screen, the permission is checked again whatever the result code.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        checkLocationPermission()
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(it)
    }

    private lateinit var onlyShowCountryCheckBox: CheckBox

    /**
     * Held in a field so the onlyShowCountrySelected observer can detach and reattach this same
     * listener.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
        viewModel.onlyShowCountryUserSelectedSubject.onNext(isChecked)
    }

    private fun checkLocationPermission() {
        val requiredPermission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Result codes: 1 granted, -1 and -2 not granted yet, -3 denied permanently
        when (PermissionUtils.checkPermissions(activity, requiredPermission)) {
            // Any code other than these four matches no branch, so nothing happens.
            1 -> fetchLocation()
            -1 -> requestLocationPermission()
            -2 -> requestLocationPermission()
            -3 -> dialogFactory.showPermissionDeniedForeverDialog {
                // Runs only from the dialog callback; the settingsLauncher result then re-enters
                // this method.
                settingsLauncher.launch(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null)
                    )
                )
            }
        }
    }

    /**
     * A denial for which no rationale should be shown produces no dialog here.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            fetchLocation()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            dialogFactory.showPermissionDeniedDialog { requestLocationPermission() }
        }
    }

    /**
     * Called only from the granted branches of checkLocationPermission and onPermissionResult.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLocation() {
        val context = requireContext()
        // Takes the first fix within 10 seconds; a timeout or any error becomes SnsLocation.EMPTY,
        // so failure arrives as a value instead of an error.
        val location = LiveDataUtils.rxSingleLiveData(
            placesComponent.locator.locate(context)
                .timeout(10, TimeUnit.SECONDS)
                .firstOrError()
                .onErrorReturnItem(SnsLocation.EMPTY)
                .doOnSubscribe { viewModel.onFetchLocationStarted() }
        )
        // Handles only the first non-null value, then stops observing
        location.observe(viewLifecycleOwner, object : Observer<SnsLocation> {
            override fun onChanged(value: SnsLocation) {
                // Reads the LiveData's current value, not the parameter; while that is null the
                // observer stays attached.
                val fetchedLocation = location.value ?: return
                location.removeObserver(this)
                // Loading ends here; the start was reported through doOnSubscribe.
                viewModel.locationLoadingSubject.onNext(false)
                // EMPTY is the failure marker from the onErrorReturnItem step above.
                if (fetchedLocation == SnsLocation.EMPTY) {
                    viewModel.unableToLocateSubject.onNext(LocationError.Failed)
                } else {
                    viewModel.fetchedLocationSubject.onNext(fetchedLocation)
                }
            }
        })
    }

    private fun requestLocationPermission() {
        // Records in a preference flag that the permission prompt has been requested at least
        // once.
        if (!PreferenceFlags.isFlagSet(requireContext(), "sawInitialLocationPermission")) {
            PreferenceFlags.setFlag(requireContext(), "sawInitialLocationPermission")
        }
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onResume() {
        super.onResume()
        // Captured before posting, and the post defers the keyboard call until after the current
        // frame.
        val callback = pageCallback
        requireView().post { callback.showKeyboardWhenReady(requireView()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogFactory = ProfileEditLocationDialogFactory(requireContext(), viewLifecycleOwner)

        val callback = pageCallback
        bindView {
            setIconResId(R.drawable.sns_ic_location_80dp)
            setTitleResId(R.string.sns_profile_edit_location_title)
            // For example, "nearbyTab" picks the nearby text; "edit_profile" passes 0 instead of a
            // string resource, and any other trigger gets the generic description.
            val descriptionRes = when (args.trigger) {
                "startBroadcast" -> R.string.sns_profile_edit_location_start_stream_desc
                "streamInteraction" -> R.string.sns_profile_edit_location_stream_interaction_desc
                "filteredNextDate" -> R.string.sns_profile_edit_location_next_date_desc
                "nearbyTab" -> R.string.sns_profile_edit_location_nearby_desc
                "edit_profile" -> 0
                else -> R.string.sns_profile_edit_location_desc
            }

            setDescriptionResId(descriptionRes)
            inflateLayout(R.layout.sns_profile_edit_location_widget)
        }

        val locationInput: TextInputLayout = view.findViewById(R.id.sns_profile_edit_location_input)
        // The locate icon is shown only when args report location services as enabled; the loading
        // observer restores this same state.
        locationInput.isEndIconVisible = args.locationServiceEnabled
        locationInput.setEndIconOnClickListener { checkLocationPermission() }
        // Built only to borrow its indeterminate drawable, which the loading observer shows as the
        // end icon at 24dp.
        val progressSpinner = CircularProgressIndicator(requireContext(), null)
        progressSpinner.indicatorSize = DimensionUtils.dpToPx(24, requireContext()).toInt()
        val progressDrawable = progressSpinner.indeterminateDrawable
        val locationEditText = locationInput.editText!!

        // Tapping the field starts the same permission flow as the end icon.
        locationEditText.setOnClickListener {
            checkLocationPermission()
        }

        onlyShowCountryCheckBox = view.findViewById(R.id.sns_profile_edit_location_show_country)
        onlyShowCountryCheckBox.visibility = if (args.onlyShowMyCountryEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        onlyShowCountryCheckBox.setOnCheckedChangeListener(checkedChangeListener)

        // A fix with coordinates but no city is reverse-geocoded to one address, and its locality
        // becomes the city. An IOException or an empty result leaves the city null; country, state
        // and coordinates are kept either way.
        observeView(viewModel.fetchedLocation) {
            val coordinates = it.coordinates
            val assignedCity = it.city
            val newLocation = if ((assignedCity == null) && (coordinates != null)) {
                val geoCoder = Geocoder(requireContext())
                val address = try {
                    geoCoder.getFromLocation(coordinates.latitude, coordinates.longitude, 1)
                        ?.firstOrNull()
                } catch (e: IOException) {
                    null
                }
                SnsLocation(it.country, it.state, address?.locality, coordinates)
            } else {
                it
            }

            // Only a location with a city is accepted; for example, a fix whose geocoding found no
            // locality ends in the NoCity dialog.
            if (newLocation.city != null) {
                viewModel.userLocationSubject.onNext(newLocation)
            } else {
                viewModel.unableToLocateSubject.onNext(LocationError.NoCity)
            }
        }

        // While loading, the spinner replaces the end icon and the input is disabled, so taps
        // cannot start another lookup.
        observeView(viewModel.locationLoading) {
            if (it) {
                locationInput.endIconDrawable = progressDrawable
                locationInput.isEndIconVisible = true
                locationInput.isEnabled = false
            } else {
                locationInput.endIconDrawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.sns_ic_locator_24dp
                )
                locationInput.isEndIconVisible = args.locationServiceEnabled
                locationInput.isEnabled = true
            }
        }
        observeView(viewModel.selectedLocation) {
            val formatted = Users.formatLocationParts(it.city, it.state, it.country)
            locationInput.editText!!.setText(formatted)
        }
        // The listener is removed while the state is set, so the programmatic change is not sent
        // back into onlyShowCountryUserSelectedSubject.
        observeView(viewModel.onlyShowCountrySelected) {
            onlyShowCountryCheckBox.apply {
                setOnCheckedChangeListener(null)
                isChecked = it
                setOnCheckedChangeListener(checkedChangeListener)
            }
        }
        // Next is enabled only while a location is selected.
        observeView(viewModel.hasSelectedLocation) {
            callback.navView.nextButton.isEnabled = it
        }
        observeView(viewModel.unableToLocateError) {
            when (it) {
                LocationError.Failed -> dialogFactory.showUnableToLocateDialog()
                LocationError.NoCity -> dialogFactory.showNoCityErrorDialog()
            }
        }
        // Any result closes the page through the back action.
        observeView(viewModel.results) {
            callback.onBackPressed()
        }
        observeView(viewModel.errors) { dialogFactory.showGenericError() }
        observeView(viewModel.showLoading) { callback.setNavVisible(it) }
        // Each close event from the page is turned into a submit request.
        observeWithLifecycle(callback.closeEvents) { viewModel.submitSubject.onNext(Unit) }
    }

    override fun getSnsTheme(): SnsTheme? = snsTheme

    /**
     * The page type is the same trigger string that chose the description above.
     */
    override val pageType: String? get() = args.trigger

    companion object
}

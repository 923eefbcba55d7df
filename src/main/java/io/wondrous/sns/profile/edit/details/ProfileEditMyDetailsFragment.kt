/*
 * Shows the profile details as a vertical, divided list whose contents come from the view model.
 * Tapping a social media item goes to the optional navigator. Tapping any other item opens a
 * bottom sheet pager for that item's trigger name. The child fragment manager takes the injected
 * fragment factory, so child fragments such as that sheet are built through it. The whole list is
 * replaced each time the view model's items emit while the view exists.
 */
package io.wondrous.sns.profile.edit.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.socialmedia.SnsSocialMediaNavigator
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import sns.profile.edit.page.ProfileEditPageArgs
import sns.profile.edit.page.SnsProfileEditPagerBottomSheetFragment

class ProfileEditMyDetailsFragment(
    viewModelFactory: ViewModelProvider.Factory,
    private val featureTheme: SnsTheme
) : SnsMaterialFragment() {

    companion object;

    /**
     * Must be assigned before onCreate runs, or the lateinit access there throws.
     */
    lateinit var fragmentFactory: FragmentFactory

    /**
     * While null, taps on the social media item do nothing.
     */
    @JvmField
    var socialMediaNavigator: SnsSocialMediaNavigator? = null

    /**
     * Built by the factory given to the constructor and scoped to this fragment.
     */
    private val viewModel by viewModels<ProfileEditMyDetailsViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, because super.onCreate restores child fragments, and they
        // would otherwise be recreated without this factory.
        childFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
    }

    override fun getSnsTheme(): SnsTheme = featureTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_profile_edit_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ProfileEditMyDetailsAdapter(object : ProfileEditMyDetailsAdapter.OnItemClickListener {
            override fun onItemClick(item: Item) {
                if (item is Item.SocialMedia) {
                    socialMediaNavigator?.navigate(requireContext())
                } else {
                    // The tag identifies the sheet within the child fragment manager.
                    SnsProfileEditPagerBottomSheetFragment.newInstance(
                        requireContext(),
                        childFragmentManager,
                        ProfileEditPageArgs(triggerName = item.triggerName)
                    ).show(childFragmentManager, "profile-details-edit-screen")
                }
            }
        })

        view.findViewById<RecyclerView>(R.id.sns_profile_edit_my_details_recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        // Tied to the view lifecycle, so updates stop when the view is destroyed even though the
        // fragment may live on.
        LiveDataUtils.observe(viewModel.items, viewLifecycleOwner) {
            adapter.replaceList(it)
        }
    }
}

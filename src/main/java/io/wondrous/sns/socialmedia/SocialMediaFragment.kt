/*
 * Shows the user's social media entries in a list and lets them edit one in
 * SocialMediaInputActivity. The view model and image loader are resolved in onCreate, before the
 * view exists. A tap on a row goes into the view model. Each value from socialMediaInfoSubject
 * opens the input screen. Its result comes back through the host activity to onActivityResult and
 * is pushed into onChangeUserNameSubject. Loading state and errors are observed alongside the
 * list.
 */
package io.wondrous.sns.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.socialmedia.adapters.SocialMediaAdapter
import io.wondrous.sns.util.extensions.applyFlag

class SocialMediaFragment : SnsFragment() {

    companion object {
    }

    /**
     * Built in onCreate from the SnsProfileRepository in the app component, so it is ready before
     * any view callback uses it.
     */
    lateinit var viewModel: SocialMediaViewModel

    lateinit var snsImageLoader: ImageLoader

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request code 1 with data is handled. The extra must be
        // present, because the !! throws if it is missing.
        if (requestCode == SocialMediaInputActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.onChangeUserNameSubject.onNext(data.getParcelableExtra<UpdateUserNameInfo>(SocialMediaInputActivity.EXTRA_SOCIAL_MEDIA_USER_NAME_RESULT)!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are resolved before super.onCreate, so both lateinit fields are set before
        // any later lifecycle callback reads them.
        val appComponent =  buildFragmentComponent().appComponent

        viewModel = SocialMediaViewModel(appComponent.get(SnsProfileRepository::class.java))
        snsImageLoader = appComponent.get(ImageLoader::class.java)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_fragment_social_media_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.sns_social_media_recycle_view)
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.sns_divider_default_users_list)!!)
        recyclerView.addItemDecoration(divider)
        // A tapped row's SocialMediaInfo goes to the view model's socialMediaSubject rather than
        // being handled here.
        val adapter = SocialMediaAdapter(snsImageLoader, { info: SocialMediaInfo -> viewModel.socialMediaSubject.onNext(info) })
        recyclerView.adapter = adapter

        viewModel.socialMediaList.observeViewLifecycle { items: List<SocialMediaInfo> ->
            adapter.setItems(items)
        }

        val progressBar: View = view.findViewById(R.id.sns_social_media_progress_bar)
        // The progress bar gets the notLoading value through applyFlag each time that value
        // changes.
        viewModel.notLoading.observeViewLifecycle { notLoading ->
            progressBar.applyFlag(notLoading)
        }

        viewModel.socialMediaInfoSubject.observeViewLifecycle { input ->
            val activity: Activity = requireActivity()
            val intent: Intent = Intent(
                requireContext(),
                SocialMediaInputActivity::class.java
            ).putExtra("arg_media_info", input)
            // This is started on the activity, not the fragment, so the result reaches
            // SocialMediaActivity, which passes it back to onActivityResult here.
            activity.startActivityForResult(intent, SocialMediaInputActivity.REQUEST_CODE)
        }

        viewModel.errors.observeViewLifecycle {
            // Every error emission shows the same generic toast, whatever the error is.
            ToastUtils.showToast(R.string.sns_something_went_wrong_error, requireContext())
        }

    }

}

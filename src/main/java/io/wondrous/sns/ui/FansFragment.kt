/*
 * Shows one user's fan leaderboard for a period as a single RecyclerView fed by a MergeAdapter.
 * Last week's top fans sit on top and stay hidden until the view model gives a non-empty list,
 * with the paged fans below. In onViewCreated the fragment fills the view model's source factory
 * and model subject from its arguments. It then observes the paged list, the top fans and the
 * profile to open, and shows a mini profile for a fan tapped in either part. The view model is
 * built in the injector from Sns component services, with a logger that writes to Timber.
 */
package io.wondrous.sns.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.MergeAdapter
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fans.FansModel
import io.wondrous.sns.fans.FansViewModel
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.ui.adapters.LastWeeksTopFansAdapter
import io.wondrous.sns.util.extensions.inflate
import logging.Logger
import timber.log.Timber
import java.text.NumberFormat

/**
 * A page of [io.wondrous.sns.ui.adapters.FansPagerAdapter]: a user's top fans of one period ("WEEK"
 * or "ALL"), those who sent them the most diamonds first, paged, under last week's top three. A tap
 * on a fan opens the fan's mini profile, in the broadcast the user is live in.
 */
class FansFragment : SnsDaggerFragment<FansFragment>() {

    /**
     * Set by the injector before the view exists, and read from onViewCreated on.
     */
    lateinit var viewModel: FansViewModel
    lateinit var imageLoader: ImageLoader

    override fun createInjector() = FragmentInjector<FansFragment> { fragment ->
        val component = getSnsComponent()
        // Fetched straight from the component rather than by field injection.
        imageLoader = component.get(ImageLoader::class.java)
        // A hand-written factory is needed because FansViewModel takes constructor arguments.
        // ViewModelProvider calls create only when no FansViewModel is stored for this fragment
        // yet, so a recreated fragment gets the existing one back.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = FansViewModel(
                component.get(SnsLeaderboardsRepository::class.java), component.get(FollowRepository::class.java),
                component.get(ConfigRepository::class.java), component.get(SnsFeatures::class.java),
                component.get(VideoRepository::class.java),
                object : Logger {
                    override fun error(t: Throwable) = Timber.e(t)

                    override fun warn(t: Throwable) = Timber.w(t)
                }) as T
        }
        viewModel = ViewModelProvider(fragment, factory).get(FansViewModel::class.java)
    }

    /**
     * The whole page is this RecyclerView with a vertical linear layout. onViewCreated casts the
     * view back to set its adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val userId = requireNotNull(args.getString(ARG_USER_ID))
        val period = requireNotNull(args.getString(ARG_PERIOD))
        // User and period go into the source factory before any observer below is registered.
        viewModel.sourceFactory.userId = userId
        viewModel.sourceFactory.period = period
        // A missing broadcast id goes into the model as null.
        viewModel.fanModelSubject.onNext(FansModel(userId, args.getString(ARG_BROADCAST_ID), period))

        // Both adapters push the tapped user's details into the same subject, so a tap in either
        // part reaches the one profile observer below.
        val adapter = FansListAdapter(imageLoader) { fan -> viewModel.openProfileUserDetailsSubject.onNext(fan.userDetails) }
        val lastWeeksTopFans = LastWeeksTopFansAdapter(imageLoader, object : LastWeeksTopFansAdapter.OnTopFanClickListener {
            override fun onTopFanClick(snsTopFansLeaderboardViewer: SnsUserDetails) =
                viewModel.openProfileUserDetailsSubject.onNext(snsTopFansLeaderboardViewer)
        })
        // The top fans adapter is added first so it sits above the list. It starts hidden so that
        // no header shows before the first value arrives.
        val mergeAdapter = MergeAdapter().apply {
            addAdapter(lastWeeksTopFans)
            addAdapter(adapter)
            setAdapterVisible(lastWeeksTopFans, false)
        }
        (view as RecyclerView).adapter = mergeAdapter
        // Each new paged list is diffed against the current one using Diff.
        viewModel.pagedList.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // Last week's top three, above the list, while the leaderboard config shows them.
        viewModel.lastWeeksTopFans.observe(viewLifecycleOwner) { fans ->
            lastWeeksTopFans.setItems(fans)
            // An empty list of top fans hides the header again.
            mergeAdapter.setAdapterVisible(lastWeeksTopFans, fans.isNotEmpty())
        }
        // Each value pairs the tapped user with a broadcast that may be null. The follow source
        // comes from this fragment's arguments.
        viewModel.openProfileUserDetails.observe(viewLifecycleOwner) { (user, broadcast) ->
            MiniProfileFactory.newInstance(user.networkUserId, user.firstName, args.getString(ARG_FOLLOW_SOURCE), broadcast?.objectId)
                .show(this)
        }
    }

    /** The fans, each with its photo, name and the diamonds it sent. */
    private class FansListAdapter(
        private val imageLoader: ImageLoader,
        private val onClick: (SnsTopFansLeaderboardViewer) -> Unit
    ) : PagedListAdapter<SnsTopFansLeaderboardViewer, FansListAdapter.FanViewHolder>(Diff) {

        /**
         * Formats with the default locale's grouping; for example a score of 12345 shows as 12,345
         * in an English locale.
         */
        private val numberFormat = NumberFormat.getNumberInstance()

        /**
         * Reuses the row layout of the stream's top gifters list.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FanViewHolder(parent.inflate(R.layout.sns_stream_top_gifter_item))

        override fun onBindViewHolder(holder: FanViewHolder, position: Int) {
            // An item is null while the paged list holds a placeholder at this position, and the
            // row then keeps what it showed before.
            val fan = getItem(position) ?: return
            // Shows the full name, or the first name when the full name is null.
            holder.name.text = fan.userDetails.fullName ?: fan.userDetails.firstName
            holder.diamonds.text = numberFormat.format(fan.score)
            // The rank is the adapter position plus one, so position 0 shows 1.
            holder.number.text = (position + 1).toString()
            imageLoader.load(fan.userDetails.avatarUrl, holder.photo, ImageLoader.ImageOptions.AVATAR)
            // The listener is set again on each bind so it points at the fan now in the row.
            holder.itemView.setOnClickListener { onClick(fan) }
        }

        class FanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val photo: ImageView = view.findViewById(R.id.sns_top_gifter_photo)
            val name: TextView = view.findViewById(R.id.sns_top_gifter_full_name)
            val diamonds: TextView = view.findViewById(R.id.sns_top_gifter_diamonds_count)
            val number: TextView = view.findViewById(R.id.sns_top_gifter_number_position)
        }

        private object Diff : DiffUtil.ItemCallback<SnsTopFansLeaderboardViewer>() {
            /**
             * The same network user id means the same fan, so a fan whose other fields changed
             * keeps their row and is rebound in place.
             */
            override fun areItemsTheSame(oldItem: SnsTopFansLeaderboardViewer, newItem: SnsTopFansLeaderboardViewer) =
                oldItem.userDetails.networkUserId == newItem.userDetails.networkUserId

            /**
             * Relies on the item's equals to decide whether the row must be rebound.
             */
            override fun areContentsTheSame(oldItem: SnsTopFansLeaderboardViewer, newItem: SnsTopFansLeaderboardViewer) = oldItem == newItem
        }
    }

    companion object {
        private const val ARG_PERIOD = "args:period"
        private const val ARG_USER_ID = "args:user_id"
        private const val ARG_FOLLOW_SOURCE = "args:follow_source"
        private const val ARG_HEADER_NAME = "args:fans_header_name"
        private const val ARG_BROADCAST_ID = "args:broadcast_id"

        /**
         * period and userId must be non-null here, since onViewCreated fails through
         * requireNotNull without them.
         */
        fun newInstance(period: String, userId: String, followSource: String?, fansHeaderName: String?, broadcastId: String?) =
            FansFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PERIOD, period)
                    putString(ARG_USER_ID, userId)
                    putString(ARG_FOLLOW_SOURCE, followSource)
                    putString(ARG_HEADER_NAME, fansHeaderName)
                    putString(ARG_BROADCAST_ID, broadcastId)
                }
            }
    }
}

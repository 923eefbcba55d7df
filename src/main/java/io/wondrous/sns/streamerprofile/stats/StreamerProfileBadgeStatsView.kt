/*
 * Badge-style stats panel that inflates a layout holding a level badge and its content view, then
 * routes each setter to one of them. Badge sources load asynchronously: a URL source is fetched
 * over HTTP and parsed, while a JSON source is parsed directly. Both run on the io scheduler and
 * deliver results on the main thread. Diamonds fill the left title and subtitle, followers fill
 * the right, and wins are ignored.
 */
package io.wondrous.sns.streamerprofile.stats

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.meetme.util.okhttp.fetch
import com.meetme.utils.rxjava.addDisposable
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.levels.view.LevelProfileBadgeContentView
import io.wondrous.sns.levels.view.LevelProfileBadgeView
import io.wondrous.sns.levels.view.badge.profile.JsonLevelBadgeSource
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource
import io.wondrous.sns.levels.view.badge.profile.UrlLevelBadgeSource

class StreamerProfileBadgeStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StreamerProfileStatsView(context, attrs, defStyleAttr) {

    private val badgeView: LevelProfileBadgeView
    private val badgeContentView: LevelProfileBadgeContentView

    init {
        View.inflate(context, R.layout.sns_streamer_profile_badge_stats, this)

        // Lets children draw past this view's bounds and its padding.
        clipChildren = false
        clipToPadding = false
        badgeView = findViewById(R.id.sns_streamer_profile_badge)
        badgeContentView = findViewById(R.id.sns_streamer_profile_badge_content)
    }

    /**
     * Stores the source on the badge first, then clears the badge's disposables so an earlier load
     * still in flight cannot deliver its model after this one. The new subscription goes into that
     * same set.
     */
    override fun setBadgeSource(source: LevelBadgeSource) {
        badgeView.levelBadgeSource = source
        badgeView.disposables.run {
            clear()
            // The when covers both source types with no else branch, and each branch yields an
            // Observable. onModelReady gets the parsed model, and onLoadFailed gets the source
            // together with the error.
            addDisposable(
                when (source) {
                    is UrlLevelBadgeSource -> badgeView.httpClient.fetch(source.url)
                        .toObservable().flatMap { badgeView.parseSourceJson(it) }
                    is JsonLevelBadgeSource -> Observable.fromCallable { badgeView.parseJson(source.json) }
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        badgeView::onModelReady,
                        { badgeView.onLoadFailed(source, it) }
                    )
            )
        }
    }

    override fun setLevelName(level: String) {
        badgeContentView.levelText.text = level
    }

    override fun setFollowersCount(count: Int) {
        // The plural form is chosen from count, and the number is formatted as a Long by the
        // content view's own formatter.
        badgeContentView.rightTitle.text = resources.getQuantityString(R.plurals.sns_streamer_profile_fans, count)
        badgeContentView.rightSubtitle.text = badgeContentView.numberFormat.format(count.toLong())
    }

    override fun setDiamondsCount(count: Long) {
        badgeContentView.leftTitle.text =
                resources.getQuantityString(R.plurals.sns_streamer_profile_diamonds, count.toInt())
        badgeContentView.leftSubtitle.text = badgeContentView.numberFormat.format(count)
    }

    // Wins are not shown in this view
    override fun setWinsCount(count: Int) {
    }
}

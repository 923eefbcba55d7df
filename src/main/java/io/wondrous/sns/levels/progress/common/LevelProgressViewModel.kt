/*
 * Turns a levels catalog and one user's level progress into observables for a level-progress
 * screen. Both are loaded on the io scheduler and wrapped into results, so failures go to errors
 * while successful values feed userLevel and sourceLevels. Each shared stream replays its last
 * value to late subscribers and keeps one upstream load while anyone is subscribed. Derived
 * streams map the user's level to names, points and images, or combine it with the catalog into
 * per-group summaries and reward items. rewardItems and selectedLevelGroupName emit nothing until
 * a group is pushed into selectedLevelGroup.
 */
package io.wondrous.sns.levels.progress.common

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.levels.progress.UserLevelGroup
import io.wondrous.sns.levels.progress.UserLevelRewardItem
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class LevelProgressViewModel(
    @TmgUserId userId: String,
    levelsSource: LevelProgressSource
) : ViewModel() {

    /**
     * A PublishSubject keeps no value, so a subscriber only sees groups pushed after it
     * subscribed.
     */
    val selectedLevelGroup: PublishSubject<LevelGroup> = PublishSubject.create<LevelGroup>()

    /**
     * The error is wrapped before toResults so its cause is kept. replay(1).refCount() lets errors
     * and sourceLevels share one load; once every subscriber leaves, the next subscription loads
     * again.
     */
    private val sourceLevelsResult = levelsSource.levels
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext(Function { error: Throwable ->
            Observable.error<List<Level>>(RuntimeException("Unable to load levels catalog", error))
        })
        .toResults()
        .replay(1)
        .refCount()

    private val sourceUserLevelResult = levelsSource.getUserLevel(userId)
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext(Function { error: Throwable ->
            Observable.error<UserLevel>(RuntimeException("Unable to load user level progress data", error))
        })
        .toResults()
        .replay(1)
        .refCount()

    /**
     * A failure from either source shows up here.
     */
    val errors: Observable<Throwable> = sourceLevelsResult.errorsOf()
        .mergeWith(sourceUserLevelResult.errorsOf())

    private val sourceLevels = sourceLevelsResult.successData()
        .replay(1)
        .refCount()
    val userLevel: Observable<UserLevel> = sourceUserLevelResult.successData()
        .replay(1)
        .refCount()

    val currentLevelName: Observable<String> = userLevel.map { userLevel ->
        userLevel.currentLevel.name
    }
    val totalPoints: Observable<Long> = userLevel.map { userLevel ->
        userLevel.totalPoints
    }
    val hasTotalPoints: Observable<Boolean> = userLevel.map { userLevel ->
        userLevel.totalPoints >= 0
    }
    /**
     * Pairs the points still missing with the next level's name; for example, 1200 required and
     * 900 held gives (300, name).
     */
    val nextLevelName: Observable<Pair<Long, String>> = userLevel.map { userLevel ->
        userLevel.nextLevel.pointsRequired - userLevel.totalPoints to userLevel.nextLevel.name
    }
    val currentLevelImageUrl: Observable<String> = userLevel
        .filter { it.currentLevel != null }
        .map { it.currentLevel.mediumImageUrl }

    val selectedLevelGroupName: Observable<String> = selectedLevelGroup
        .map { levelGroup -> levelGroup.name }

    /**
     * Needs one value from each of the three sources, then re-emits when any of them changes.
     * first throws NoSuchElementException if the catalog has no level in the selected group.
     */
    val rewardItems: Observable<List<UserLevelRewardItem>> = Observable.combineLatest(
        selectedLevelGroup,
        userLevel,
        sourceLevels,
        Function3 { levelGroup: LevelGroup, userLevel: UserLevel, levels: List<Level> ->
            val didUserReachLowestLevelInGroup =
                userLevel.totalPoints >= levels.first { it.group == levelGroup }.pointsRequired
            // A level counts as reached only if the group's lowest level is reached and the
            // user's points reach the level's; its unlocked rewards show, else its locked ones.
            val userLevelGroupItems = levels
                .asSequence()
                .filter { level -> level.group == levelGroup }
                .flatMap { level ->
                    val reached = didUserReachLowestLevelInGroup && userLevel.totalPoints >= level.pointsRequired
                    (if (reached) level.rewardsUnlocked else level.rewardsLocked).asSequence()
                        .map { UserLevelRewardItem(it, level, userLevel.totalPoints) }
                }
                .toList()
            userLevelGroupItems
        }
    )

    /* Distinct level groups of the catalog, in catalog order. */
    private val sourceAllLevelGroups = sourceLevels.map { levels ->
        levels.map(Level::group).distinctBy { it.id }
    }

    /**
     * distinctUntilChanged drops a list equal to the previous one, by UserLevelGroup equality. The
     * replay shares one computed list between userLevelGroups and currentLevelGroup.
     */
    private val allUserLevelGroups = Observable.combineLatest(
        sourceAllLevelGroups,
        userLevel,
        sourceLevels,
        Function3 { allLevelGroups: List<LevelGroup>, userLevel: UserLevel, levels: List<Level> ->
            buildUserLevelGroups(allLevelGroups, userLevel, levels)
        }
    )
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * Hidden groups are dropped only here; currentLevelGroup searches the unfiltered list, so a
     * hidden current group is still found.
     */
    val userLevelGroups: Observable<List<UserLevelGroup>> = allUserLevelGroups.map { groups ->
        groups.filterNot { it.levelGroup.isHidden }
    }

    /**
     * first throws if no group in the list equals the user's current level group.
     */
    val currentLevelGroup: Observable<UserLevelGroup> = Observable.combineLatest(
        userLevel,
        allUserLevelGroups,
        BiFunction { userLevel: UserLevel, allGroups: List<UserLevelGroup> ->
            allGroups.first { it.levelGroup == userLevel.currentLevel.group }
        }
    )

    companion object {
        // Builds one UserLevelGroup per entry of allGroups, in the same order. Among a group's
        // catalog levels, the first one counts as lowest and the last as highest, and last throws
        // if a group has none. Each entry holds whether the lowest level is reached and an image.
        // It also holds the current level's shortName, which is set only for the group whose id
        // matches the user's current group.
        @JvmStatic
        fun buildUserLevelGroups(
            allGroups: List<LevelGroup>,
            currentUserLevel: UserLevel,
            catalog: List<Level>
        ): ArrayList<UserLevelGroup> {
            val currentLevel = currentUserLevel.currentLevel
            val list = ArrayList<UserLevelGroup>(allGroups.size)
            for (group in allGroups) {
                // highest level of the group
                val level = catalog.last { it.group == group }
                val didUserReachThisLevel =
                    currentUserLevel.totalPoints >= level.pointsRequired
                // lazy defers the lookup and computes it at most once, though both the image
                // choice and the group flag read it.
                val lowestLevelInGroup = lazy {
                    catalog.first { it.group == group }
                }
                val didUserReachLowestLevelInGroup = lazy {
                    currentUserLevel.totalPoints >= lowestLevelInGroup.value.pointsRequired
                }

                // With levels needing 100, 200 and 300 points, 350 points picks the highest
                // level's image, 150 picks the user's current level image, and 50 picks the lowest
                // level's image.
                val userLevelGroup = if (didUserReachThisLevel) {
                    level.mediumImageUrl
                } else if (didUserReachLowestLevelInGroup.value) {
                    currentUserLevel.currentLevel.mediumImageUrl
                } else {
                    lowestLevelInGroup.value.mediumImageUrl
                }
                list.add(
                    UserLevelGroup(
                        group,
                        didUserReachLowestLevelInGroup.value,
                        userLevelGroup,
                        if (currentLevel.group.id == group.id) {
                            currentLevel.shortName
                        } else {
                            null
                        }
                    )
                )
            }
            return list
        }
    }
}

/*
 * Maps the gateway's response and realtime models to the library's data models, with one stateless
 * function per model. Many of these functions share small helpers such as toLocation,
 * toProfilePhoto, fullName, vipTier and toSkipLine. Strings from the gateway are mostly matched to
 * enums by case-insensitive name, with a fallback constant or null when no name matches. The error
 * converters take any Throwable and either replace a recognised gateway error with a library
 * exception or return it unchanged. When inventory is filtered, the converter passes itself to
 * UnexpiredInventoryEntryPredicate.
 */
package io.wondrous.sns.data.tmg.converter

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedChatMessage
import io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedMessageType
import io.wondrous.sns.data.model.sharedchat.GiftSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.ImageLikeSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.PhotoSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.SharedChatMessage
import io.wondrous.sns.data.model.sharedchat.StickerSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.TextSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.TopPickSharedChatMessage
import io.wondrous.sns.data.model.sharedchat.UnsupportedSharedChatMessage
import io.wondrous.sns.data.sharedchat.store.MessageBody
import io.wondrous.sns.data.sharedchat.store.TmgDbSharedChatMessage
import com.meetme.util.time.SnsClock
import io.wondrous.sns.api.tmg.exception.scheduledshows.BadRequestEnum
import io.wondrous.sns.api.tmg.exception.scheduledshows.ScheduledShowsLimitsEnum
import io.wondrous.sns.api.tmg.exception.scheduledshows.TmgScheduledShowBadRequestException
import io.wondrous.sns.api.tmg.exception.scheduledshows.TmgScheduledShowsLimitExceptions
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgScheduledShow
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgScheduledShowsUserInfo
import io.wondrous.sns.api.tmg.streamhistory.response.TmgHistoryTopGifter
import io.wondrous.sns.api.tmg.streamhistory.response.TmgNewFan
import io.wondrous.sns.api.tmg.streamhistory.response.TmgStreamHistoryData
import io.wondrous.sns.api.tmg.streamhistory.response.TmgTopGifter
import io.wondrous.sns.api.tmg.streamhistory.response.TmgViewer
import io.wondrous.sns.api.tmg.videocall.response.TmgVideoCallData
import io.wondrous.sns.data.exception.scheduledshows.AdvancedSchedulingException
import io.wondrous.sns.data.exception.scheduledshows.AlreadyScheduledException
import io.wondrous.sns.data.exception.scheduledshows.DailyShowLimitException
import io.wondrous.sns.data.exception.scheduledshows.InvalidDateException
import io.wondrous.sns.data.exception.scheduledshows.InvalidTimeException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleDescriptionException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleRankException
import io.wondrous.sns.data.exception.scheduledshows.NotEligibleTitleException
import io.wondrous.sns.data.exception.scheduledshows.ScheduledShowsCompositeException
import io.wondrous.sns.data.exception.scheduledshows.WeeklyShowLimitException
import io.wondrous.sns.data.messages.TmgGoalUpdateMessage
import io.wondrous.sns.data.model.ProfilePhoto
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.data.model.goals.GoalAction
import io.wondrous.sns.data.model.goals.GoalTarget
import io.wondrous.sns.data.model.goals.GoalUpdateMessage
import io.wondrous.sns.data.model.scheduledshows.Category
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.data.model.scheduledshows.ScheduledShowsUserInfo
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsHistoryTopGifter
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsStreamNewFanData
import io.wondrous.sns.data.model.SnsTopGifter
import io.wondrous.sns.data.model.SnsViewer
import io.wondrous.sns.data.model.videocall.EncryptedSharedSecret
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallState
import io.wondrous.sns.data.config.ContestsConfig
import io.wondrous.sns.api.tmg.contests.model.TmgContest
import io.wondrous.sns.api.tmg.contests.model.TmgUserContest
import io.wondrous.sns.api.tmg.contests.response.TmgContestListResponse
import io.wondrous.sns.data.contests.PositionDisplay
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsContestDiamondAward
import io.wondrous.sns.data.contests.SnsContestState
import io.wondrous.sns.data.contests.SnsContestStyle
import io.wondrous.sns.data.contests.SnsFavoriteTheme
import io.wondrous.sns.data.contests.SnsUnknownAward
import io.wondrous.sns.data.contests.SnsUserContest
import io.wondrous.sns.data.config.internal.TmgContestConfig
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaResponse
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.common.TmgMember
import io.wondrous.sns.data.config.SocialsConfig
import io.wondrous.sns.data.exception.socialmedia.ValidationException
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.model.UserInventory
import io.wondrous.sns.data.model.UserInventoryData
import io.wondrous.sns.data.model.inventory.VipBadgeExpiration
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage
import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponse
import io.wondrous.sns.api.tmg.inventory.model.TmgVipStatus
import io.wondrous.sns.api.tmg.realtime.TopicEvent
import io.wondrous.sns.data.model.levels.Boost
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.LevelRewardItem
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.api.tmg.common.TmgDpiResolver
import io.wondrous.sns.api.tmg.levels.model.TmgLevelCatalogResponse
import io.wondrous.sns.api.tmg.levels.model.TmgLevelListResponse
import io.wondrous.sns.api.tmg.levels.model.TmgUserLevelProfileResponse
import io.wondrous.sns.api.tmg.levels.model.TmgUserLevelResponse
import com.meetme.util.okhttp.ApiNotFoundException
import android.content.res.Resources
import android.graphics.Color
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.TmgUserId
import io.wondrous.sns.api.tmg.leaderboards.response.LeaderboardResponse
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.SnsBadge
import io.wondrous.sns.data.model.SnsRelations
import io.wondrous.sns.data.model.SnsVerificationBadge
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.data.profile.TmgProfileConverter
import retrofit2.HttpException
import io.wondrous.sns.data.toPaymentProduct
import java.net.HttpURLConnection
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Turns the gateway's response models into the library's data models. [snsClock] is the time
 * against which expiring items are judged; [gson] parses payloads that arrive as raw JSON.
 */
class TmgConverter(val snsClock: SnsClock, val gson: Gson) {

    /**
     * Copies the contest flags and timings field by field. The only renamed value is the cache
     * TTL, which is read from the config's leaderboard TTL.
     */
    fun convertContestsConfig(config: TmgContestConfig) = ContestsConfig(
        enabled = config.isEnabled(),
        streamerPlacementEnabled = config.isStreamerPlacementEnabled(),
        viewerPlacementEnabled = config.isViewerPlacementEnabled(),
        battlesPlacementEnabled = config.isBattlesPlacementEnabled(),
        streamShowNextTimeMs = config.getStreamShowNextTimeMs(),
        diamondsToNextPlaceEnabled = config.isDiamondsToNextPlaceEnabled(),
        diamondsToNextPlaceTimeMs = config.getDiamondsToNextPlaceTimeMs(),
        resultsPopupInStreamEnabled = config.isResultsPopupInStreamEnabled(),
        contestsCacheTtl = config.getLeaderboardTtl()
    )

    // payments
    /** A page of the payment product catalog; its products' images and offers as [economyConfig] sets them. */
    fun convertProductsPage(
        response: io.wondrous.sns.api.tmg.payments.model.TmgProductResponse,
        economyConfig: io.wondrous.sns.data.config.EconomyConfig,
        imageSize: io.wondrous.sns.api.tmg.economy.media.ImageSize
    ): io.wondrous.sns.data.common.SnsPagedCollection<io.wondrous.sns.data.model.PaymentProduct> =
        io.wondrous.sns.data.common.SnsPagedCollection(
            response.items.map { it.toPaymentProduct(economyConfig, imageSize) }, response.nextCursor
        )

    /** An order that the payments API authorized, with its product. */
    fun convert(
        response: io.wondrous.sns.api.tmg.payments.model.TmgOrderAuthorizationResponse,
        economyConfig: io.wondrous.sns.data.config.EconomyConfig,
        imageSize: io.wondrous.sns.api.tmg.economy.media.ImageSize
    ): io.wondrous.sns.data.model.payments.PaymentProductAuthorization = with(response) {
        // Because this runs inside with(response), orderId, status, purchaser and destination are
        // the response's own fields. The product goes through the same toPaymentProduct mapping as
        // a catalog page, with the same economy config and image size.
        io.wondrous.sns.data.model.payments.PaymentProductAuthorization(
            orderId, status, purchaser, destination, product.toPaymentProduct(economyConfig, imageSize)
        )
    }
    // end payments

    /**
     * The announcement as the app shows it, its banner in the [sizeBucket] the pattern names;
     * null for one this client does not support.
     */
    fun convertAnnouncement(
        announcement: io.wondrous.sns.api.tmg.announcement.model.TmgAnnouncement,
        sizeBucket: String
    ): io.wondrous.sns.data.model.announcement.Announcement? = when (announcement) {
        is io.wondrous.sns.api.tmg.announcement.model.TmgContestAnnouncement -> with(announcement.details) {
            // Inside with(announcement.details), formatBannerImageUrl is called on the details, so
            // each banner URL is resolved from that subtype's own details with the caller's size
            // bucket. The id always comes from the outer announcement.
            io.wondrous.sns.data.model.announcement.ContestAnnouncement(announcement.id, formatBannerImageUrl(sizeBucket), contestId, webPageUrl)
        }
        is io.wondrous.sns.api.tmg.announcement.model.TmgShowAnnouncement -> with(announcement.details) {
            // The show and user announcements parse the API's user id string with TmgUserId.from
            // before storing it.
            io.wondrous.sns.data.model.announcement.ShowAnnouncement(announcement.id, formatBannerImageUrl(sizeBucket),
                showStartTime, showEndTime, io.wondrous.sns.data.model.TmgUserId.from(userId), webPageUrl)
        }
        is io.wondrous.sns.api.tmg.announcement.model.TmgUserAnnouncement -> with(announcement.details) {
            io.wondrous.sns.data.model.announcement.UserAnnouncement(announcement.id, formatBannerImageUrl(sizeBucket),
                io.wondrous.sns.data.model.TmgUserId.from(userId))
        }
        is io.wondrous.sns.api.tmg.announcement.model.TmgWebLinkAnnouncement -> with(announcement.details) {
            io.wondrous.sns.data.model.announcement.WebLinkAnnouncement(announcement.id, formatBannerImageUrl(sizeBucket), webPageUrl)
        }
        // This branch matches by equality, not with is. The when is an expression with no else, so
        // it must stay exhaustive: a new announcement subtype will not compile until it gets a
        // branch here.
        io.wondrous.sns.api.tmg.announcement.model.TmgUnsupportedAnnouncement -> null
    }

    fun convertScheduledShowsUserInfo(info: TmgScheduledShowsUserInfo) =
        ScheduledShowsUserInfo(info.dailyLimit, info.weeklyLimit, info.weeklyScheduledShowsCount)

    /**
     * A show with its streamer; the streamer's user key is "network:user:id".
     */
    fun convertScheduledShow(show: TmgScheduledShow): ScheduledShow = with(show.owner) {
        // The arguments are positional. userId is passed twice, once as the streamer's id and once
        // before network. The two false values and TIER_NONE are fixed. The avatar is the first
        // profile image's square URL, falling back to its large one. Follow state defaults to
        // false when relations are missing, and a category other than "attending" or "hosted"
        // gives null. Example: network "x" and userId "42" give the key "x:user:42".
        ScheduledShow(
            show.id,
            show.title,
            show.description,
            show.startTimestamp,
            userId,
            firstName,
            lastName,
            profileImages?.firstOrNull()?.let { it.square ?: it.large },
            userId,
            network,
            "$network:user:$userId",
            broadcast?.id,
            show.isLive,
            false,
            false,
            SnsBadgeTier.TIER_NONE,
            relations?.following ?: false,
            show.subscribed,
            when (show.category) {
                "attending" -> Category.ATTENDING
                "hosted" -> Category.HOSTED
                else -> null
            }
        )
    }

    /**
     * The scheduling refusals of the gateway as the library's exceptions; a refusal with several
     * reasons becomes one composite. Other errors pass unchanged.
     */
    fun convertError(error: Throwable): Throwable = when (error) {
        is TmgScheduledShowsLimitExceptions -> ScheduledShowsCompositeException(error.exceptions.map {
            // Each reason becomes one exception in the composite, in the gateway's order. This
            // inner when has no else, so every ScheduledShowsLimitsEnum constant needs a branch.
            when (it.type) {
                // A missing reset timestamp becomes 0 for both the daily and the weekly limit.
                ScheduledShowsLimitsEnum.DAILY_LIMIT -> DailyShowLimitException(it.limitResetsTimestamp ?: 0)
                ScheduledShowsLimitsEnum.WEEKLY_LIMIT -> WeeklyShowLimitException(it.limitResetsTimestamp ?: 0)
                ScheduledShowsLimitsEnum.NOT_ELIGIBLE_RANK -> NotEligibleRankException()
                ScheduledShowsLimitsEnum.ALREADY_SCHEDULED -> AlreadyScheduledException()
            }
        })
        is TmgScheduledShowBadRequestException -> ScheduledShowsCompositeException(error.exceptions.map {
            // Bad requests follow the same pattern, with one exception per reason. Every
            // BadRequestEnum constant must be covered here too.
            when (it.type) {
                BadRequestEnum.START_TIME_INVALID -> InvalidTimeException()
                BadRequestEnum.START_DATE_INVALID -> InvalidDateException()
                // The allowed number of weeks in advance defaults to 0 when the gateway omits it.
                BadRequestEnum.ADVANCED_SCHEDULING -> AdvancedSchedulingException(it.weeks ?: 0)
                BadRequestEnum.NOT_ELIGIBLE_TITLE -> NotEligibleTitleException()
                BadRequestEnum.NOT_ELIGIBLE_DESCRIPTION -> NotEligibleDescriptionException()
            }
        })
        else -> error
    }

    /**
     * A goal message of the realtime socket; its type tells what happened to the goal.
     */
    fun convertGoalUpdate(message: TmgGoalUpdateMessage): GoalUpdateMessage = GoalUpdateMessage(
        message.type,
        Goal(
            message.id,
            message.title,
            message.goal?.let { GoalTarget(it.type, it.amount) },
            message.amountReached,
            when (message.type) {
                // Only these four message types map to an action. Any other type is still copied
                // into the message, but its goal gets GoalAction.NONE.
                MessageType.GOAL_CREATED -> GoalAction.CREATE
                MessageType.GOAL_UPDATED -> GoalAction.UPDATE
                MessageType.GOAL_SUCCESSFUL -> GoalAction.SUCCESSFUL
                MessageType.GOAL_CANCELED -> GoalAction.CANCEL
                else -> GoalAction.NONE
            }
        )
    )

    /** A poll's realtime message: the poll with its options' scores. */
    fun convertPollUpdate(message: io.wondrous.sns.data.messages.TmgPollUpdateMessage) =
        io.wondrous.sns.data.model.polls.PollUpdateMessage(
            message.type,
            io.wondrous.sns.data.model.polls.Poll(
                message.id, message.title, message.diamondsPerVote,
                message.options.map { io.wondrous.sns.data.model.polls.Option(it.id, it.name, it.score) },
                message.canVote, userVoteLimit = message.userVoteLimit, pollEnd = message.pollEnd
            )
        )

    /**
     * The call as the gateway reports it; its stream client ids become the local and remote user
     * ids of the video session.
     */
    fun convertVideoCallData(data: TmgVideoCallData): VideoCallData = VideoCallData(
        data.channelName,
        data.callerId,
        data.calleeId,
        when (data.state) {
            "accepted" -> VideoCallState.ACCEPTED
            "rejected" -> VideoCallState.REJECTED
            "canceled", "cancelled" -> VideoCallState.CANCELLED
            else -> VideoCallState.DIALING
        },
        data.streamClientId.remote,
        data.streamClientId.local,
        data.publicKey,
        data.encryptedSharedSecret?.let { EncryptedSharedSecret(it) }
    )

    /**
     * Coordinates are built only when both latitude and longitude are present, so one of them
     * missing drops both. A null location gives SnsLocation.EMPTY, which means callers never
     * receive null.
     */
    fun toLocation(location: TmgLocation?): SnsLocation = location?.let {
        SnsLocation(
            it.country,
            it.state,
            it.city,
            if (it.latitude != null && it.longitude != null) SnsLocation.Coordinates(it.latitude, it.longitude) else null
        )
    } ?: SnsLocation.EMPTY

    /**
     * The first photo of the list, or an empty photo.
     */
    fun toProfilePhoto(images: List<TmgProfilePhoto>?): ProfilePhoto =
        images?.firstOrNull()?.let { ProfilePhoto(it.square, it.large) } ?: ProfilePhoto.EMPTY

    /**
     * The gateway gives start and end times in seconds, and they are converted to milliseconds for
     * Date (for example, 90 s becomes 90000 ms). topGifters stays null when absent instead of
     * becoming an empty list.
     */
    fun convertStreamHistory(data: TmgStreamHistoryData): SnsStreamHistoryData = SnsStreamHistoryData(
        data.broadcastId,
        Date(TimeUnit.SECONDS.toMillis(data.startDateInSeconds)),
        Date(TimeUnit.SECONDS.toMillis(data.endDateInSeconds)),
        data.diamondsCount,
        data.viewersCount,
        data.newFans,
        data.streamDescription,
        data.topGifters?.map { convertHistoryTopGifter(it) }
    )

    /**
     * History gifters keep only their id and photo. toProfilePhoto supplies ProfilePhoto.EMPTY
     * when the image list is null or empty.
     */
    private fun convertHistoryTopGifter(gifter: TmgHistoryTopGifter) =
        SnsHistoryTopGifter(gifter.networkUserId, toProfilePhoto(gifter.images))

    /**
     * The name goes through fullName, so a gifter with neither a first nor a last name gets a null
     * name. A missing location becomes SnsLocation.EMPTY.
     */
    fun convertStreamGifters(gifter: TmgTopGifter): SnsTopGifter = SnsTopGifter(
        gifter.networkUserId,
        fullName(gifter.firstName, gifter.lastName),
        toProfilePhoto(gifter.images),
        gifter.diamondsInStream,
        toLocation(gifter.location)
    )

    /**
     * Unlike gifters and viewers, a fan's photo is a single URL string: the first image's square
     * URL, or else its large one. An empty image list gives null.
     */
    fun convertStreamFans(fan: TmgNewFan): SnsStreamNewFanData = SnsStreamNewFanData(
        fan.networkUserId,
        fullName(fan.firstName, fan.lastName),
        fan.images.firstOrNull()?.let { it.square ?: it.large },
        toLocation(fan.location)
    )

    /**
     * Viewers are built like gifters but without a diamond count.
     */
    fun convertStreamViewers(viewer: TmgViewer): SnsViewer = SnsViewer(
        viewer.networkUserId,
        fullName(viewer.firstName, viewer.lastName),
        toProfilePhoto(viewer.images),
        toLocation(viewer.location)
    )

    /**
     * First and last name joined by a space; null when both are missing.
     */
    /** The API name of a gender, e.g. "non_dash_binary"; none for an unknown gender. */
    fun toGenderString(gender: Gender?): String? =
        gender?.takeIf { it != Gender.UNKNOWN }?.name?.lowercase(Locale.ENGLISH)

    /**
     * Lowercasing uses the English locale so the result does not depend on the device's locale.
     * Any value other than male or female, including null, gives null.
     */
    fun toSearchGender(searchGender: String?): SearchGender? = when (searchGender?.lowercase(Locale.ENGLISH)) {
        "male" -> SearchGender.MALE
        "female" -> SearchGender.FEMALE
        else -> null
    }

    /** The profile's languages as locales ("not_specified" is the default locale). */
    fun toProfileStrings(languages: List<String>?): List<Locale>? = languages?.map(TmgProfileConverter::parseLocale)

    /** A conversation's participant as the member table keeps it. */
    fun toMemberPartial(profile: io.wondrous.sns.api.tmg.profile.model.TmgProfile) = profile.run {
        // The arguments are positional. Gender is parsed from the API string, search gender goes
        // through toSearchGender and languages through toProfileStrings. Location, images and
        // verification badges are passed as the API objects. isOfficial == true turns a null flag
        // into false.
        io.wondrous.sns.data.common.TmgMemberPartial(
            userId, network, firstName, lastName, age, gender.genderFromApi(), toSearchGender(searchGender), location,
            profileImages, verificationBadges, toProfileStrings(languages), lastSeen, isOfficial == true
        )
    }

    /** A conversation's message as the shared chat store keeps it: its body as the gateway's JSON. */
    fun toDbSharedChatMessage(message: TmgSharedChatMessage, conversationId: String) = message.run {
        // If the seconds value is an Int, the Long literal makes the product a Long, so it does
        // not overflow. The body is stored with toString, the same text that toSharedChatMessage's
        // unsupported fallback carries.
        TmgDbSharedChatMessage(id, conversationId, senderId, type, Date(timeStampInSeconds * 1000L), MessageBody(body.toString()))
    }

    /** A conversation's message read by its type; one whose type or body is not known is unsupported. */
    fun toSharedChatMessage(message: TmgSharedChatMessage, conversationId: String): SharedChatMessage = message.run {
        // The conversion from seconds to a Date is the same as in toDbSharedChatMessage.
        val date = Date(timeStampInSeconds * 1000L)
        // Returns a field only when the body is a JSON object and the field is a primitive. A
        // missing field, a JSON null, a nested object or array, or a body that is not an object
        // all give null.
        fun text(key: String) = (body as? JsonObject)?.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        // A branch yields null when its required field is missing, and the elvis after the when
        // turns that null into an UnsupportedSharedChatMessage that carries the raw body. Example:
        // a TEXT message without "text" is kept as unsupported instead of being dropped.
        when (type) {
            TmgSharedMessageType.TEXT -> text("text")?.let { TextSharedChatMessage(id, senderId, conversationId, date, it) }
            TmgSharedMessageType.GIFT -> text("productId")?.let { GiftSharedChatMessage(id, senderId, conversationId, date, it) }
            TmgSharedMessageType.PHOTO -> text("url")?.let { PhotoSharedChatMessage(id, senderId, conversationId, date, it) }
            // The url is required for an image like, but its caption is optional and may be null.
            TmgSharedMessageType.IMAGE_LIKE ->
                text("url")?.let { ImageLikeSharedChatMessage(id, senderId, conversationId, date, text("text"), it) }
            // A top pick never falls back to unsupported: both of its fields are optional, so it
            // is built even from an empty body.
            TmgSharedMessageType.TOP_PICK ->
                TopPickSharedChatMessage(id, senderId, conversationId, date, text("text"), text("answerDisplay"))
            TmgSharedMessageType.STICKER -> text("url")?.let { StickerSharedChatMessage(id, senderId, conversationId, date, it) }
            // UNSUPPORTED gives null directly and so reaches the same fallback. Because this when
            // has no else, a new message type needs a branch here.
            TmgSharedMessageType.UNSUPPORTED -> null
        } ?: UnsupportedSharedChatMessage(id, senderId, conversationId, date, body.toString())
    }

    /** A refused social media handle (HTTP 400) is a [ValidationException]; other errors pass. */
    fun mapSocialMediaError(error: Throwable): Throwable =
        if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) ValidationException() else error

    /**
     * The platforms of [response] in the order of the config's platforms; with [onlyConfigured] a
     * platform that the config doesn't name is left out, else it follows the configured ones.
     * Deep links are kept only where the config enables them.
     */
    fun toSocialMediaInfos(response: SocialMediaResponse, config: SocialsConfig, onlyConfigured: Boolean): List<SocialMediaInfo> {
        // Platform names are taken from the config, in the config's order.
        val configured = config.getPlatforms()
        // Example: configured [a, b, c] and response platforms {c, d}. With onlyConfigured the
        // names are [c]; without it they are [c, d], with the unconfigured d appended in the
        // response map's key order.
        val names = if (onlyConfigured) configured.filter { it in response.platforms }
            else configured.filter { it in response.platforms } + response.platforms.keys.filter { it !in configured }
        // getUserName is used as the base path of the platform icons, and when it is null both
        // icon fields are null. For platform c and base p, the icons are "p/c.png" and
        // "p/c_mono.png".
        val assets = config.getUserName()
        return names.map { name ->
            val platform = response.platforms.getValue(name)
            // An unconfigured platform gets its own name where a configured one gets
            // config.getProfileUrl(name).
            SocialMediaInfo(
                name, platform.userName, platform.httpLinkUrl,
                platform.deepLinkUrl.takeIf { config.isEnabled() },
                if (name in configured) config.getProfileUrl(name) else name,
                assets?.let { "$it/$name.png" }, assets?.let { "$it/${name}_mono.png" }
            )
        }
    }

    /** The profile as the gateway answers it. */
    fun convertProfileResponse(response: ProfileResponse): Profile = with(response) {
        // lastSeen falls back to 0, and missing badge and verification badge lists become empty.
        // The lifestyle fields are parsed by TmgProfileConverter, and null body types are removed
        // with filterNotNull. Relations default to SnsRelations() when absent, and birthDate is
        // read as epoch milliseconds.
        Profile(
            networkUserId = userId,
            network = network,
            lastSeen = lastSeen ?: 0,
            firstName = firstName,
            lastName = lastName,
            displayName = displayName,
            age = age,
            gender = gender.genderFromApi(),
            searchGender = toSearchGender(searchGender),
            profileImages = profileImages?.map { ProfilePhoto(it.square, it.large) },
            location = toLocation(location),
            about = about,
            liveAbout = liveAbout,
            interests = TmgProfileConverter.parseInterests(interests),
            badges = badges.orEmpty().map { SnsBadge(it.rank, it.type, it.expiryDate) },
            counts = counters?.let { Profile.Counters(it.lifeTimeDiamonds, it.totalFollowers) },
            relations = relations?.let { SnsRelations(it.following, it.blocked) } ?: SnsRelations(),
            verificationBadges = verificationBadges.orEmpty().map { SnsVerificationBadge(it.type, it.grantDate) },
            ethnicity = TmgProfileConverter.parseEthnicities(ethnicity),
            bodyTypes = TmgProfileConverter.parseBodyTypes(bodyTypes).filterNotNull(),
            lookingFor = TmgProfileConverter.parseLookingFors(lookingFor),
            relationshipStatus = relationshipStatus,
            height = height,
            religion = TmgProfileConverter.parseReligion(religion),
            hasChildren = TmgProfileConverter.parseHasChildren(hasChildren),
            education = TmgProfileConverter.parseEducation(education),
            smoker = TmgProfileConverter.parseSmoker(smoker),
            orientation = TmgProfileConverter.parseOrientation(orientation),
            interestedIn = TmgProfileConverter.parseInterestedIn(interestedIn),
            covidVaccinationStatus = TmgProfileConverter.parseCovidVaccinationStatus(covidVaccinationStatus),
            isOfficial = isOfficial == true,
            birthDate = birthDate?.let { Date(it) },
            languages = toProfileStrings(languages),
            online = online
        )
    }

    /** The profile as it was stored locally. */
    fun convertMemberToProfile(member: TmgMember): Profile = with(member) {
        // Unlike convertProfileResponse, this copies gender, search gender, isOfficial and
        // languages as they are, since they are already library types in the stored member.
        // Badges, counts, relationship status and online are not passed, so they take Profile's
        // default values.
        Profile(
            networkUserId = userId,
            network = network,
            lastSeen = lastSeen ?: 0,
            firstName = firstName,
            lastName = lastName,
            displayName = displayName,
            age = age,
            gender = gender,
            searchGender = searchGender,
            profileImages = profilePhotos?.map { ProfilePhoto(it.square, it.large) },
            location = toLocation(location),
            about = about,
            liveAbout = liveAbout,
            interests = TmgProfileConverter.parseInterests(interests),
            relations = relations?.let { SnsRelations(it.following, it.blocked) } ?: SnsRelations(),
            verificationBadges = verificationBadges.orEmpty().map { SnsVerificationBadge(it.type, it.grantDate) },
            ethnicity = TmgProfileConverter.parseEthnicities(ethnicity),
            bodyTypes = TmgProfileConverter.parseBodyTypes(bodyTypes).filterNotNull(),
            lookingFor = TmgProfileConverter.parseLookingFors(lookingFor),
            height = height,
            religion = TmgProfileConverter.parseReligion(religion),
            hasChildren = TmgProfileConverter.parseHasChildren(hasChildren),
            education = TmgProfileConverter.parseEducation(education),
            smoker = TmgProfileConverter.parseSmoker(smoker),
            orientation = TmgProfileConverter.parseOrientation(orientation),
            interestedIn = TmgProfileConverter.parseInterestedIn(interestedIn),
            covidVaccinationStatus = TmgProfileConverter.parseCovidVaccinationStatus(covidVaccinationStatus),
            isOfficial = isOfficial,
            birthDate = birthDate?.let { Date(it) },
            languages = languages
        )
    }

    /**
     * Each item goes through convertContest, so an exception thrown for any single contest, such
     * as from a color parse, ends the whole conversion.
     */
    fun convertContests(response: TmgContestListResponse): List<SnsContest> = response.items.map(::convertContest)

    /**
     * A contest with its styling's colors parsed; the awards of type "diamonds" as diamond awards,
     * others unknown; sweet spot places only while the sweet spot is enabled.
     */
    fun convertContest(contest: TmgContest): SnsContest = with(contest) {
        // The timer threshold is converted with TimeUnit, so 5 minutes becomes 300000 ms, and it
        // is 0 when missing. A state of "finalized" in any case gives FINALIZED, and anything else
        // gives CREATED. The sweet spot list is empty when the sweet spot is missing or disabled.
        SnsContest(
            id = id,
            name = name,
            networks = networks,
            startTimeMs = startDateMs,
            endTimeMs = endDateMs,
            timeLeftToShowTimerMs = TimeUnit.MINUTES.toMillis(details.timeLeftToShowTimerMinutes ?: 0),
            streamMinStartPosition = streamMinStartPosition,
            style = with(style) {
                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for strings it cannot read. The position display is
                // matched case-insensitively, with PILL as the fallback. A favorite asset of
                // "dark" in any case selects DARK, and anything else selects LIGHT.
                SnsContestStyle(
                    winners, siteUrl, bannerImagePath, logoImagePath, Color.parseColor(primaryColorHex),
                    Color.parseColor(secondaryColorHex), Color.parseColor(textColorHex),
                    PositionDisplay.values().firstOrNull { it.name.equals(positionDisplay, ignoreCase = true) } ?: PositionDisplay.PILL,
                    Color.parseColor(positionStrokeColorHex), hideInStreamMinPosition,
                    if (favoriteAsset.equals("dark", ignoreCase = true)) SnsFavoriteTheme.DARK else SnsFavoriteTheme.LIGHT
                )
            },
            awards = details.awards.map { if (it.type == "diamonds") SnsContestDiamondAward(it.value) else SnsUnknownAward(it.value) },
            state = if (state.equals("finalized", ignoreCase = true)) SnsContestState.FINALIZED else SnsContestState.CREATED,
            sweetSpotPositions = details.sweetSpot?.takeIf { it.enabled }?.places?.map { it.position }.orEmpty()
        )
    }

    /** [userId]'s standing in a contest. */
    fun convertUserContest(userContest: TmgUserContest, userId: String): SnsUserContest =
        SnsUserContest(userId, userContest.position, userContest.diamondsToNextPosition, convertContest(userContest.contest))

    /**
     * A page of a personal leaderboard: each user (known by its "network:user:id" key) with its
     * score and whether the signed-in user follows it.
     */
    fun convertLeaderboard(response: LeaderboardResponse): LeaderboardPage = LeaderboardPage(
        response.items.map { item ->
            with(item.user) {
                // The user's id is the combined key, which TmgUserId.from splits into the object
                // id and network name used for the profile.
                val key = TmgUserId.from(id)
                // Only identity, names, images, location, relations and verification badges are
                // filled in, and the other Profile fields keep their defaults. isFollowed is false
                // when relations are missing.
                SnsLeaderboardsUserDetails(
                    score = item.score,
                    isFollowed = relations?.following ?: false,
                    userDetails = Profile(
                        networkUserId = key.objectId,
                        network = key.networkName,
                        firstName = firstName,
                        lastName = lastName,
                        profileImages = images.map { ProfilePhoto(it.square, it.large) },
                        location = toLocation(location),
                        relations = relations?.let { SnsRelations(it.following, it.blocked) } ?: SnsRelations(),
                        verificationBadges = verificationBadges.orEmpty().map { SnsVerificationBadge(it.type, it.grantDate) }
                    )
                )
            }
        },
        response.nextCursor
    )

    /**
     * The level catalog, its images under [assetsBaseUrl] (none without one) in the screen's density
     * bucket; each role's levels ordered by the points they require, a level of an unknown group in
     * [LevelGroup.NONE].
     */
    fun convertLevelCatalog(response: TmgLevelCatalogResponse, assetsBaseUrl: String): LevelCatalog {
        // An empty base URL becomes null, so the build*Url helpers get null instead of an empty
        // prefix.
        val baseUrl = assetsBaseUrl.ifEmpty { null }
        // The density comes from the system display metrics, not from a Context. TmgDpiResolver
        // turns it into the bucket string that every image URL of this catalog uses.
        val dpi = TmgDpiResolver(Resources.getSystem().displayMetrics.densityDpi).getDpi().toString()
        // Builds one role's level list. Groups are indexed by id first so that each level can look
        // up its group by key.
        fun levels(list: TmgLevelListResponse): List<Level> {
            // A missing secondary color becomes Color.TRANSPARENT, and the decoration is matched
            // case-insensitively with DEFAULT as the fallback. If two groups share an id,
            // associate keeps the last one.
            val groups = list.groups.associate { group ->
                group.id to LevelGroup(
                    group.id, group.localizedName, Color.parseColor(group.hexColor),
                    group.secondaryHexColor?.let { Color.parseColor(it) } ?: Color.TRANSPARENT,
                    LevelGroup.DecorationType.values().firstOrNull { it.name.equals(group.decoration, true) }
                        ?: LevelGroup.DecorationType.DEFAULT,
                    group.isHidden, group.displayInChat
                )
            }
            // Locked rewards get true and unlocked rewards get false as their third argument.
            // sorted() relies on Level being Comparable, and the order it defines becomes the
            // catalog's order.
            return list.levels.map { level ->
                Level(
                    level.id, level.localizedName, level.shortName, level.milestoneText,
                    groups[level.groupId] ?: LevelGroup.NONE, level.pointsRequired,
                    level.buildImageUrl(baseUrl, dpi), level.buildLevelUpAnimationUrl(baseUrl, dpi),
                    level.buildBadgePlacementUrl(baseUrl, dpi),
                    level.lockedRewards.map { LevelRewardItem(it.localizedName, it.buildImageUrl(baseUrl, dpi), true) },
                    level.unlockedRewards.map { LevelRewardItem(it.localizedName, it.buildImageUrl(baseUrl, dpi), false) }
                )
            }.sorted()
        }
        // The streamer and viewer lists are built independently, but with the same base URL and
        // density.
        return LevelCatalog(levels(response.streamer), levels(response.viewer))
    }

    /**
     * A user's levels by the catalog's levels; a role whose current level the catalog lacks has
     * none, and past the last level the next level is the current one.
     */
    fun convertUserLevelProfile(profile: TmgUserLevelProfileResponse, catalog: LevelCatalog): UserLevelProfile {
        // Looks up both the current and the next level by id in the role's catalog list, using a
        // linear scan for each.
        fun userLevel(level: TmgUserLevelResponse, levels: List<Level>): UserLevel? {
            // If the current level id is not in the catalog, the whole role becomes null rather
            // than a partial level.
            val current = levels.find { it.id == level.currentLevelId } ?: return null
            return UserLevel(
                level.totalPoints, current, levels.find { it.id == level.nextLevelId } ?: current,
                level.boosts.orEmpty().map { Boost(it.productSku, it.multiplier, it.serverTimestamp, it.endDate) }
            )
        }
        // A role absent from the response is null as well.
        return UserLevelProfile(
            profile.streamer?.let { userLevel(it, catalog.streamer) },
            profile.viewer?.let { userLevel(it, catalog.viewer) }
        )
    }

    /** A realtime message of the live library, read by its type. */
    fun convertRealtimeMessage(gson: Gson, event: TopicEvent): TmgGenericRealTimeMessage =
        gson.fromJson(event.message, TmgGenericRealTimeMessage::class.java)

    /** The user's unexpired items; its VIP tiers are those of the "vip:N" items it holds. */
    fun toDomainUserInventory(response: TmgInventoryResponse): UserInventory {
        // Items are mapped through InventoryResponseItemMapper and then filtered by
        // UnexpiredInventoryEntryPredicate, which receives this converter. Because tiers are taken
        // only from the kept entries, an expired vip item adds no tier.
        val entries = response.items.map(InventoryResponseItemMapper).filter(UnexpiredInventoryEntryPredicate(this))
        // mapNotNull drops skus that are not VIP keys. A VIP sku held twice gives its tier twice.
        return UserInventoryData(entries, entries.mapNotNull { vipTier(it.sku) })
    }

    /**
     * The VIP status; the badge expires with the key of the highest tier held (of equal tiers, the
     * one expiring last). Keys without an expiry give none.
     */
    fun convertInventoryStatus(status: TmgVipStatus): VipStatus = VipStatus(
        status.amount, status.thresholds, status.endDate,
        status.keys.mapNotNull { key -> vipTier(key.productSku)?.let { tier -> key.expiresMillis?.let { VipBadgeExpiration(tier, it) } } }
            .sortedWith(ThenByExpirationMillisDescendingComparator(VipBadgeExpirationDescendingComparator()))
            .firstOrNull()
    )

    /**
     * The sku must equal "vip:" followed by the tier value exactly, with TIER_NONE skipped.
     * Example: with a tier value of 2, only "vip:2" matches, and "VIP:2" matches nothing because
     * the comparison is case-sensitive.
     */
    private fun vipTier(sku: String): SnsBadgeTier? =
        SnsBadgeTier.values().firstOrNull { it != SnsBadgeTier.TIER_NONE && sku == "vip:${it.tier}" }

    /** A gateway answer of HTTP 404 as [ApiNotFoundException]; other errors pass unchanged. */
    fun convertApiExceptions(error: Throwable): Throwable =
        if (error is HttpException && error.code() == HttpURLConnection.HTTP_NOT_FOUND) ApiNotFoundException(error) else error

    /** The poll vote products of the gateway, each with its purchase and exchange cost. */
    fun convertPollVoteProducts(products: List<io.wondrous.sns.api.tmg.economy.model.TmgPollVoteProduct>) = products.map {
        // The fields are passed positionally as purchase price, purchase currency, exchange price,
        // exchange currency.
        io.wondrous.sns.data.model.polls.PollVoteProduct(it.productId, it.purchase.price, it.purchase.currency, it.exchange.price, it.exchange.currency)
    }

    // challenges
    /**
     * A challenge of the catalog; its reward image under [imageBaseUrl]. One of the category
     * "onboarding" is the challenge that the challenges onboarding walks through.
     */
    fun convertChallenge(
        challenge: io.wondrous.sns.api.tmg.challenges.catalog.TmgChallenge,
        imageBaseUrl: String?
    ): io.wondrous.sns.data.challenges.catalog.Challenge = with(challenge) {
        // details.group is matched case-insensitively, with UNKNOWN as the fallback. The reward
        // image path is joined to the base with exactly one slash, since trailing slashes are
        // trimmed from the base: base "img/" and path "r.png" give "img/r.png". Without a base,
        // the path is used as is. humanReadableCost formats the price as an integer with the
        // default locale's grouping, so 1500 becomes "1,500" in an English locale.
        io.wondrous.sns.data.challenges.catalog.Challenge(
            id = productId,
            productSku = productSku,
            name = name,
            categories = categories.orEmpty().toSet(),
            requiresAny = requiresAny.orEmpty().toSet(),
            group = io.wondrous.sns.data.challenges.catalog.ChallengeGroup.values()
                .firstOrNull { it.name.equals(details.group, ignoreCase = true) }
                ?: io.wondrous.sns.data.challenges.catalog.ChallengeGroup.UNKNOWN,
            completionAmount = details.completionAmount,
            endTimeMills = availability.endTimeMillis,
            isIntendedForOnboarding = "onboarding" in categories.orEmpty(),
            purchaseValue = io.wondrous.sns.data.economy.CurrencyAmount(purchase.currency, purchase.price),
            exchangeValue = io.wondrous.sns.data.economy.CurrencyAmount(exchange.currency, exchange.price),
            productImageUrl = details.rewardImagePath?.let { path -> imageBaseUrl?.let { "${it.trimEnd('/')}/$path" } ?: path },
            humanReadableCost = java.text.NumberFormat.getIntegerInstance().format(purchase.price.toDouble()),
            prizeName = details.prizeName
        )
    }

    /** The challenges with the user's progress on each; one without progress is active at 0. */
    fun convertUserChallenges(
        challenges: List<io.wondrous.sns.data.challenges.catalog.Challenge>,
        progress: List<io.wondrous.sns.api.tmg.challenges.progress.TmgChallengeProgress>
    ): List<io.wondrous.sns.data.challenges.UserChallenge> {
        // Progress is indexed by challenge id, and if two entries share an id the last one wins.
        val byId = progress.associateBy { it.challengeId }
        // The output follows the order and size of the challenge list, and progress for a
        // challenge not in that list is ignored.
        return challenges.map { challenge ->
            val item = byId[challenge.id]
            // A status string that matches no ChallengeStatus gives UNKNOWN, while a challenge
            // with no progress entry at all gives ACTIVE.
            io.wondrous.sns.data.challenges.UserChallenge(
                challenge,
                item?.progressAmount ?: 0,
                item?.let { p ->
                    io.wondrous.sns.data.challenges.progress.ChallengeStatus.values()
                        .firstOrNull { it.name.equals(p.status, ignoreCase = true) }
                        ?: io.wondrous.sns.data.challenges.progress.ChallengeStatus.UNKNOWN
                } ?: io.wondrous.sns.data.challenges.progress.ChallengeStatus.ACTIVE
            )
        }
    }

    fun convertChallengeCompleted(message: io.wondrous.sns.data.messages.TmgChallengeCompletedMessage) =
        io.wondrous.sns.data.challenges.realtime.ChallengeCompletedMessage(message.challengeId)

    /**
     * The declared return type is the base ChallengesRealtimeMessage, even though the value is
     * always a ChallengesProgressChangedMessage.
     */
    fun convertChallengesProgressChanged(message: io.wondrous.sns.data.messages.TmgChallengesProgressChangedMessage): io.wondrous.sns.data.challenges.realtime.ChallengesRealtimeMessage =
        io.wondrous.sns.data.challenges.realtime.ChallengesProgressChangedMessage(message.challengeId, message.previousAmount, message.currentAmount)
    // end challenges

    private fun fullName(firstName: String?, lastName: String?): String? =
        listOfNotNull(firstName, lastName).takeIf { it.isNotEmpty() }?.joinToString(" ")

    /**
     * toGestureType sits in the companion with JvmStatic, so Java callers can use it as a static
     * method without a converter instance.
     */
    companion object {
        /** A gesture's config name ("heart", "pray" ...) as its type; null for a name no type has. */
        @JvmStatic
        fun toGestureType(name: String): io.wondrous.sns.data.model.GestureType? =
            io.wondrous.sns.data.model.GestureType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    /**
     * A promotion: active by its status, its award's amount and the time its requirement asks for
     * (its minimum duration, in seconds); none of them given reads as 0.
     */
    fun convertPromotion(response: io.wondrous.sns.api.tmg.promotion.model.TmgPromotionInfoResponse) =
        io.wondrous.sns.data.model.promotion.Promotion(
            io.wondrous.sns.data.model.promotion.PromotionStatus.values().firstOrNull { it.name.equals(response.status, ignoreCase = true) }
                ?: io.wondrous.sns.data.model.promotion.PromotionStatus.INACTIVE,
            response.award?.amount ?: 0,
            java.util.concurrent.TimeUnit.SECONDS.toMillis(response.requirements?.firstOrNull()?.minimumDuration ?: 0)
        )

    /** A broadcast's next-guest game: its settings, the signed-in user as contestant and the queue. */
    fun toNextGuestFeature(payload: io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestFeaturePayload) =
        io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature(
            io.wondrous.sns.data.model.nextguest.NextGuestGameData(
                payload.gamePreference.gameId,
                io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats.fromApiValue(payload.gamePreference.allowRepeats)
            ),
            payload.participantInfo?.let {
                // The stream client id arrives as a string, and a value that does not parse as an
                // Int becomes 0. Here the full name falls back to an empty string, whereas
                // toNextDateContestantData keeps it null.
                io.wondrous.sns.data.model.nextguest.NextGuestContestantData(
                    it.userNetworkId, it.streamClientId.toIntOrNull() ?: 0, it.timeLeftSeconds, it.firstName,
                    fullName(it.firstName, it.lastName).orEmpty(), toProfilePhoto(it.images)
                )
            },
            payload.queueCount, "nextGuest",
            io.wondrous.sns.data.realtime.UnsupportedFeatureAction.from(payload.incompatibleAction)
        )

    /**
     * Both next-date responses share toSkipLine, so their skip-line field is never null.
     */
    fun toNextDateClientStatus(status: io.wondrous.sns.api.tmg.nextdate.response.TmgClientStatusResponse) =
        io.wondrous.sns.data.model.SnsNextDateClientStatus(status.wasParticipant, status.numberInQueue, toSkipLine(status.skipLine))

    fun toNextDateQueueInfo(queue: io.wondrous.sns.api.tmg.nextdate.response.TmgJoinToDateQueueResponse) =
        io.wondrous.sns.data.model.nextdate.SnsNextDateQueueInfo(queue.positionInQueue, toSkipLine(queue.skipLine))

    /** No skip-line offer reads as position 0 at price 0. */
    private fun toSkipLine(skipLine: io.wondrous.sns.api.tmg.nextdate.response.TmgSkipLine?) =
        skipLine?.let { io.wondrous.sns.data.model.nextdate.SnsSkipLine(it.futurePositionInQueue, it.price) }
            ?: io.wondrous.sns.data.model.nextdate.SnsSkipLine()

    /**
     * The date night status is converted only when the game carries one; otherwise it is null.
     */
    fun toNextDateStartGame(game: io.wondrous.sns.api.tmg.nextdate.response.TmgStartGameResponse) =
        io.wondrous.sns.data.model.nextdate.SnsNextDateStartGame(game.gameId, game.dateNight?.let(::toDateNightEventStatus))

    fun toDateNightEventStatus(status: io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightStatusResponse) =
        io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus(status.isActive, status.startDate, status.endDate)

    /**
     * A missing blindDateMode reads as false and missing game badges read as an empty list. The
     * target gender goes through genderFromApi.
     */
    fun toNextDateGameData(game: io.wondrous.sns.api.tmg.nextdate.model.TmgNextDateGameData) =
        io.wondrous.sns.data.model.nextdate.SnsNextDateGameData(
            game.gameId, game.lat, game.lon, game.targetGender.genderFromApi(), game.targetAgeFrom, game.targetAgeTo,
            game.maxDistanceInKm, game.blindDateMode ?: false, game.gameBadges.orEmpty()
        )

    /** Gson leaves the Kotlin default of a missing gameBadges unset: it reads as none. */
    fun toNextDateContestantData(data: io.wondrous.sns.api.tmg.nextdate.model.TmgNextDateContestantData) =
        io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData(
            data.userNetworkId, data.streamClientId.toIntOrNull() ?: 0, data.timeLeftSeconds, data.firstName,
            fullName(data.firstName, data.lastName), toProfilePhoto(data.images), data.dateMatch,
            data.loveMeterRating ?: 0f, data.availableVotes, data.oneVoteInPercents, (data.gameBadges as List<String>?).orEmpty()
        )

    /** The game of a broadcast's status: its settings, date night, the signed-in user as contestant and the queue. */
    fun toNextDateFeature(nextDate: io.wondrous.sns.api.tmg.nextdate.model.TmgSnsNextDate) =
        io.wondrous.sns.data.model.nextdate.SnsNextDateFeature(
            toNextDateGameData(nextDate.nextDateGame), nextDate.dateNightEvent?.let(::toDateNightEventStatus),
            nextDate.participantInfo?.let(::toNextDateContestantData), nextDate.queueCount, "nextDate",
            io.wondrous.sns.data.realtime.UnsupportedFeatureAction.from(nextDate.incompatibleAction)
        )

    /**
     * A call notification of the gateway as the live library's message: a call's change carries the
     * call, a gift its value; ending and leaving carry nothing. Other messages give null.
     */
    fun toVideoCallMessage(message: io.wondrous.sns.data.messages.TmgVideoCallRealtimeMessage): io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage? =
        when (message) {
            is io.wondrous.sns.data.messages.TmgVideoCallDataMessage -> convertVideoCallData(message.payload).let { call ->
                when (message.type) {
                    // Each call-state type wraps the same converted call. A data message of any
                    // other type gives null, as does any message subtype not matched below.
                    io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_CALL -> io.wondrous.sns.data.model.videocall.VideoCallCallMessage(call)
                    io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_ACCEPT_CALL -> io.wondrous.sns.data.model.videocall.VideoCallAcceptCallMessage(call)
                    io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_CANCEL -> io.wondrous.sns.data.model.videocall.VideoCallCancelMessage(call)
                    io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_REJECT -> io.wondrous.sns.data.model.videocall.VideoCallRejectMessage(call)
                    io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_TIMEOUT -> io.wondrous.sns.data.model.videocall.VideoCallTimeoutMessage(call)
                    else -> null
                }
            }
            is io.wondrous.sns.data.messages.TmgVideoCallGiftMessage -> io.wondrous.sns.data.model.videocall.VideoCallGiftRealtimeMessage(
                io.wondrous.sns.data.model.videocall.VideoCallGiftResponse(
                    message.payload.id, io.wondrous.sns.data.model.videocall.GiftValue(message.payload.exchange.price, message.payload.exchange.currency)
                )
            )
            is io.wondrous.sns.data.messages.TmgVideoCallLeaveMessage ->
                if (message.type == io.wondrous.sns.data.realtime.MessageType.VIDEO_CALL_END) io.wondrous.sns.data.model.videocall.VideoCallEndMessage()
                else io.wondrous.sns.data.model.videocall.VideoCallLeaveMessage()
            else -> null
        }
}

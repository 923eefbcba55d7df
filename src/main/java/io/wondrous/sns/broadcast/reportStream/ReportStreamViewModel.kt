/*
 * Runs a report-stream screen. The user picks a reason, may attach a file, and submits. With no
 * file, submitting sends the report at once. With a file, submitting first requests an upload
 * target; the upload starts only when mediaUploadSubject fires after that target has arrived, and
 * the report is sent once the upload completes. All settings come from one shared, replayed
 * live-config stream.
 */
package io.wondrous.sns.broadcast.reportStream

import com.meetme.utils.rxjava.toResultSingle
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.broadcast.ReportBroadcasterUseCase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MediaRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.ReportStreamLimitations
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.broadcast.report.ReportBroadcastData
import io.wondrous.sns.data.model.broadcast.report.ReportDetails
import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.data.model.media.MediaUploadData
import io.wondrous.sns.data.model.media.UploadMultiPartProgress
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.util.FileData
import io.wondrous.sns.util.isImageExtension
import io.wondrous.sns.util.isVideoExtension
import org.funktionale.option.Option
import org.funktionale.option.getOrElse
import sns.rxjava.log.logMessage

/**
 * broadcastId and userParseId are used to load the reporter's profile, and broadcastId and
 * broadcastSource go into every report sent.
 */
class ReportStreamViewModel(
    configRepository: ConfigRepository,
    profileRepository: ProfileRepository,
    val reportBroadcasterUseCase: ReportBroadcasterUseCase,
    val mediaRepository: MediaRepository,
    val broadcastId: String,
    userParseId: String,
    val broadcastSource: String?
) : RxViewModel() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Feeds selectedReason and reasonDetails. Because it is a PublishSubject, a reason chosen
     * before those streams are subscribed is lost.
     */
    val reasonSelectedSubject = PublishSubject.create<ReportStreamReason>()

    // Notifies when we are ready to upload media
    val mediaUploadSubject = PublishSubject.create<Unit>()

    val retrySubject = PublishSubject.create<Unit>()

    // Notifies when the user cancels the running upload
    private val uploadCancelSubject = PublishSubject.create<Unit>()

    // Notifies when user taps "Submit Report"
    val submitClickedSubject = PublishSubject.create<ReportDetails>()

    // Holds the selected file, None if no file is selected
    val mediaItemSelectedSubject = BehaviorSubject.createDefault(Option.empty<FileData>())

    /**
     * replay(1).refCount() gives every subscriber below one shared upstream subscription and
     * replays the latest config to late subscribers. Once all of them unsubscribe, the cache is
     * dropped and the next subscriber connects again.
     */
    private val extendedReportConfig = configRepository.liveConfig
        .map { config -> config.getReportStreamConfig().extendedReportStream }
        .replay(1).refCount()
        .subscribeOn(Schedulers.io())

    /**
     * A failed fetch or missing userDetails gives an empty stream that completes without emitting,
     * so anything waiting on it (reportBroadcast, reasonDetails) then sends no report.
     */
    val userDetails: Observable<SnsUserDetails> = profileRepository.getMiniProfile(userParseId, broadcastId)
        .toResultSingle()
        .filter { result -> result.isSuccess && result.data.userDetails != null }
        .map { result -> result.data.userDetails!! }
        .toObservable()

    /**
     * Handles only submits made while a file is attached. The getOrElse cannot throw because the
     * filter passed only Some. switchMap drops a pending request when the user submits again.
     * share() lets mediaUploadStatus and other subscribers use one request per submit.
     */
    val mediaUploadResult: Observable<Result<MediaUploadData>> = submitClickedSubject
        .withLatestFrom(
            mediaItemSelectedSubject,
            BiFunction<ReportDetails, Option<FileData>, Pair<Option<FileData>, ReportDetails>> { reportDetails, optFileData ->
                optFileData to reportDetails
            }
        )
        // We have files to attach
        .filter { (fileData, _) -> fileData is Option.Some }
        .map { (fileData, reportDetails) ->
            (fileData.getOrElse { throw IllegalStateException("Must be a value.") }) to reportDetails
        }
        .switchMap { (fileData, _) ->
            createMediaUpload(fileData).toResults()
        }
        .share()

    /**
     * withLatestFrom drops upload taps made before mediaUploadResult has emitted. Each later tap
     * reuses the latest result, so tapping again uploads to the same target, and switchMap
     * abandons any upload still running. startWith is placed after the filter, so None appears
     * only as the initial value.
     */
    val mediaUploadStatus: Observable<MediaUploadStatus> = mediaUploadSubject
        .withLatestFrom(
            mediaUploadResult,
            BiFunction<Unit, Result<MediaUploadData>, Pair<Unit, Result<MediaUploadData>>> { _, result ->
                Unit to result
            })
        // Start the upload and collect the status updates here
        .switchMap { (_, result) ->
            if (result.isSuccess) {
                // The upload is cut off by the first cancel, and the same cancel emits Cancelled
                // through the take(1) branch.
                Observable.merge(
                    uploadMedia(result.data).takeUntil(uploadCancelSubject),
                    uploadCancelSubject.take(1).map<MediaUploadStatus> { MediaUploadStatus.Cancelled }
                )
            } else {
                // A failed target request maps to None, which the filter below removes, so
                // subscribers see no status change for it.
                Observable.just<MediaUploadStatus>(MediaUploadStatus.None)
            }
        }
        .filter { it != MediaUploadStatus.None }
        .logMessage("ReportStreamViewModel") { "Upload status: $it" }
        .startWith(MediaUploadStatus.None)
        .share()

    /**
     * There are two routes to a report. Submits with no file go straight to reportBroadcast.
     * Upload completions (a single-file URL, or the string returned when a multipart upload is
     * confirmed) are paired with the latest submitted ReportDetails. The string itself only
     * triggers the submit and is not put into the report. A failed multipart confirmation becomes
     * an empty stream, so no report follows it.
     */
    val reportResult: Observable<Result<Boolean>> = Observable.merge(
        // No file to attach, submit the report right away
        submitClickedSubject
            .withLatestFrom(
                mediaItemSelectedSubject,
                BiFunction<ReportDetails, Option<FileData>, Pair<ReportDetails, Option<FileData>>> { reportDetails, optFileData ->
                    reportDetails to optFileData
                }
            )
            .filter { (_, fileDataOpt) -> fileDataOpt is Option.None }
            .map { (reportDetails, _) -> reportDetails }
            .switchMap { reportBroadcast(it) },
        Observable.merge(
            mediaUploadStatus
                .ofType(MediaUploadStatus.CompleteFileUpload::class.java)
                .map { it.mediaUrl },
            mediaUploadStatus
                .ofType(MediaUploadStatus.CompleteMultiPartUpload::class.java)
                // Confirm multipart upload
                .switchMap { status ->
                    mediaRepository.completeMultiPartUpload(status.uploadId, status.eTags)
                        // To avoid showing error messages, complete with an empty stream
                        .onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.empty() })
                }
        )
            .logMessage("ReportStreamViewModel") { "Call submit after upload" }
            // Upload complete, attempt to submit the report
            .withLatestFrom(
                submitClickedSubject,
                BiFunction<String, ReportDetails, ReportDetails> { _, reportDetails ->
                    reportDetails
                })
            .switchMap { reportBroadcast(it) }
    ).logMessage("ReportStreamViewModel") { "Submit report. User was blocked: $it" }

    val reasonList = extendedReportConfig
        .map { it.reasonList }

    /**
     * Emits only for configs that have at least one reason.
     */
    val descriptionMaxChars = extendedReportConfig
        .filter { !it.reasonList.isNullOrEmpty() }
        .map { it.limitations.descriptionMaxChars }

    /**
     * Emits the picked file only when it fits the limit for its type. A pick made before any
     * config has arrived is dropped by withLatestFrom.
     */
    val selectedFile: Observable<FileData> = mediaItemSelectedSubject
        .filter { optionalFileData -> optionalFileData is Option.Some }
        // Intermediate pair
        .withLatestFrom(extendedReportConfig) { optionalFileData, settings ->
            optionalFileData.getOrElse { throw IllegalStateException("Must be a value.") } to settings.limitations
        }
        .filter { (fileData, limitations) ->
            isFileWithinLimits(fileData, limitations)
        }
        // Back to FileData only
        .map { (fileData, _) -> fileData }

    /**
     * This is the complement of selectedFile. For the same pick and config, exactly one of the two
     * emits. It gives (photo limit, video limit) so the UI can show both limits.
     */
    val fileSizeBytes: Observable<Pair<Long, Long>> = mediaItemSelectedSubject
        .filter { it is Option.Some }
        // Intermediate pair
        .withLatestFrom(extendedReportConfig) { optionalFileData, settings ->
            optionalFileData.getOrElse { throw IllegalStateException("Must be a value.") } to settings.limitations
        }
        // Only files that exceed the limits
        .filter { (fileData, limitations) ->
            !isFileWithinLimits(fileData, limitations)
        }
        // The maximum sizes allowed for photos and videos
        .map { (_, limitations) ->
            Pair(limitations.photoMaxFileSizeInBytes, limitations.videoMaxFileSizeInBytes)
        }

    /**
     * Configs without a policy URL are skipped, so the !! cannot fail.
     */
    val contentPolicyUrl: Observable<String> = extendedReportConfig
        .filter { it.contentPolicyUrl != null }
        .map { it.contentPolicyUrl!! }

    /**
     * The pair is (enabled, uploadFileEnabled), taken from each config.
     */
    val limitations: Observable<Pair<Boolean, Boolean>> = extendedReportConfig
        .map { Pair(it.enabled, it.uploadFileEnabled) }

    /**
     * Forwards the chosen reason only when the config enables the details page; otherwise the
     * selection is swallowed here.
     */
    val selectedReason: Observable<ReportStreamReason> = reasonSelectedSubject
        .withLatestFrom(extendedReportConfig) { reason, settings ->
            reason to settings
        }
        .filter { (_, settings) ->
            // Passes only when the config has the details page.
            return@filter settings.reportDetailsPageEnabled
        }
        .map { (reason, _) -> reason }

    /**
     * When file upload is disabled, selecting a reason reports immediately with no text. The call
     * waits for userDetails. Unlike reportBroadcast, the result is not wrapped in Result, so an
     * error from the use case ends this stream.
     */
    val reasonDetails: Observable<Boolean> = reasonSelectedSubject
        .withLatestFrom(extendedReportConfig) { reason, settings ->
            reason to settings
        }
        .filter { (_, settings) -> !settings.uploadFileEnabled }
        .switchMap { (reason, _) ->
            userDetails.map { details -> reason to details }
        }
        .switchMap { (reason, details) ->
            reportBroadcasterUseCase.reportBroadcaster(ReportBroadcastData(broadcastId, details, broadcastSource, ReportDetails(reason)))
        }

    /** The user submits the report for [reason] with the details text [text]. */
    fun submitReport(reason: ReportStreamReason, text: String) {
        // Which route in reportResult handles this depends on the value of
        // mediaItemSelectedSubject at the moment of the call.
        submitClickedSubject.onNext(ReportDetails(reason, text))
    }

    /** The user picked [fileData] to attach to the report. */
    fun onMediaPicked(fileData: FileData) {
        // Replaces any earlier pick. selectedFile or fileSizeBytes then re-checks the new file
        // against the limits.
        mediaItemSelectedSubject.onNext(Option.Some(fileData))
    }

    /** The user removed the attached file. */
    fun onMediaRemoved() {
        // After this, the next submit takes the no-file route and reports immediately.
        mediaItemSelectedSubject.onNext(Option.empty())
    }

    /** The user cancelled the running upload: it stops, and the file stays attached. */
    fun onMediaUploadCancel() {
        // Only an upload already running is affected, because uploadCancelSubject is a
        // PublishSubject subscribed inside the switchMap of mediaUploadStatus.
        uploadCancelSubject.onNext(Unit)
    }

    /** Where the picked file goes: the media service's upload URL for a report's photo or video. */
    private fun createMediaUpload(fileData: FileData): Observable<MediaUploadData> =
        mediaRepository.getMediaThumbnail(if (fileData.mimeType.isImageExtension()) "image" else "video", fileData.mimeType)
            .map<MediaUploadData> { url -> MediaUploadData.SingleFileUpload(url, fileData) }

    /** Sends the file of [upload], reporting its progress until it completes. */
    private fun uploadMedia(upload: MediaUploadData): Observable<MediaUploadStatus> = when (upload) {
        is MediaUploadData.SingleFileUpload -> mediaRepository.uploadProgress(upload.url, upload.fileData)
            .toObservable()
            .map<MediaUploadStatus> { progress ->
                if (progress >= 1.0) MediaUploadStatus.CompleteFileUpload(upload.url) else MediaUploadStatus.InProgress(progress)
            }
        is MediaUploadData.MultiPartUpload -> mediaRepository.uploadMultiPartMedia(upload.uploadPartUrls, upload.fileData)
            .toObservable()
            .map<MediaUploadStatus> { progress ->
                when (progress) {
                    is UploadMultiPartProgress.Complete -> MediaUploadStatus.CompleteMultiPartUpload(upload.uploadId, progress.eTags)
                    is UploadMultiPartProgress.InProgress -> MediaUploadStatus.InProgress(progress.progress)
                }
            }
    }.onErrorReturn { MediaUploadStatus.Error(it) }

    /**
     * Waits for the reporter's profile, then sends the report. switchMap drops an in-flight call
     * if the profile emits again. toResults turns the outcome into Result values for reportResult.
     */
    private fun reportBroadcast(
        oldReportDetails: ReportDetails
    ): Observable<Result<Boolean>> {
        return userDetails.switchMap { userDetails ->
            val reportDetails = if (oldReportDetails.reportText.isNullOrBlank()) {
                // Blank text is sent as null. For example, "   " becomes null, while "spam" is
                // sent unchanged.
                oldReportDetails.copy(reportText = null)
            } else {
                oldReportDetails
            }
            reportBroadcasterUseCase.reportBroadcaster(
                ReportBroadcastData(
                    broadcastId,
                    userDetails,
                    broadcastSource,
                    reportDetails
                )
            ).logMessage("ReportStreamViewModel") { "Failed to Submit Report" }
                .toResults()
        }
    }

    /**
     * Limits are inclusive. With a photo limit of 5,000,000 bytes, a 5,000,000-byte image passes
     * and a 5,000,001-byte one fails. A file that is neither image nor video never passes.
     */
    private fun isFileWithinLimits(fileData: FileData, limitations: ReportStreamLimitations): Boolean {
        return (fileData.mimeType.isImageExtension() && fileData.sizeInBytes <= limitations.photoMaxFileSizeInBytes)
            || (fileData.mimeType.isVideoExtension() && fileData.sizeInBytes <= limitations.videoMaxFileSizeInBytes)
    }
}

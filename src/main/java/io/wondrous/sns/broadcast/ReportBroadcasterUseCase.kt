/*
 * Files a broadcast report only when the live config's report-stream setting has blocking on.
 * Otherwise it emits false and the repository is not called.
 */
package io.wondrous.sns.broadcast

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.broadcast.report.ReportBroadcastData

class ReportBroadcasterUseCase(
    configRepository: ConfigRepository,
    private val videoRepository: VideoRepository
) {

    /**
     * Each subscriber reads the live config again on the io scheduler.
     */
    private val blockEnabled: Observable<Boolean> = configRepository.liveConfig
        .map { it.getReportStreamConfig().blockEnabled }
        .subscribeOn(Schedulers.io())

    fun reportBroadcaster(reportData: ReportBroadcastData): Observable<Boolean> {
        return blockEnabled
            .flatMapSingle {
                if (it == true) {
                    videoRepository.reportBroadcast(
                        reportData, false
                    )
                } else {
                    Single.just(false)
                }
            }
    }
}

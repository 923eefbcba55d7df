package io.wondrous.sns.videocalling

import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import lt.a1_2
import lt.s0_2
import zq.o_2

class AnswerCallsViewModel(videoCallRepository: VideoCallRepository) : ViewModel() {

    /**
     * Built once when the view model is created. It wraps the repository's call notification
     * stream as LiveData, and the view model itself is handed to the last stage.
     */
    val calls =
        LiveDataUtils.toLiveData(
            RxJavaPlugins.onAssembly(
                a1_2(
                    RxJavaPlugins.onAssembly(
                        s0_2(
                            videoCallRepository.observeCallNotifications()
                                .F(VideoCallCallMessage::class.java)
                                .S(zt.a_2.b())
                                .E(bt.a_2.a()),
                            o_2(28)
                        )
                    ),
                    dr.d_2(this, 26)
                )
            )
        )
}

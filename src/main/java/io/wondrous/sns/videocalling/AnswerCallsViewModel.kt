package io.wondrous.sns.videocalling

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.videocall.VideoCallCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallState

class AnswerCallsViewModel(videoCallRepository: VideoCallRepository) : ViewModel() {

    /**
     * Built once when the view model is created: each call that rings the user, from the
     * repository's call notifications, as an event handled once.
     */
    val calls: LiveData<LiveDataEvent<VideoCallCallMessage>> =
        LiveDataUtils.toLiveData(
            videoCallRepository.observeCallNotifications()
                .ofType(VideoCallCallMessage::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.payload.state == VideoCallState.DIALING }
                .map { LiveDataEvent(it) }
        )
}

package io.wondrous.sns.nextdate.datenight.prefs

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.google.gson.reflect.TypeToken
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.preference.GsonPreference

class DateNightLiveTabAnimationPreference(
    preference: SharedPreferences
) : GsonPreference<DateNightTabAnimationInfo>(
    preference,
    "date_night_live_tab_animation",
    defaultInfo,
    TypeToken.get(DateNightTabAnimationInfo::class.java)
) {

    private val animationSubject = PublishSubject.create<DateNightTabAnimationInfo>()

    val animationStream = animationSubject

    /**
     * Also emits the default, so animationStream observers see the reset, not the last saved info.
     */
    override fun reset() {
        super.reset()
        animationSubject.onNext(defaultInfo)
    }

    /**
     * Use this rather than saveValue alone, or animationStream misses the change.
     */
    fun updateInfo(info: DateNightTabAnimationInfo) {
        saveValue(info)
        animationSubject.onNext(info)
    }

    /**
     * Whether the live tab animation plays for the date night event of [status]: while the event
     * is active and the tab has not been clicked during it. An event with another start date
     * starts from fresh info. Follows each later update.
     */
    fun play(status: SnsDateNightEventStatus): Observable<Boolean> {
        val startDate = status.startDate ?: -1
        if (status.isActive && loadValue().startDate != startDate) {
            saveValue(DateNightTabAnimationInfo(startDate = startDate))
        }
        return animationStream.startWith(loadValue()).map { status.isActive && !it.isTabClicked }
    }

}

private val defaultInfo = DateNightTabAnimationInfo()

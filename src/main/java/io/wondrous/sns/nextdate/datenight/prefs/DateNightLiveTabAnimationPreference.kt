package io.wondrous.sns.nextdate.datenight.prefs

import android.content.SharedPreferences
import io.reactivex.subjects.PublishSubject
import com.google.gson.reflect.TypeToken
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

}

private val defaultInfo = DateNightTabAnimationInfo()

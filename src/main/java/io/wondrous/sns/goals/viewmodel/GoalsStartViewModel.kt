package io.wondrous.sns.goals.viewmodel

import androidx.lifecycle.MutableLiveData
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.config.GoalsConfig
import io.wondrous.sns.data.rx.RxTransformer
import kotlin.math.pow

/**
 * [RxViewModel] to configure Goals feature from the live config.
 */
class GoalsStartViewModel(
        private val goalsRepository: GoalsRepository,
        configRepository: ConfigRepository,
        private val rxTransformer: RxTransformer)
    : RxViewModel() {
    val configLoading = MutableLiveData<Boolean>()
    val configError = MutableLiveData<Throwable>()
    val configReady = MutableLiveData<Unit>()

    lateinit var goalsConfig: GoalsConfig
    var goalStepIndex = 0
    var goalCount = 0

    /**
     * Each of these reads goalsConfig the first time it is used and keeps that value, so none may
     * be touched before the config has arrived.
     */
    private val goalInitialValue by lazy { goalsConfig.diamondsGoalConfig.initialStepAmount }
    private val goalMaxValue by lazy { goalsConfig.diamondsGoalConfig.max }
    private val goalMultiplier by lazy { goalsConfig.diamondsGoalConfig.increaseStepMultiplier }
    private val goalSteps by lazy { goalsConfig.diamondsGoalConfig.increaseStepAmountAt }

    init {
        // firstElement applies only the first config emission, so later config changes never reach
        // goalsConfig or goalCount.
        addDisposable(configRepository.liveConfig
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .firstElement()
                .subscribe {
                    goalsConfig = it.getGoalsConfig()
                    goalCount = goalInitialValue
                })
    }

    fun getInitialGoal(): Int {
        return goalInitialValue.toInt()
    }

    fun getGoalAtStep(step: Int): Int {
        // The multiplier is truncated to Int before raising it to the power; for example, initial
        // 100, multiplier 2 and step 3 give 100 * 8 = 800.
        return if (step == 0) getInitialGoal() else getInitialGoal() * goalMultiplier.toInt().toDouble().pow(step).toInt()
    }
}

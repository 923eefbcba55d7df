package io.wondrous.sns.goals.viewmodel

import androidx.lifecycle.z
import com.meetme.utils.rxjava.addDisposable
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
    val configLoading = z<Boolean>()
    val configError = z<Throwable>()
    val configReady = z<Unit>()

    lateinit var goalsConfig: GoalsConfig
    var goalStepIndex = 0
    var goalCount = 0

    /**
     * Each of these reads goalsConfig the first time it is used and keeps that value, so none may
     * be touched before the config has arrived.
     */
    private val goalInitialValue by lazy { goalsConfig.diamondsGoalConfig.initialValue }
    private val goalMaxValue by lazy { goalsConfig.diamondsGoalConfig.maxValue }
    private val goalMultiplier by lazy { goalsConfig.diamondsGoalConfig.multiplier }
    private val goalSteps by lazy { goalsConfig.diamondsGoalConfig.steps }

    init {
        // firstElement applies only the first config emission, so later config changes never reach
        // goalsConfig or goalCount.
        disposables.addDisposable(configRepository.liveConfig
                .subscribeOn(zt.a_2.b())
                .observeOn(bt.a_2.a())
                .firstElement()
                .subscribe {
                    goalsConfig = it.goalsConfig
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

package io.wondrous.sns.goals.viewmodel

import androidx.lifecycle.MutableLiveData
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.config.GoalsConfig
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.data.model.goals.GoalType
import javax.inject.Inject
import kotlin.math.pow

/**
 * [RxViewModel] to configure Goals feature from the live config.
 */
class GoalsStartViewModel @Inject constructor(
        private val goalsRepository: GoalsRepository,
        configRepository: ConfigRepository,
        private val rxTransformer: RxTransformer)
    : RxViewModel() {
    val configLoading = MutableLiveData<Boolean>()
    val configError = MutableLiveData<Throwable>()
    val configReady = MutableLiveData<Unit>()

    lateinit var goalsConfig: GoalsConfig

    /** The amount of the goal being created, as the create dialog steps it. */
    val goalCreateAmount = MutableLiveData<Int>()

    /** The broadcast that the created goal belongs to. */
    var broadcastId: String? = null
    var goalStepIndex = 0
    var goalCount = 0

    /**
     * Each of these reads goalsConfig the first time it is used and keeps that value, so none may
     * be touched before the config has arrived.
     */
    private val goalInitialValue by lazy { goalsConfig.diamondsGoalConfig.initialStepAmount }
    val goalMaxValue = lazy { goalsConfig.diamondsGoalConfig.max }
    private val goalMultiplier by lazy { goalsConfig.diamondsGoalConfig.increaseStepMultiplier }
    private val goalSteps by lazy { goalsConfig.diamondsGoalConfig.increaseStepAmountAt }

    init {
        // firstElement applies only the first config emission, so later config changes never reach
        // goalsConfig or goalCount.
        addDisposable(configRepository.liveConfig
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .firstElement()
                .subscribe({
                    goalsConfig = it.getGoalsConfig()
                    goalCount = goalInitialValue
                    goalCreateAmount.value = goalCount
                }, { configError.value = it }))
    }

    fun getInitialGoal(): Int {
        return goalInitialValue
    }

    fun getGoalAtStep(step: Int): Int {
        // The multiplier is truncated to Int before raising it to the power; for example, initial
        // 100, multiplier 2 and step 3 give 100 * 8 = 800.
        return if (step == 0) getInitialGoal() else getInitialGoal() * goalMultiplier.toDouble().pow(step).toInt()
    }

    // Its JVM name differs from the private goalInitialValue's getter.
    @JvmName("goalCreateInitialValue")
    fun getGoalInitialValue(): Int = goalInitialValue

    /** Steps the new goal's amount by [delta], kept between the initial value and the maximum. */
    fun changeGoalCreateAmmount(delta: Int) {
        if (!::goalsConfig.isInitialized) return
        goalCount = (goalCount + delta).coerceIn(goalInitialValue, goalMaxValue.value)
        goalCreateAmount.value = goalCount
    }

    /** Creates the broadcast's diamonds goal with this [question] and the chosen amount. */
    fun setGoalQuestion(question: String) {
        configLoading.value = true
        addDisposable(goalsRepository.createGoal(goalCount, checkNotNull(broadcastId), question, GoalType.DIAMONDS.type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally { configLoading.value = false }
                .subscribe({ configReady.value = Unit }, { configError.value = it }))
    }
}

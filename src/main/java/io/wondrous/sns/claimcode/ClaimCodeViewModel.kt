package io.wondrous.sns.claimcode

import androidx.lifecycle.ViewModel
import au.a_2
import au.b_2
import com.meetme.broadcast.service.MinLengthFilter
import com.meetme.broadcast.service.SharedFeedViewModel
import com.meetme.broadcast.service.ToFalseMapper
import com.meetme.utils.rxjava.NegateMapper
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.selvetor.safety.MinCodeLengthMapper
import io.reactivex.Observable
import io.wondrous.sns.announcements.show.ProfilePicOptionMapper
import io.wondrous.sns.challenges.onboarding.SubmitCodeCombiner
import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.data.rx.RxTransformer
import rxmappers.ErrorCallback
import unnamed.CollectionCapacity

class ClaimCodeViewModel(
    claimCodeRepository: ClaimCodeRepository,
    rxTransformer: RxTransformer,
    economy: SnsHostEconomy
) : ViewModel() {

    val onCodeSubmitSubject: b_2<Unit> = CollectionCapacity.createSubject("create<Unit>()")
    val onCodeTextChangedSubject: a_2<String> = androidx.compose.animation.a_2.c("create<String>()")

    /**
     * Each submit is paired with the latest typed code that passed MinLengthFilter(4), so a submit
     * before any such text emits nothing. switchMap drops a pending request when the code is
     * submitted again. replay(1).refCount() lets claimCode, claimCodeError and isSubmitting share
     * one request.
     */
    private val codeResults = onCodeSubmitSubject
        .withLatestFrom(onCodeTextChangedSubject.filter(MinLengthFilter(4)), SubmitCodeCombiner(1))
        .switchMap(SubmitCodeFunction(claimCodeRepository, rxTransformer, economy))
        .replay(1)
        .refCount()

    /**
     * Emits once on each submit tap and once on each result. Whichever came last sets the loading
     * state.
     */
    private val isSubmitting: Observable<Boolean> = onCodeSubmitSubject.map(SharedFeedViewModel(11))
        .mergeWith(codeResults.map(ToFalseMapper(12)))

    val claimCode: Observable<ClaimCodeInfo> = codeResults.successData()
    val claimCodeError: Observable<Throwable> = codeResults.errorsOf()
    val isCodeLengthValid: Observable<Boolean> = onCodeTextChangedSubject.map(MinCodeLengthMapper(10))
    val isNotLoading: Observable<Boolean> = isSubmitting.map(NegateMapper(13))
    val isLoading: Observable<Boolean> = isSubmitting
    /**
     * Typing and a failed claim both update this flag. The latest of the two wins.
     */
    val showCodeError: Observable<Boolean> = onCodeTextChangedSubject.map(ErrorCallback(9))
        .mergeWith(claimCodeError.map(ProfilePicOptionMapper(6)))

    companion object
}

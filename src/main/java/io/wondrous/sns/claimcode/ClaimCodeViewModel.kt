/*
 * Turns claim-code input into one repository request per submit and exposes its outcome as UI
 * streams. The view pushes text changes into onCodeTextChangedSubject and submit taps into
 * onCodeSubmitSubject. codeResults pairs each tap with the latest valid code, fetches the claim
 * info, updates the host economy's balances on success and wraps success or failure as a result.
 * The success, error and loading streams all derive from that one shared result stream, so text of
 * valid length must have been typed before a submit has any effect.
 */
package io.wondrous.sns.claimcode

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.data.rx.RxTransformer
import javax.inject.Inject

class ClaimCodeViewModel @Inject constructor(
    claimCodeRepository: ClaimCodeRepository,
    rxTransformer: RxTransformer,
    economy: SnsHostEconomy
) : ViewModel() {

    /**
     * A PublishSubject, so taps sent before anything subscribes are not seen.
     */
    val onCodeSubmitSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * A BehaviorSubject keeps the last typed text, so withLatestFrom and late subscribers see it.
     */
    val onCodeTextChangedSubject: BehaviorSubject<String> = BehaviorSubject.create<String>()

    /**
     * Each submit is paired with the latest typed code of MIN_CODE_LENGTH or more, so a submit
     * before any such text emits nothing. switchMap drops a pending request when the code is
     * submitted again. replay(1).refCount() lets claimCode, claimCodeError and isSubmitting share
     * one request.
     */
    private val codeResults = onCodeSubmitSubject
        .withLatestFrom(onCodeTextChangedSubject.filter { it.length >= MIN_CODE_LENGTH }, BiFunction<Unit, String, String> { _, code -> code })
        .switchMap { code ->
            claimCodeRepository.getClaimCodeInfo(code)
                .doOnNext { economy.updateBalances(it.balances) }
                .toResult()
                .compose(rxTransformer.composeSchedulers())
        }
        .replay(1)
        .refCount()

    /**
     * True on each submit tap and false once that request's result arrives, whether success or
     * error.
     */
    private val isSubmitting: Observable<Boolean> = onCodeSubmitSubject.map { true }
        .mergeWith(codeResults.map { false })

    val claimCode: Observable<ClaimCodeInfo> = codeResults.successData()
    val claimCodeError: Observable<Throwable> = codeResults.errorsOf()
    val isCodeLengthValid: Observable<Boolean> = onCodeTextChangedSubject.map { it.length >= MIN_CODE_LENGTH }
    val isNotLoading: Observable<Boolean> = isSubmitting.map { !it }
    val isLoading: Observable<Boolean> = isSubmitting
    /**
     * Hides the error on every text change and shows it on each failed request, so typing after a
     * failure sets it back to false.
     */
    val showCodeError: Observable<Boolean> = onCodeTextChangedSubject.map { false }
        .mergeWith(claimCodeError.map { true })

    companion object {
        // Text shorter than 4 characters fails isCodeLengthValid and is never sent on submit.
        private const val MIN_CODE_LENGTH = 4
    }
}

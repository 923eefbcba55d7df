@file:JvmName("LoadingTransformerKt")

package sns.profile.edit.page.util

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.wondrous.sns.data.rx.Result

/**
 * Composes this stream with a [LoadingTransformer] that reports its loading state to [subject].
 */
fun <T: Result<Unit>> Observable<T>.withLoading(subject: PublishSubject<Boolean>): Observable<T> = this.compose(LoadingTransformer(subject))

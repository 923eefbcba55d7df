package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.IOException
import retrofit2.HttpException

open class TmgErrorConverter(
        val gson: Gson
) {

    @Throws(IOException::class)
    fun convertThrowable(e: Throwable): Throwable =
            if (e is HttpException) {
                // Reading the error body consumes it and can throw IOException. If no mapping
                // matches, the HttpException itself is returned.
                mapException(e.code(), e.response()?.errorBody()?.string()) ?: e
            } else {
                // Failures that are not HTTP errors pass through untouched.
                e
            }

    /**
     * Perform actual message mapping. This method is supposed
     * to be implemented by children to extend base functionality
     * of error handling
     *
     * @return actual exception if mapping was successful. Return null to indicate
     * "ok, I don't have a match for you, fallback to basic logic"
     */
    open fun mapException(code: Int, bodyAsString: String?): Exception? = null

    /**
     * The mapping as an Rx function, for onErrorResumeNext chains.
     */
    fun createErrorAdapter() = Function<Throwable, Throwable> { convertThrowable(it) }

    /**
     * For Single.onErrorResumeNext: fails with the mapped exception.
     */
    fun <T> resumeSingle() = Function<Throwable, Single<T>> { Single.error(convertThrowable(it)) }

    fun resumeCompletable() = Function<Throwable, Completable> { Completable.error(convertThrowable(it)) }
}

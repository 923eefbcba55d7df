package io.wondrous.sns.api.tmg.internal

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

internal class TimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Retrofit tags the requests it builds with an Invocation. Requests without one, or whose
        // method lacks Timeout, resolve to null here.
        val annotation = request.tag(Invocation::class.java)?.method()?.getAnnotation(Timeout::class.java)

        // One duration and unit from the annotation replace the connect, read and write timeouts
        // alike.
        val response = if (annotation != null) {
            // If the annotation is available for the request methods, use it to change the timeouts
            val newChain = chain
                .withConnectTimeout(annotation.duration, annotation.timeUnit)
                .withReadTimeout(annotation.duration, annotation.timeUnit)
                .withWriteTimeout(annotation.duration, annotation.timeUnit)

            newChain.proceed(request)
        } else null

        // Proceeding never returns null, so this fallback runs only when no annotation was found,
        // and the client's default timeouts are used.
        return response ?: chain.proceed(request)
    }
}

// Stand-in for the bug-reporting SDK's OkHttp network logger (its okhttp-interceptor artifact is
// not served): a plain interceptor that passes every request on unchanged and records nothing.
package com.instabug.library.okhttplogger

import okhttp3.Interceptor
import okhttp3.Response

class InstabugOkhttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

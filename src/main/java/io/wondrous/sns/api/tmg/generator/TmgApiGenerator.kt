/*
 * Declares an internal, library-group-restricted class built from a Gson instance and a Retrofit
 * instance.
 */
package io.wondrous.sns.api.tmg.generator

import androidx.annotation.RestrictTo
import com.google.gson.Gson
import retrofit2.Retrofit
import sns.experimental.SnsInternal

@SnsInternal
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class TmgApiGenerator(gson: Gson, retrofit: Retrofit)

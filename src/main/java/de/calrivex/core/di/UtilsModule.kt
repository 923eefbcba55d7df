/*
 * Binds utility interfaces to Koin singletons built from the Android application context, so
 * androidContext() must be set when Koin starts.
 */
package de.calrivex.core.di

import de.calrivex.core.utils.base64encoding.Base64Encoder
import de.calrivex.core.utils.base64encoding.Base64EncoderImpl
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.core.utils.date.DateUtilsImpl
import de.calrivex.core.utils.intent.IntentWrapper
import de.calrivex.core.utils.intent.IntentWrapperImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val utilsModule = module {
    // Each implementation gets only the context part it uses: resources, the context itself, or
    // the content resolver.
    single<DateUtils> { DateUtilsImpl(androidContext().resources) }
    single<IntentWrapper> { IntentWrapperImpl(androidContext()) }
    single<Base64Encoder> { Base64EncoderImpl(androidContext().contentResolver) }
}

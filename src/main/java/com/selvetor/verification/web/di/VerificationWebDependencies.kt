/*
 * Wires the web verification screen by hand: one lazily built repository is shared by every
 * fragment this instance injects, while inject gives each fragment a new view model made from that
 * repository, apiKey and the context stored in the fragment's arguments.
 */
package com.selvetor.verification.web.di

import com.google.gson.Gson
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.web.VerificationWebContext
import com.selvetor.verification.web.repository.WebVerificationRepository
import com.selvetor.verification.web.ui.VerificationWebFragment
import com.selvetor.verification.web.viewmodel.VerificationWebViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsTheme

/**
 * The web verification's graph: its page talks to the gateway at [apiKey] (the REST gateway's
 * URL) with the verification token that [WebVerificationRepository] gets there.
 */
class VerificationWebDependencies(
    val apiKey: String,
    val appInfo: VerificationAppInfo,
    private val oAuthInterceptor: OAuthInterceptor,
    private val configRepository: ConfigRepository,
    private val verificationApi: TmgVerificationApi
) : VerificationWebComponent {

    /**
     * Built on first access, so on the first inject, and then reused for the life of this object.
     */
    val repository by lazy { WebVerificationRepository(configRepository, oAuthInterceptor, verificationApi) }

    override fun activityScopeComponent() = object : VerificationWebActivityComponent() {}

    override fun fragmentScopeComponent() = object : VerificationWebFragmentComponent() {}

    override fun snsTheme(): SnsTheme = SnsAttributeTheme(R.attr.snsLibraryTheme)

    override fun inject(fragment: VerificationWebFragment) {
        // The fragment must carry arguments holding a VerificationWebContext under this key:
        // requireArguments throws without arguments, and the cast throws if the value is null or
        // of another type.
        val context = fragment.requireArguments().getSerializable("verification_web_context") as VerificationWebContext
        fragment.viewModel = VerificationWebViewModel(repository, apiKey, context, Gson())
    }
}

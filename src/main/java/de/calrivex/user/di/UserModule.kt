/*
 * Koin module that registers the user feature's objects as singletons, so each is built once on
 * first request and then shared. Data flows from HttpClient and ConfigurationProvider into
 * MiraApi, then into UserSource alongside MiraWrapper, VPaasProfileManager and DateUtils. Most use
 * cases then read through that one UserSource. Other loaded modules must supply HttpClient,
 * ConfigurationProvider, MiraWrapper, VPaasProfileManager, DateUtils and CalriVexDatabase.
 */
package de.calrivex.user.di

import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.database.CalriVexDatabase
import de.calrivex.user.client.api.MiraApi
import de.calrivex.user.client.api.MiraApiImpl
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import de.calrivex.user.domain.usecase.QueryUserCreditBalance
import de.calrivex.user.domain.usecase.QueryUserDiamondBalance
import de.calrivex.user.domain.usecase.QueryUserId
import de.calrivex.user.domain.usecase.RefreshUserCreditBalance
import de.calrivex.user.domain.usecase.SaveUserData
import de.calrivex.user.local.dao.UserDao
import de.calrivex.user.source.UserAuthTokenSource
import de.calrivex.user.source.UserAuthTokenSourceImpl
import de.calrivex.user.source.UserSource
import de.calrivex.user.source.UserSourceImpl
import de.calrivex.vpaas.data.VPaasProfileManager
import io.ktor.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves each get() only when that instance is first requested, so the order of
 * declarations here does not matter.
 */
public val userModule: Module = module {
  single<MiraApi> {
    MiraApiImpl(get<HttpClient>(), get<ConfigurationProvider>())
  }
  single<UserSource> {
    // Registered under the UserSource interface, so every get<UserSource>() below receives this
    // same shared instance.
    UserSourceImpl(get<MiraWrapper>(), get<MiraApi>(), get<VPaasProfileManager>(), get<DateUtils>())
  }
  single<QueryUser> {
    QueryUser(get<UserSource>())
  }
  single<QueryUserId> {
    QueryUserId(get<MiraWrapper>())
  }
  single<UserAuthTokenSource> {
    UserAuthTokenSourceImpl(get<MiraWrapper>())
  }
  single<QueryUserAuthToken> {
    QueryUserAuthToken(get<UserAuthTokenSource>())
  }
  single<SaveUserData> {
    // Depends on the QueryUserAuthToken singleton rather than reading the token source directly.
    SaveUserData(get<UserSource>(), get<QueryUserAuthToken>())
  }
  single<QueryUserCreditBalance> {
    QueryUserCreditBalance(get<UserSource>())
  }
  single<QueryUserDiamondBalance> {
    QueryUserDiamondBalance(get<UserSource>())
  }
  single<RefreshUserCreditBalance> {
    RefreshUserCreditBalance(get<UserSource>())
  }
  single<QueryIsUserUnderaged> {
    QueryIsUserUnderaged(get<QueryUser>(), get<DateUtils>())
  }
  single<UserDao> {
    // The DAO comes from the shared database instance instead of being constructed here.
    get<CalriVexDatabase>().getUserDao()
  }
}

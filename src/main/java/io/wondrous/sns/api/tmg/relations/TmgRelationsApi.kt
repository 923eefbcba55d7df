package io.wondrous.sns.api.tmg.relations

import io.wondrous.sns.api.tmg.relations.internal.RelationsApi
import javax.inject.Provider

/**
 * Takes a Provider of RelationsApi rather than the service instance itself.
 */
class TmgRelationsApi(val mApiProvider: Provider<RelationsApi>) {
}

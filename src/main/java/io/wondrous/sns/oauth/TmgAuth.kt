package io.wondrous.sns.oauth

/**
 * Marks a Retrofit method with the authorization it needs; OAuthInterceptor sends a method marked
 * AuthType.None without a token.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TmgAuth(val authType: AuthType)

enum class AuthType {
    None,
    OAuth
}

/*
 * Throwable whose message joins an OAuthErrorResponse's error and error_description fields.
 */
package io.wondrous.sns.oauth

class OAuthError(response: OAuthErrorResponse) :
    Error("OAuth exchange failed: ${response.error}, ${response.error_description}")

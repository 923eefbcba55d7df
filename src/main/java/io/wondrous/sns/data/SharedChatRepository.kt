/*
 * Declares no members, so a class implements it without writing any code.
 */
package io.wondrous.sns.data

interface SharedChatRepository {

}

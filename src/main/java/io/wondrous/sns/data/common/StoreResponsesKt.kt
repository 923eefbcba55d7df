/*
 * Declares an empty public class with no members or behaviour.
 */
package io.wondrous.sns.data.common

class StoreResponsesKt

/*
 * A singleton object with no members and no state.
 */
package com.selvetor.verification.web.di

object WebFragmentModule

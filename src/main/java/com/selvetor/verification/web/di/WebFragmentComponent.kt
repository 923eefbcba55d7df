/*
 * An interface with no members, so implementers need supply nothing.
 */
package com.selvetor.verification.web.di

interface WebFragmentComponent

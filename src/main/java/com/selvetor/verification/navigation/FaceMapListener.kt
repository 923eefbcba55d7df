/*
 * Declares an empty interface that gives implementers no methods to supply.
 */
package com.selvetor.verification.navigation

interface FaceMapListener

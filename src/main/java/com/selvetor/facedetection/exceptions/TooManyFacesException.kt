/*
 * Exception with a non-null message, thrown type distinct from the not-enough case.
 */
package com.selvetor.facedetection.exceptions

class TooManyFacesException(override val message: String) : Exception(message) {

}

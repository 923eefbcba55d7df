/*
 * Exception with a non-null message, thrown type distinct from the too-many case.
 */
package com.selvetor.facedetection.exceptions

class NotEnoughFacesException(override val message: String) : Exception(message) {

}

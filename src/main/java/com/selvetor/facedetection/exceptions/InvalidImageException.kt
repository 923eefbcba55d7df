/*
 * Exception for an invalid image, requiring a non-null message string at construction.
 */
package com.selvetor.facedetection.exceptions

class InvalidImageException(override val message: String) : Exception(message) {

}

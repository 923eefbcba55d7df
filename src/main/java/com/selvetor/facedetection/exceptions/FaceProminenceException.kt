/*
 * Exception whose message is required and non-null, overriding Throwable's nullable message.
 */
package com.selvetor.facedetection.exceptions

class FaceProminenceException(override val message: String) : Exception(message) {

}

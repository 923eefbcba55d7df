/*
 * Declares an abstract base class that has no members of its own.
 */
package com.selvetor.facedetection

abstract class FaceProcessor {
}

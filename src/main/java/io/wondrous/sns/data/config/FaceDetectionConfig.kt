/*
 * An empty marker interface for face detection config that declares no members.
 */
package io.wondrous.sns.data.config

interface FaceDetectionConfig

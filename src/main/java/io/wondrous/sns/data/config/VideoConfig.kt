package io.wondrous.sns.data.config

/**
 * getSources and getTags are non-null; an empty list stands for none.
 */
interface VideoConfig {

    fun isAutoPlay(): Boolean

    fun isMuted(): Boolean

    fun getSources(): List<String>

    fun getMaxDuration(): Int

    fun getTitle(): String

    fun getDescription(): String

    fun isLooping(): Boolean

    fun getTags(): List<String>
}

/*
 * Downloads unlockable files into rootDir/unlockables under the MD5 hex of their URL, and finds
 * already-downloaded ones by the same name.
 */
package io.wondrous.sns.economy

import com.meetme.util.okhttp.FileLoader
import io.reactivex.Single
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

class UnlockablesDownloadManager(fileLoader: FileLoader, rootDir: File) {

    private val fileLoader = fileLoader
    private val rootPath = rootDir.resolve("unlockables").toString()
    /**
     * One digest instance serves every name, since digest() resets it after each call.
     */
    private val md5Digest = MessageDigest.getInstance("MD5")

    fun downloadFile(url: String): Single<File> {
        return fileLoader.download(url, rootPath, fileName(url))
    }

    /** The file [url] was downloaded to, or null while it isn't on disk. */
    fun localFile(url: String): File? = File(rootPath, fileName(url)).takeIf { it.isFile && it.length() > 0 }

    /**
     * Padding to 32 hex digits matches UnlockablesDiskCacheCleaner's naming, so both compute the
     * same file name for a given URL.
     */
    private fun fileName(url: String) = BigInteger(1, md5Digest.digest(url.toByteArray()))
        .toString(16)
        .padStart(32, '0')
}

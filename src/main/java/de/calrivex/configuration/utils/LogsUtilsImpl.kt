/*
 * Dumps the logcat buffer and keeps the lines that mention this process id. It writes them to a
 * file in app-specific external storage, then clears logcat. Finally it hands the file to another
 * app through a send intent.
 */
package de.calrivex.configuration.utils

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class LogsUtilsImpl : LogsUtils {

    @Throws(IOException::class)
    override fun shareLogs(context: Context) {
        // FileOutputStream opens without append, so each call overwrites the previous log file.
        val logFile = File(context.getExternalFilesDir(null), "appLog.log")
        val fos = FileOutputStream(logFile)
        val pid = android.os.Process.myPid()
        val process: Process = Runtime.getRuntime().exec("logcat -d -v threadtime *:*")
        val bufferReader = BufferedReader(InputStreamReader(process.inputStream))
        var line: String?
        val allLines = StringBuilder()
        // Keep only the log lines that mention this app's process id
        while (bufferReader.readLine().also { line = it } != null) {
            // This is a substring test over the whole line, not a comparison of the pid column
            // alone.
            if (line!!.contains(pid.toString())) {
                allLines.append(line).append("\n")
            }
        }
        bufferReader.close()
        process.destroy()
        val out = OutputStreamWriter(fos)
        out.write(allLines.toString())
        out.close()
        fos.close()
        // Clears the device log buffer after saving, so a later call collects only newer lines.
        Runtime.getRuntime().exec("logcat -c")

        // FileProvider throws IllegalArgumentException if this path is not configured for the
        // given authority.
        val contentUri =
            FileProvider.getUriForFile(context, "de.renmezo.calrivex.fileprovider", logFile)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)
        // Without this grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "text/plain"

        context.startActivity(intent)
    }
}

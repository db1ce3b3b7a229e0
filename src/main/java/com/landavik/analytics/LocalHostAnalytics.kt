/*
 * Sends each analytics event as a JSON POST to the /track path on port 8080 of a local host. track
 * starts one AsyncTask per event. The task serializes a LocalAnalyticsEvent with Gson on a
 * background thread, writes it as the request body and, on HTTP 200, reads the response text and
 * prints it. Any exception is logged to Timber and swallowed, so callers never see a failure.
 */
package com.landavik.analytics

import android.os.AsyncTask
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import timber.log.Timber
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

class LocalHostAnalytics : AnalyticsClient {

    override fun track(key: String, data: Map<String, Any?>) {
        // Returns at once. A new task is created on every call because an AsyncTask instance can
        // be executed only once.
        TrackToLocalhost().execute(LocalAnalyticsEvent(key, data))
    }


    private class TrackToLocalhost : AsyncTask<LocalAnalyticsEvent, String, String>() {

        /**
         * Only the first event is sent, and the returned result stays an empty string.
         */
        override fun doInBackground(vararg params: LocalAnalyticsEvent): String {

            val jsonBody = Gson().toJson(params[0])

            var result = ""
            var connection: HttpURLConnection? = null

            try {
                // The host is the setting landavik.analytics.host; by default 10.0.2.2, the host
                // machine as seen from the emulator
                val url = URL("http://${System.getProperty("landavik.analytics.host", "10.0.2.2")}:8080/track")
                // Firebase Performance wraps the connection so that the request is recorded as a
                // network trace.
                connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Content-Length is the UTF-8 byte count, not the character count; for example,
                // the one character é counts as 2 bytes.
                connection.setRequestProperty("Content-Length", "" + jsonBody.toByteArray(StandardCharsets.UTF_8).size)
                val bufferedOutputStream = BufferedOutputStream(connection.outputStream)
                val outputStreamWriter = BufferedWriter(OutputStreamWriter(bufferedOutputStream, StandardCharsets.UTF_8))
                // Closing the writer through use flushes the body. The body must be fully written
                // before responseCode is read, because reading the code sends the request.
                outputStreamWriter.use {
                    it.write(jsonBody)
                }
                bufferedOutputStream.close()

                // Only the body of a 200 response is read; any other status is ignored without a
                // log entry.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {

                    val inputStream = connection.inputStream

                    //Process response
                    val response = readFromStream(inputStream)
                    println(response)
                }

                connection.connect()


            } catch (e: Exception) {
                // Network and serialization errors end here, so an unreachable local server only
                // produces a log line.
                Timber.e(e,"Localhost Analytics logger ")
            } finally {
                // The connection is released on both success and failure, and the safe call covers
                // a failure before it was opened.
                connection?.disconnect()
            }

            return result
        }

        companion object {
            /**
             * Joins the lines without their line breaks, so "a\nb" becomes "ab". A null stream
             * gives an empty string.
             */
            fun readFromStream(inputStream: InputStream?): String {
                val output = StringBuilder()
                if (inputStream != null) {
                    val inputStreamReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
                    val reader = BufferedReader(inputStreamReader)
                    var line = reader.readLine()
                    while (line != null) {
                        output.append(line)
                        line = reader.readLine()
                    }
                }
                return output.toString()
            }
        }
    }

    /**
     * Only the "value" entry of data is sent, as text. Other entries are dropped, and a missing
     * value becomes "". Brand is always "landavik".
     */
    private class LocalAnalyticsEvent(event: String, data: Map<String, Any?>?) {

        /**
         * The JSON body always has exactly these three fields, for example
         * {"event":"login","brand":"landavik","value":""}.
         */
        @SerializedName("event")
        val event: String = event

        @SerializedName("brand")
        val brand: String = "landavik"

        @SerializedName("value")
        val value: String = data?.get("value")?.toString().orEmpty()
    }
}

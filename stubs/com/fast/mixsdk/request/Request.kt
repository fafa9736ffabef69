/*
 * Stand-in for the mix-SDK host framework's request helper (com.fast.mixsdk.request). Only the
 * members the channel calls. Each call runs on its own background thread and answers there.
 */
package com.fast.mixsdk.request

import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * GET url + the URL-encoded params (headers optional). The answer is JSON
 * {"code": 1, "msg": "...", "data": {...} or "..."}: code 1 gives onSuccess with data, else onError.
 */
fun request(url: String, headers: Map<String, String>?, params: Map<String, String>, callback: Callback) {
    Thread {
        try {
            val query = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            val conn = URL(url + query).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + conn.responseCode)
                return@Thread
            }
            val body = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            if (body.optInt("code") != 1) {
                callback.onError(body.optString("msg"))
                return@Thread
            }
            val data = body.opt("data")
            if (data is JSONObject) callback.onSuccess(data) else callback.onSuccess(data?.toString() ?: "")
        } catch (e: Exception) {
            callback.onError(e.toString())
        }
    }.start()
}

/** Downloads url into dir/fileName and gives the file. */
fun downloadFile(url: String, dir: String, fileName: String, callback: DownloadCallback) {
    Thread {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + conn.responseCode)
                return@Thread
            }
            val file = File(dir, fileName)
            file.parentFile?.mkdirs()
            conn.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            callback.onSuccess(file)
        } catch (e: Exception) {
            callback.onError(e.toString())
        }
    }.start()
}

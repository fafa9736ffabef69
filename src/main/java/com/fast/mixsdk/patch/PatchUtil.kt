/*
 * Asks a server whether the SDK patch for a given version should be replaced or rolled back, and
 * finds the current patch dex file on external storage. downLoadPatch hashes the file found by
 * getCurrPatchFile and sends that hash, the SDK version and the Android API level to the server. A
 * type 1 reply downloads a new file into the external cache directory and hands the reply to
 * DownloadPatchCallback. A type 2 reply deletes the named file from the patch directory. Both
 * lookup functions use the same file name filter.
 */
package com.fast.mixsdk.patch

import android.content.Context
import android.os.Build
import android.util.Log
import com.fast.mixsdk.request.Callback
import com.fast.mixsdk.request.downloadFile
import com.fast.mixsdk.request.request
import com.fast.mixsdk.utils.crypto.MD5Util
import com.lanritra.basicprj.common.ApiUrls
import java.io.File
import org.json.JSONObject

private const val TAG = "PatchUtil"
/**
 * A patch file is found only if its name starts with PATCH_PREFIX, ends with DEX_SUFFIX and
 * contains the SDK version; SOURCE_DIR is the external files subdirectory that holds it.
 */
private const val DEX_SUFFIX = ".dex"
private const val SOURCE_DIR = "patch"
private const val PATCH_PREFIX = "patch"
private const val OPTIMIZE_DIR = "odex"

/**
 * Needs external storage: both directories are unwrapped with !!, so a null directory throws
 * before any request is made.
 */
fun downLoadPatch(context: Context, mySdkVersion: String) {
    val patchFilePath = context.applicationContext
            .externalCacheDir!!.absolutePath
    val patchDirPath = context.applicationContext.getExternalFilesDir(SOURCE_DIR)!!.absolutePath
    val currPatchFile = getCurrPatchFile(context, mySdkVersion)
    // With no matching patch the literal "nofile" is sent in place of a hash.
    val patchMd5 =
            if (currPatchFile != null) {
                MD5Util.MD5(currPatchFile.readBytes())
            } else {
                "nofile"
            }
    val params = HashMap<String, String>()
    params.put("my_sdk_version", mySdkVersion)
    params.put("android_sdk_version", Build.VERSION.SDK_INT.toString())
    params.put("patch_md5", patchMd5)
    request(ApiUrls.url("http://192.168.2.23:8555/sdk/downloadPatch?"), null, params,
            object : Callback {
                override fun onSuccess(data: JSONObject) {
                    try {
                        // A missing or non-integer "type" throws and is caught by the outer
                        // handler; any type other than 1 or 2 does nothing.
                        val type = data.getInt("type")
                        // 1: a new patch is available, 2: roll back and delete the named patch
                        when (type) {
                            1 -> {
                                try {
                                    val fileUrl = data.getString("fileUrl")
                                    // Only the last path segment of filename is kept, e.g.
                                    // "a/b/patch_1.0.dex" becomes "patch_1.0.dex".
                                    val fileName = File(data.getString("filename")).name
                                    // The download goes to the external cache directory, not the
                                    // patch directory that getCurrPatchFile searches.
                                    downloadFile(fileUrl, patchFilePath, fileName, DownloadPatchCallback(data, context))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            2 -> {
                                try {
                                    val unUsedFile = File(data.getString("filename")).name
                                    // If the file does not exist, delete returns false without
                                    // throwing, and the rollback is still logged.
                                    val file = File(patchDirPath + File.separator + unUsedFile)
                                    file.delete()
                                    Log.i(TAG, "版本回滚,删除更新包")
                                } catch (e: Exception) {
                                    Log.i(TAG, "文件名获取有误，版本回滚失败")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(data: String) {
                }

                override fun onError(errorMsg: String) {
                    Log.e(TAG, "errorMsg:" + errorMsg)
                }
            })

}

/**
 * Returns the first match in listFiles order, or null if the directory or a match is absent. The
 * version may appear anywhere in the name, e.g. "1.2" also matches "patch_11.2.dex".
 */
fun getCurrPatchFile(context: Context, mySDKVersion: String): File? {
    val patchDirFile = getPatchDir(context)!!
    if (!patchDirFile.exists()) {
        Log.i(TAG, "补丁目录不存在")
        return null
    }
    val listFiles = patchDirFile.listFiles()!!.filter {
        it.name.startsWith(PATCH_PREFIX) && it.name.contains(mySDKVersion) && it.name.endsWith(DEX_SUFFIX)
    }
    if (listFiles.isNotEmpty()) {
        return listFiles[0]
    } else {
        return null
    }
}

/**
 * Same lookup as getCurrPatchFile, but returns the absolute path, or an empty string when nothing
 * is found.
 */
fun getCurrPatchFilePatch(context: Context, mySDKVersion: String):String {
    val patchDirFile = getPatchDir(context)!!
    if (!patchDirFile.exists()) {
        Log.i(TAG, "补丁目录不存在")
        return ""
    }
    val stringBuilder = StringBuilder()
    val listFiles = patchDirFile.listFiles()!!.filter {
        it.name.startsWith(PATCH_PREFIX) && it.name.contains(mySDKVersion) && it.name.endsWith(DEX_SUFFIX)
    }
    if (listFiles.isNotEmpty()) {
        stringBuilder.append(listFiles[0].absolutePath)
    }
    return stringBuilder.toString()
}

/**
 * getDir creates this private directory if it does not exist yet.
 */
fun getOptimizeDir(context: Context) = context.getDir(OPTIMIZE_DIR, Context.MODE_PRIVATE)

/**
 * Can return null when external storage is unavailable; callers unwrap it with !!.
 */
fun getPatchDir(context: Context) = context.getExternalFilesDir(SOURCE_DIR)

/*
 * Produces a device id and caches it in a text file in the app's files directory. getDeviceId
 * reuses the cached text when it has exactly 32 characters. Otherwise it MD5-hashes the serial
 * from getSerialNumber joined with the Android ID, uppercases the hex and writes it back. It falls
 * back to a random UUID when both inputs are empty or the outer block throws.
 */
package app.music

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object DeviceIdProvider {

    /**
     * 獲取手機的Serial
     * @return Serial
     */

    fun getSerialNumber(): String {
        return try {
            val clz = Class.forName("android.os.SystemProperties")
            // Reads the system property through reflection because SystemProperties is not public
            // API; any failure, including a missing class or a failed cast, gives an empty string.
            val result = clz.getMethod("get", String::class.java).invoke(clz, "ro.serialno") as String
            result
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 獲取DeviceId
     * @param context [Context]
     * @return DeviceId
     */
    fun getDeviceId(context: Context): String {
        // 客戶ID存放地址
        val deviceIdPath = context.filesDir.path + "/_devid.txt"
        // 試圖讀取用戶id
        var devidStr = FileTextUtils.readFileText(deviceIdPath).trim().replace(FileTextUtils.LINE_SEPARATOR, "")
        // 避免用戶id已經存在，但字串是無意義的
        return if (TextUtils.isEmpty(devidStr) || devidStr.length != 32) {
            var MD5: String
            try {
                val serialNumber = getSerialNumber()
                val androidId: String = try {
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                } catch (e: Exception) {
                    ""
                }
                // MD5 is deterministic, so the same serial and Android ID give the same id again
                // after the file is deleted.
                var input = "$serialNumber$androidId"
                // 如果serialNumber和androidId都是空的，生成一個隨機的字串
                if (TextUtils.isEmpty(input)) {
                    input = UUID.randomUUID().toString().replace("-", "")
                }
                // 開始MD5 Encrypt
                if (!TextUtils.isEmpty(input)) {
                    try {
                        val bInput = input.toByteArray()
                        val md5 = MessageDigest.getInstance("MD5")
                        md5.update(bInput, 0, bInput.size)
                        MD5 = Mp3Fingerprint.toHex(md5.digest())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MD5 = ""
                    }
                } else {
                    MD5 = ""
                }
                // An empty hash stays empty and is still written and returned; its length is not
                // 32, so the next call computes it again.
                devidStr = MD5.uppercase(Locale.getDefault())
                FileTextUtils.writeTextFile(deviceIdPath, devidStr, true)
            } catch (e: Exception) {
                val uuid = UUID.randomUUID()
                devidStr = uuid.toString().uppercase(Locale.getDefault())
                // Removing the four dashes leaves 32 hex characters, so this value passes the
                // length check on later calls.
                devidStr = devidStr.replace("-", "")
                FileTextUtils.writeTextFile(deviceIdPath, devidStr, true)
            }
            devidStr
        } else {
            devidStr
        }
    }
}

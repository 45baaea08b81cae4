/*
 * Holds the details of one downloadable package: its name, source URL, target folder, expected
 * size and MD5, plus tmpFile, type and release date, which are set after construction. The class
 * is open so that PatchInfo can extend it. The zip and bin file names are both built from name,
 * and toString prints every field.
 */
package com.dorbevan.lanrovio.download

import java.io.File

/**
 * Every constructor parameter has a default, so DownloadInfo() with no arguments gets name "rom"
 * and speaker "null".
 */
open class DownloadInfo(/* zip 包的名字*/
        var name: String = "rom",
        val speaker: String = "null",
        var downloadUrl: String = "",
        var targetFolder: File? = null,
        var size: Long = 0L,
        var md5: String = "",
        val ttsId: String = "") {
    /* 下载完成以后的tmp名字 */
    @JvmField
    var tmpFile: String = ""

    var type: String = ""
    var releaseDate: String = ""

    /**
     * For the default name "rom" this gives "rom.zip", and getBinFileName gives "rom.bin" in the
     * same way.
     */
    fun getZipFileName() = "$name.zip"
    fun getBinFileName() = "$name.bin"

    override fun toString(): String {
        return "DownloadInfo{" +
                "name='" + name + '\''.toString() +
                ", downloadUrl='" + downloadUrl + '\''.toString() +
                ", tmpFile='" + tmpFile + '\''.toString() +
                ", targetFolder=$targetFolder" +
                ", size=" + size +
                ", MD5='" + md5 + '\''.toString() +
                ", speaker='" + speaker + '\''.toString() +
                ", id='" + ttsId + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", releaseDate='" + releaseDate + '\''.toString() +
                '}'.toString()
    }
}

/*
 * Extension that tells whether a path string names an existing regular file rather than a
 * directory.
 */
package com.dorbevan.lanrovio.file

import java.io.File

/**
 * 判断path是否为存在的文件
 */
fun String.isExistingFile(): Boolean {
    val file = File(this)
    return file.exists() && file.isFile
}

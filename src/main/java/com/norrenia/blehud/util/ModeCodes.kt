package com.norrenia.blehud.util

/**
 * 将“模式类型 + 提醒方式(alert/brake)”映射为模式编码（byte），未匹配时返回 0。
 */
fun getModeCode(type: String, mode: String): Byte = when (type) {
    "城市模式" -> when (mode) {
        "brake" -> 2
        "alert" -> 1
        else -> 0
    }

    "高速模式" -> when (mode) {
        "brake" -> 4
        "alert" -> 3
        else -> 0
    }

    "舒适模式" -> when (mode) {
        "brake" -> 6
        "alert" -> 5
        else -> 0
    }

    "新手模式" -> when (mode) {
        "brake" -> 8
        "alert" -> 7
        else -> 0
    }

    "高手模式" -> when (mode) {
        "brake" -> 10
        "alert" -> 9
        else -> 0
    }

    "冰雪模式" -> when (mode) {
        "alert" -> 11
        else -> 0
    }

    else -> 0
}.toByte()

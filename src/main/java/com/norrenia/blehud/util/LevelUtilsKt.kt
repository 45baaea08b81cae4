/*
 * Converts signed even gear levels to indices 1..6 and even codes 2..14 and back, and builds
 * throttled callers.
 */
package com.norrenia.blehud.util

/**
 * 档位映射与时间节流的工具集合。
 * - 节流：[throttle] 返回带闭包状态的函数，控制调用频率。
 * - 换算：[toLevelValue]/[toLevelIndex]/[fromLevelIndex]/[clampLevel] 在档位与整型值之间转换。
 */
fun throttle(interval: Long): ((() -> Unit) -> Unit) {
    var last = 0L
    return { action ->
        val now = System.currentTimeMillis()
        // Because last moves only when action runs, skipped calls don't extend the wait, and a
        // call exactly interval ms later is skipped.
        if (now - last > interval) {
            action()
            last = now
        }
    }
}

// 将档位映射为 2..14 的偶数
fun Int.toLevelValue() = (toLevelIndex() * 2 + 2)

// 将档位转换为连续索引(1..6)，未匹配时为 0
fun Int.toLevelIndex() = when (this) {
    -6 -> 1
    -4 -> 2
    -2 -> 3
    // For example, level 0 gives index 4, which toLevelValue turns into 4*2+2 = 10.
    0 -> 4
    2 -> 5
    4 -> 6
    else -> 0
}

// 将连续索引(0..6)映射为档位
fun Int.fromLevelIndex() = when (this) {
    1 -> -6
    2 -> -4
    3 -> -2
    0 -> -8
    5 -> 2
    6 -> 4
    else -> 0
}

// 将档位平移 10，并限制在 0..20
fun Int.clampLevel() = (this + 10).coerceIn(0, 20)

@JvmName("levelValueOf")
fun toLevelValue(value: Int) = value.toLevelValue()

@JvmName("levelIndexOf")
fun toLevelIndex(value: Int) = value.toLevelIndex()

// 车速校正：与 toLevelValue 相同的 2..14 偶数档位
fun toSpeedIndex(value: Int) = value.toLevelValue()

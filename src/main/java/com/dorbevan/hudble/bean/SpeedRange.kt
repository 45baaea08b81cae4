/*
 * Describes how a speed scale is split into segments: a segment count plus a start speed, end
 * speed and percentage share for each of three segments (low, mid, high), all defaulting to 0. It
 * is a plain class rather than a data class, so it writes its own equals, hashCode and toString
 * over all ten fields, which makes instances with the same numbers compare equal and hash alike.
 */
package com.dorbevan.hudble.bean

class SpeedRange(
        val rangeCount: Int  = 0/*将速度分为几段*/,
        val lowStartSpeed: Int = 0/*第1段速度低速度*/,
        val lowEndSpeed: Int = 0/*第1段速度高速度*/,
        val lowPercentage: Int = 0/*第1段占比*/,
        val midStartSpeed: Int = 0/*第2段速度低速度*/,
        val midEndSpeed:Int = 0/*第2段速度高速度*/,
        val midPercentage:Int = 0/*第2段占比*/,
        val highStartSpeed: Int = 0/*第3段速度低速度*/,
        val highEndSpeed: Int = 0/*第3段速度高速度*/,
        val highPercentage: Int = 0/*第3段占比*/
) {

        /**
         * Two instances are equal only when every one of the ten Int fields matches; an object of
         * another class gives false even with the same values.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SpeedRange) return false
                return this.rangeCount == other.rangeCount &&
                        this.lowStartSpeed == other.lowStartSpeed &&
                        this.lowEndSpeed == other.lowEndSpeed &&
                        this.lowPercentage == other.lowPercentage &&
                        this.midStartSpeed == other.midStartSpeed &&
                        this.midEndSpeed == other.midEndSpeed &&
                        this.midPercentage == other.midPercentage &&
                        this.highStartSpeed == other.highStartSpeed &&
                        this.highEndSpeed == other.highEndSpeed &&
                        this.highPercentage == other.highPercentage
        }

        override fun hashCode(): Int {
                // Starts from rangeCount, since an Int hashes to itself, then folds in each field
                // in the same order as equals by multiplying by 31 and adding, so equal instances
                // always hash alike; overflow simply wraps. E.g. rangeCount 3 and lowStartSpeed 10
                // give 3*31+10 = 103 before the next field.
                var i = rangeCount.hashCode()
                i = i * 31 + lowStartSpeed
                i = i * 31 + lowEndSpeed
                i = i * 31 + lowPercentage
                i = i * 31 + midStartSpeed
                i = i * 31 + midEndSpeed
                i = i * 31 + midPercentage
                i = i * 31 + highStartSpeed
                i = i * 31 + highEndSpeed
                i = i * 31 + highPercentage
                return i
        }

        override fun toString(): String {
                // Lists every field, so two instances that print the same are also equal.
                return "SpeedRange(rangeCount=$rangeCount, " +
                        "lowStartSpeed=$lowStartSpeed, " +
                        "lowEndSpeed=$lowEndSpeed, lowPercentage=$lowPercentage, " +
                        "midStartSpeed=$midStartSpeed, " +
                        "midEndSpeed=$midEndSpeed, midPercentage=$midPercentage, " +
                        "highStartSpeed=$highStartSpeed, " +
                        "highEndSpeed=$highEndSpeed, highPercentage=$highPercentage)"
        }
}

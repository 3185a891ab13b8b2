// STAND-IN for com.google.android.cameraview.AspectRatio (the CameraView library), which no
// registry here serves. Plain stand-in written from the app's callers (screens/camera/
// CameraActivity.kt, dialog/camera/AspectRatioFragment): an x:y value type, kept in lowest terms,
// Parcelable so it can travel in a Bundle, ordered by its value.
package com.google.android.cameraview

import android.os.Parcel
import android.os.Parcelable

class AspectRatio private constructor(val x: Int, val y: Int) : Comparable<AspectRatio>, Parcelable {

    /** x / y as a Float. */
    fun toFloat(): Float = x.toFloat() / y

    /** The same ratio turned a quarter (y:x). */
    fun inverse(): AspectRatio = of(y, x)

    /** Whether a width x height size has exactly this ratio. */
    fun matches(width: Int, height: Int): Boolean {
        val d = gcd(width, height)
        return d != 0 && width / d == x && height / d == y
    }

    override fun compareTo(other: AspectRatio): Int {
        // Cross-multiplied so equal ratios compare as 0 without float rounding.
        return java.lang.Long.compare(x.toLong() * other.y, other.x.toLong() * y)
    }

    override fun equals(other: Any?): Boolean = other is AspectRatio && other.x == x && other.y == y

    override fun hashCode(): Int = 31 * x + y

    override fun toString(): String = "$x:$y"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(x)
        dest.writeInt(y)
    }

    companion object {
        /** The ratio x:y, reduced (4:3 and 8:6 are the same value). */
        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio {
            require(x > 0 && y > 0) { "aspect ratio needs positive terms: $x:$y" }
            val d = gcd(x, y)
            return AspectRatio(x / d, y / d)
        }

        /** Reads the "x:y" form toString writes. */
        @JvmStatic
        fun parse(s: String): AspectRatio {
            val parts = s.split(":")
            require(parts.size == 2) { "malformed aspect ratio: $s" }
            try {
                return of(parts[0].trim().toInt(), parts[1].trim().toInt())
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("malformed aspect ratio: $s", e)
            }
        }

        private fun gcd(a: Int, b: Int): Int {
            var p = a
            var q = b
            while (q != 0) {
                val r = p % q
                p = q
                q = r
            }
            return p
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AspectRatio> = object : Parcelable.Creator<AspectRatio> {
            override fun createFromParcel(source: Parcel): AspectRatio = of(source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<AspectRatio?> = arrayOfNulls(size)
        }
    }
}

/*
 * Tests Build.BRAND or Build.MANUFACTURER for an exact, case-insensitive brand match; isXiaomi
 * accepts redmi as well.
 */
package device

import android.os.Build

object DeviceBrandUtils {
    private fun brandIs(name: String) = Build.BRAND.equals(name, true) || Build.MANUFACTURER.equals(name, true)

    fun isHuawei(): Boolean = brandIs("huawei")
    fun isHonor(): Boolean = brandIs("honor")
    fun isVivo(): Boolean = brandIs("vivo")
    fun isOppo(): Boolean = brandIs("oppo")
    fun isXiaomi(): Boolean = brandIs("xiaomi") || brandIs("redmi")
}

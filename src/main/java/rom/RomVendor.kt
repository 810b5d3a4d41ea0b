package rom

import android.os.Build

/** Phone and tablet makers whose settings pages the permission guide knows. */
object RomVendor {
    /** Brand and devices of the managed tablets, which start the app on boot by default. */
    const val DEFAULT_AUTO_START_BRAND = "Briteto"
    const val FIRST_DEFAULT_AUTO_START_DEVICE = "HITV201C"
    const val SECOND_DEFAULT_AUTO_START_DEVICE = "HITV102C"
    const val THIRD_DEFAULT_AUTO_START_DEVICE = "HITV301C"
    const val FOURTH_DEFAULT_AUTO_START_DEVICE = "HITV302C"
    const val FIFTH_DEFAULT_AUTO_START_DEVICE = "HITV401C"

    /** Brands (lower case) whose default apps live on the preferred-apps settings page. */
    const val FIRST_PREFERRED_SETTINGS_BRAND = "huawei"
    const val SECOND_PREFERRED_SETTINGS_BRAND = "honor"

    private fun brand(): String = Build.BRAND.lowercase() + " " + Build.MANUFACTURER.lowercase()

    @JvmStatic fun isHuawei(): Boolean = brand().contains("huawei") || brand().contains("honor")
    @JvmStatic fun isMiui(): Boolean = brand().contains("xiaomi") || brand().contains("redmi")
    @JvmStatic fun isColorOs(): Boolean = brand().contains("oppo") || brand().contains("realme")
    @JvmStatic fun isVivo(): Boolean = brand().contains("vivo")
}

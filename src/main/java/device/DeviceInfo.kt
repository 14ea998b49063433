package device

import com.synoza.App

/** Facts about the device the app runs on. */
object DeviceInfo {
    /** A tablet has a smallest screen width of 600 dp or more. */
    fun isTablet(): Boolean = App.instance.resources.configuration.smallestScreenWidthDp >= 600
}

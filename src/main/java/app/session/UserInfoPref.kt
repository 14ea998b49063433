/*
 * Saves user info. When the user's subject explicitly disables text scaling, it also resets the
 * stored text scale to 1.0.
 */
package app.session

import com.synoza.models.UserInfo
import kotlinx.serialization.KSerializer

class UserInfoPref(serializer: KSerializer<UserInfo>): Preference.SerializedPreference<UserInfo>(serializer, "USER_INFO") {

    override fun setPref(value: UserInfo?) {
        super.setPref(value)
        if (value?.subject?.scaleTextEnabled == false) {
            AppPrefs.textScale.setPref(1.0f)
        }
    }
}

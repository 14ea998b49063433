package app.session

import com.synoza.models.UserInfo
import fe.b_2

class UserInfoPref(serializer: b_2<UserInfo>): Preference.SerializedPreference<UserInfo>(serializer, "USER_INFO") {

    override fun setPref(value: UserInfo?) {
        super.setPref(value)
        // Only an explicit false resets the scale. A null user, subject or flag leaves it
        // unchanged.
        if (value?.subject?.scaleTextEnabled == false) {
            AppPrefs.textScale.setPref(1.0f)
        }
    }
}

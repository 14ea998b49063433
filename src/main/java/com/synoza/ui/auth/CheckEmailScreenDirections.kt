/*
 * Navigation actions that leave the check-email screen. Each companion function packs its
 * arguments into a Bundle under fixed keys and pairs that Bundle with an action id in a Direction.
 * The destination must read the arguments back under the same keys and types.
 */
package com.synoza.ui.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.fassaha.R
import com.synoza.models.Company

/**
 * The ways out of the check-email screen, with their arguments.
 */
class CheckEmailScreenDirections private constructor() {

    /**
     * A plain NavDirections that returns the action id and the Bundle it was built with.
     */
    private class Direction(private val id: Int, private val args: Bundle) : NavDirections {
        override fun getActionId(): Int = id
        override fun getArguments(): Bundle = args
    }

    companion object {
        /**
         * The registration screen receives the email and the whole check-email response as a
         * Parcelable.
         */
        fun actionCheckEmailScreenToRegistrationScreen(email: String, checkEmailResponse: CheckEmailResponse): NavDirections =
            Direction(R.id.action_checkEmailScreen_to_registrationScreen, Bundle().apply {
                putString("email", email)
                putParcelable("checkEmailResponse", checkEmailResponse)
            })

        /**
         * The login screen receives the email and the Company, under the keys "email" and
         * "company".
         */
        fun actionCheckEmailScreenToLoginScreen(email: String, company: Company): NavDirections =
            Direction(R.id.action_checkEmailScreen_to_loginScreen, Bundle().apply {
                putString("email", email)
                putParcelable("company", company)
            })
    }
}

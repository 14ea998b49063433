/*
 * Function object returning the same fragment it was built with.
 */
package com.synoza.ui.auth

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}

/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing each button and its
 * new checked state straight through.
 */
package app.learn.ui

import android.widget.CompoundButton

class CheckedChangeListener(
    private val onChanged: (CompoundButton, Boolean) -> Unit
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) = onChanged(button, checked)
}

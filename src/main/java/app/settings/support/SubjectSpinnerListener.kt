/*
 * Stores the spinner's chosen subject string on the popup, which passes it to the view model when
 * the message is sent.
 */
package app.settings.support

/** Callback to listen for subject spinner selection. */
class SubjectSpinnerListener(val popup: SupportPopup, val subjects: Array<String>) : android.widget.AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}

    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        popup.selectedSubject = subjects[position]
    }
}

/*
 * Two event types, each carrying an int id: one correct, one wrong.
 */
package app.session

sealed class ResourceIdEvent {
    data class ResourceIdCorrectEvent(val id: Int) : ResourceIdEvent()

    data class ResourceIdWrongEvent(val id: Int) : ResourceIdEvent()
}

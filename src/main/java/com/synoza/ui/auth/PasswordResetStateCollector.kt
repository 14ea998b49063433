package com.synoza.ui.auth

import com.synoza.fassaha.R
import app.audio.EventStateFlow
import kotlinx.coroutines.flow.FlowCollector

class PasswordResetStateCollector(
    private val screen: RequestPasswordResetScreen
) : FlowCollector<EventStateFlow.Event<Unit>> {

    /**
     * If errorHandler is null the message is skipped, but the event is still consumed.
     */
    override suspend fun emit(value: EventStateFlow.Event<Unit>) {
        screen.errorHandler?.show(screen.getString(R.string.request_password_reset_success))
        value.consume()
    }

}

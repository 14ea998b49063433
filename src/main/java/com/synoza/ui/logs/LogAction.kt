package com.synoza.ui.logs

/** What a tap on a log file's row asks for: show it, send it to the server, or delete it. */
enum class LogAction { VIEW, SEND, DELETE }

package net.welsara.mnemonid

import androidx.compose.runtime.mutableStateOf

/** Contatore condiviso incrementato per segnalare cambi di autenticazione. */
object AuthBus {
    /**
     * Compose state: composables reading it recompose whenever the value changes.
     */
    val bump = mutableStateOf(0)
}

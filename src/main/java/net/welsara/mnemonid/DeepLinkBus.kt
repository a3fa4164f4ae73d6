package net.welsara.mnemonid

import androidx.compose.runtime.mutableStateOf

/** Stato condiviso a livello di app: slug da aggiungere ricevuto da un deep link. */
object DeepLinkBus {
    /**
     * Compose state: composables reading it recompose when a new slug is set.
     */
    val addSlug = mutableStateOf("")
}

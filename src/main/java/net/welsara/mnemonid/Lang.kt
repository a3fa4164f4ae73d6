package net.welsara.mnemonid

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object Lang {
    /** observable — recompose quando muda */
    val en: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Falls back to false when the key has never been saved.
     */
    fun load(ctx: Context) {
        en.value = ctx.getSharedPreferences("mn_contacts", Context.MODE_PRIVATE)
            .getBoolean("lang_en", false)
    }

    /**
     * The state changes first so screens recompose at once; apply() then writes asynchronously.
     */
    fun set(ctx: Context, v: Boolean) {
        en.value = v
        ctx.getSharedPreferences("mn_contacts", Context.MODE_PRIVATE)
            .edit().putBoolean("lang_en", v).apply()
    }
}

/** The text in the current language: [en] when English is chosen, else the Italian [it]. */
fun tr(it: String, en: String): String = if (Lang.en.value) en else it

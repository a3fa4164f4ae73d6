/*
 * Keeps the contact list, the group names and a saved e-mail and token in one private
 * SharedPreferences file, each as a string under its own key. Contacts pass through toJson and
 * fromJson, which must use the same field names for a save then load to round-trip. Every write
 * uses apply, so it is queued rather than written before the call returns.
 */
package net.welsara.mnemonid

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Persistence de la rubrique via SharedPreferences (JSON). */
object Store {
    private const val PREF = "mn_contacts"
    private const val KEY = "list"

    fun load(ctx: Context): List<MnContact> {
        // A missing key reads as "[]", which yields an empty list.
        val raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "[]") ?: "[]"
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { fromJson(arr.getJSONObject(it)) }
        } catch (e: Exception) {
            // Any parse failure, such as malformed JSON or a non-object element, discards every
            // entry, not just the bad one.
            emptyList()
        }
    }

    fun save(ctx: Context, list: List<MnContact>) {
        val arr = JSONArray()
        // Contacts are written in list order, so load returns them in the same order.
        list.forEach { arr.put(toJson(it)) }
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(KEY, arr.toString()).apply()
    }

    fun loadGroups(ctx: Context): List<String> {
        val raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("groups", "[]") ?: "[]"
        // Same fallback as load: one unreadable element empties the whole group list.
        return try { JSONArray(raw).let { arr -> (0 until arr.length()).map { arr.getString(it) } } }
        catch (e: Exception) { emptyList() }
    }
    fun saveGroups(ctx: Context, groups: List<String>) {
        val arr = JSONArray(); groups.forEach { arr.put(it) }
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString("groups", arr.toString()).apply()
    }

    /** E-mail et jeton d'authentification mémorisés. */
    fun loadAuth(ctx: Context): Pair<String, String> {
        val p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Unset values come back as empty strings rather than null.
        return (p.getString("auth_email", "") ?: "") to (p.getString("auth_token", "") ?: "")
    }
    fun saveAuth(ctx: Context, email: String, token: String) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString("auth_email", email).putString("auth_token", token).apply()
    }

    fun toJson(c: MnContact): JSONObject = JSONObject().apply {
        put("slug", c.slug); put("name", c.name); put("title", c.title); put("bio", c.bio)
        put("cat", c.cat); put("city", c.city); put("area", c.area); put("hours", c.hours)
        put("phone", c.phone); put("whatsapp", c.whatsapp); put("email", c.email)
        put("publicUrl", c.publicUrl); put("updatedAt", c.updatedAt); put("fetchedAt", c.fetchedAt)
        put("fav", c.fav); put("group", c.group)
    }

    /**
     * Missing keys become "" for strings, 0 for the timestamps and false for fav, so entries
     * lacking a field still load.
     */
    fun fromJson(o: JSONObject) = MnContact(
        slug = o.optString("slug"), name = o.optString("name"), title = o.optString("title"),
        bio = o.optString("bio"), cat = o.optString("cat"), city = o.optString("city"),
        area = o.optString("area"), hours = o.optString("hours"), phone = o.optString("phone"),
        whatsapp = o.optString("whatsapp"), email = o.optString("email"),
        publicUrl = o.optString("publicUrl"), updatedAt = o.optLong("updatedAt"),
        fetchedAt = o.optLong("fetchedAt"), fav = o.optBoolean("fav"), group = o.optString("group")
    )
}

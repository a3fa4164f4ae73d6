/*
 * Queries the public directory at apiBase with a category and free text. It returns the category
 * list, the city list and the matching entries in one Triple. Each item's short JSON keys map by
 * position onto DirItem's constructor. A failed status, a missing body or ok false gives null, and
 * the call blocks.
 */
package net.welsara.mnemonid

import android.net.Uri

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

/** Client della directory pubblica. */
object DirApi {
    private val http = OkHttpClient()
    /** ritorna Triple(categorie, città, items) oppure null se fallisce. */
    fun search(cat: String, q: String): Triple<List<String>, List<String>, List<DirItem>>? {
        // Uri.encode escapes both values, so a space or "&" in q stays inside one parameter; an
        // empty cat is sent as "cat=".
        val u = "$apiBase/api/directory?cat=${Uri.encode(cat)}&q=${Uri.encode(q)}"
        val req = Request.Builder().url(u).build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            val o = JSONObject(resp.body?.string() ?: return null)
            if (!o.optBoolean("ok")) return null
            val cats = o.optJSONArray("cats") ?: JSONArray()
            val cities = o.optJSONArray("cities") ?: JSONArray()
            val items = o.optJSONArray("items") ?: JSONArray()
            return Triple(
                (0 until cats.length()).map { cats.getString(it) },
                (0 until cities.length()).map { cities.getString(it) },
                (0 until items.length()).map {
                    val p = items.getJSONObject(it)
                    // The argument order must match DirItem's constructor, and any missing key
                    // becomes an empty string.
                    DirItem(p.optString("slug"), p.optString("n"), p.optString("t"),
                        p.optString("c"), p.optString("ci"), p.optString("ar"), p.optString("h"))
                }
            )
        }
    }
}

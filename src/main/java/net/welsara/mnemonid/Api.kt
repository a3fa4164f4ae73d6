/*
 * Turns a user-entered public link or bare slug into an MnContact. It normalises the input, checks
 * it against a slug pattern and requests that public page from apiBase. The page object fills the
 * text fields, and the phone, WhatsApp and email values are picked from its links array. A bad
 * slug, an HTTP error, a missing body or ok false gives null, and the request blocks the calling
 * thread.
 */
package net.welsara.mnemonid

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

/**
 * Address of the contacts server: the JVM system property mnemonid.api, else the public server.
 */
internal val apiBase: String
    get() = System.getProperty("mnemonid.api") ?: "https://contacts.example"

/** Client API: recupera un contatto pubblico dal suo slug. */
object Api {
    private val http = OkHttpClient()

    /** slug: URL pubblico completo oppure solo lo slug. */
    fun fetch(slug: String): MnContact? {
        val s = slug.trim().lowercase()
            .removePrefix("https://").removePrefix("http://")
            .removePrefix("contacts.example/").trim('/')
        // The slug must be 3 to 32 lowercase letters, digits or hyphens, beginning and ending with
        // a letter or digit; "ab" or "-abc" returns null before any network call.
        if (!s.matches(Regex("^[a-z0-9][a-z0-9-]{1,30}[a-z0-9]$"))) return null
        val req = Request.Builder().url("$apiBase/api/public/$s").build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            // A body that is not JSON makes JSONObject throw, and the exception leaves fetch.
            val o = JSONObject(resp.body?.string() ?: return null)
            if (!o.optBoolean("ok")) return null
            // Unlike the opt calls, getJSONObject throws when page is absent.
            val p = o.getJSONObject("page")
            // The isEmpty guards keep only the first matching link for each channel.
            var phone = ""; var wa = ""; var mail = ""
            val links = p.optJSONArray("links") ?: JSONArray()
            for (i in 0 until links.length()) {
                val u = links.getJSONObject(i).optString("url")
                if (phone.isEmpty() && u.startsWith("tel:")) phone = u.removePrefix("tel:")
                if (wa.isEmpty() && (u.contains("wa.me") || u.contains("whatsapp.com"))) wa = u
                if (mail.isEmpty() && u.startsWith("mailto:")) mail = u.removePrefix("mailto:").substringBefore("?")
            }
            // Missing fields become empty strings and updatedAt becomes 0, and publicUrl falls
            // back to a URL built from the page's slug.
            return MnContact(
                slug = p.optString("slug"),
                name = p.optString("name"),
                title = p.optString("title"),
                bio = p.optString("bio"),
                cat = p.optString("dircat"),
                city = p.optString("dircity"),
                area = p.optString("dirarea"),
                hours = p.optString("dirhours"),
                phone = phone, whatsapp = wa, email = mail,
                publicUrl = p.optString("publicUrl", "https://contacts.example/${p.optString("slug")}"),
                updatedAt = p.optLong("updatedAt"),
                fetchedAt = System.currentTimeMillis()
            )
        }
    }
}

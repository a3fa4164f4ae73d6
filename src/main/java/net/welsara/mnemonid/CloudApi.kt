/*
 * Wraps the account endpoints under apiBase: sign-in by emailed code, a version check, and
 * authenticated download and upload of the contact list and group names. The caller calls
 * requestCode, then verify to get a token, which pull and push send as a Bearer header. Contacts
 * travel in the JSON shape written by Store.toJson and read by Store.fromJson. Every call runs
 * synchronously on one shared OkHttp client.
 */
package net.welsara.mnemonid

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/** Sincronizzazione cloud dei contatti con il backend (account client). */
object CloudApi {
    private val http = OkHttpClient()
    private val JSONMT = "application/json; charset=utf-8".toMediaType()

    /**
     * This returns true only for a 2xx status whose body has ok true; a missing body is read as
     * "{}" and gives false.
     */
    fun requestCode(email: String): Boolean {
        val body = JSONObject().put("email", email).toString()
            .toRequestBody(JSONMT)
        http.newCall(Request.Builder().url("$apiBase/api/app/request-code").post(body).build())
            .execute().use { r -> return r.isSuccessful && JSONObject(r.body?.string() ?: "{}").optBoolean("ok") }
    }

    /** Ritorna Pair(token, errore). token null se fallito. */
    fun verify(email: String, code: String): Pair<String?, String> {
        val body = JSONObject().put("email", email).put("code", code).toString()
            .toRequestBody(JSONMT)
        // The HTTP status is not checked, so the server's error text is read from any reply body,
        // with "Errore" used when it is absent.
        http.newCall(Request.Builder().url("$apiBase/api/app/verify").post(body).build())
            .execute().use { r ->
                val o = JSONObject(r.body?.string() ?: "{}")
                return if (o.optBoolean("ok")) Pair(o.optString("token"), "") else Pair(null, o.optString("error", "Errore"))
            }
    }

    /**
     * A failed status, a missing body or ok false gives null, but an ok reply without data gives
     * two empty lists.
     */
    fun pull(token: String): Pair<List<MnContact>, List<String>>? {
        http.newCall(Request.Builder()
            .url("$apiBase/api/app/contacts")
            .header("Authorization", "Bearer $token").build()).execute().use { r ->
            if (!r.isSuccessful) return null
            val o = JSONObject(r.body?.string() ?: return null)
            if (!o.optBoolean("ok")) return null
            val d = o.optJSONObject("data") ?: return Pair(emptyList(), emptyList())
            val ca = d.optJSONArray("contacts") ?: JSONArray()
            val ga = d.optJSONArray("groups") ?: JSONArray()
            // Entries that Store.fromJson rejects are dropped, so five entries with one malformed
            // yield four contacts.
            val contacts = (0 until ca.length()).mapNotNull {
                runCatching { Store.fromJson(ca.getJSONObject(it)) }.getOrNull()
            }
            val groups = (0 until ga.length()).map { ga.getString(it) }
            return Pair(contacts, groups)
        }
    }

    /**
     * Missing fields give 0 or empty strings rather than null.
     */
    fun latestVersion(): Triple<Int, String, String>? {       // code, name, url
        http.newCall(Request.Builder().url("$apiBase/api/app/version").build()).execute().use { r ->
            if (!r.isSuccessful) return null
            val o = JSONObject(r.body?.string() ?: return null)
            if (!o.optBoolean("ok")) return null
            return Triple(o.optInt("code"), o.optString("name"), o.optString("url"))
        }
    }

    /**
     * The full contact and group lists go in one POST to the path that pull reads, and only the
     * HTTP status decides the result, since the body's ok flag is not read.
     */
    fun push(token: String, contacts: List<MnContact>, groups: List<String>): Boolean {
        val ca = JSONArray(); for (c in contacts) ca.put(Store.toJson(c))
        val ga = JSONArray(); for (g in groups) ga.put(g)
        val body = JSONObject().put("contacts", ca).put("groups", ga).toString()
            .toRequestBody(JSONMT)
        http.newCall(Request.Builder()
            .url("$apiBase/api/app/contacts")
            .header("Authorization", "Bearer $token").post(body).build()).execute().use { r -> return r.isSuccessful }
    }
}

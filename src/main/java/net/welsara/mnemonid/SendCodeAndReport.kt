package net.welsara.mnemonid

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Request a verification code on the IO dispatcher and report the outcome to
 * [done]: true on success, false when the request fails or throws.
 */
internal suspend fun sendCodeAndReport(em: String, done: (Boolean) -> Unit) {
    // A throw counts as a failed request; done then runs back on the caller's context.
    val ok = withContext(Dispatchers.IO) {
        runCatching { CloudApi.requestCode(em) }.getOrDefault(false)
    }
    done(ok)
}

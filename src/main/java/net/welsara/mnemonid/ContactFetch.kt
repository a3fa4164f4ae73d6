/*
 * Re-fetches this contact by slug, returning null on any thrown failure.
 */
package net.welsara.mnemonid

internal suspend fun MnContact.fetchOrNull(): MnContact? =
    runCatching { Api.fetch(slug) }.getOrNull()

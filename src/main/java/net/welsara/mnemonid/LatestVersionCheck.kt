/*
 * Asks the cloud API for the latest version, returning null on any failure.
 */
package net.welsara.mnemonid

suspend fun latestVersionCheck(): Triple<Int, String, String?>? =
    runCatching { CloudApi.latestVersion() }.getOrNull()

/*
 * Immutable record of one contact's profile, location, hours, phone, WhatsApp, email and public
 * link, with update and fetch times, favourite flag and group.
 */
package net.welsara.mnemonid

data class MnContact(
    val slug: String,
    val name: String,
    val title: String,
    val bio: String,
    val cat: String,
    val city: String,
    val area: String,
    val hours: String,
    val phone: String,
    val whatsapp: String,
    val email: String,
    val publicUrl: String,
    val updatedAt: Long,
    val fetchedAt: Long,
    val fav: Boolean = false,
    val group: String = ""
)

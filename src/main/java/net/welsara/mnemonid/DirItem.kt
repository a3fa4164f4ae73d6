package net.welsara.mnemonid

// compact directory listing entry
data class DirItem(val slug: String, val name: String, val title: String, val cat: String,
                   val city: String, val area: String, val hours: String)

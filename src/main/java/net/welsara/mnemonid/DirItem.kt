package net.welsara.mnemonid

// compact directory listing entry
data class DirItem(val slug: String, val n: String, val t: String, val c: String,
                   val ci: String, val ar: String, val h: String)

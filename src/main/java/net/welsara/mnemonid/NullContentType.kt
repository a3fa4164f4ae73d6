package net.welsara.mnemonid

// Default content type for lazy list items: no content type.
object NullContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

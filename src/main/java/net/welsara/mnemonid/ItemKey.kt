/*
 * Adapts a per-item key function into an index-based key lookup.
 */
package net.welsara.mnemonid

class ItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element and a left part
 * that is either another node or a single element. Lookups and removals walk from the newest
 * (rightmost) element toward the oldest, while fold and toString visit elements oldest first.
 * Equality ignores order and only checks that both chains have the same length and the same
 * elements. The hash is the sum of all element hashes, so it also ignores order.
 */
package context

import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    // Number of elements in this chain of contexts.
    private fun size(): Int {
        // Starts at 2 because this node's element plus a non-combined left part count as two; each
        // further combined left adds one.
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext || other.size() != size()) return false
        var cur = this
        while (true) {
            // Checks that each element of this chain is in the other; matching sizes make this
            // enough for equality.
            if (other.get(cur.element.key) == cur.element) {
                val next = cur.left
                if (next is CombinedContext) {
                    cur = next
                    continue
                }

                // The chain's end is a single element, not another combined node.
                val last = next as CoroutineContext.Element
                return other.get(last.key) == last
            }

            return false
        }
    }
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R) =
        operation(left.fold(initial, operation), element)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            // Elements on the right win, so a later element shadows an earlier one with the same
            // key.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun hashCode(): Int {
        // Summing keeps the hash independent of order, as equals is.
        return left.hashCode() + element.hashCode()
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns this node unchanged when the key was absent, so no new node is built.
            newLeft === left -> this
            // Drops the wrapper when only this element is left.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold(this, ContextCombiner)

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}

package cb

import ads.core.zg0

/**
 * Keeps a packed use count in d and a lazily created queue of g0_2 tasks in q, a circular buffer
 * with head a and tail b. d0 adds a count and sets p for a non-unconfined use. a0 removes a count
 * and calls shutdown once d drops to zero or below while p is set. c0 appends tasks and f0 pops
 * and runs the head task, returning false when there is none.
 */
abstract class l0_2 : x_2() {
    @JvmField
    var d: Long = 0L

    @JvmField
    var p: Boolean = false

    @JvmField
    var q: zg0? = null

    fun a0(unconfined: Boolean) {
        d -= b0(unconfined)
        if (d > 0L) {
            return
        }
        if (p) {
            shutdown()
        }
    }

    fun c0(task: g0_2<*>) {
        var q = this.q
        if (q == null) {
            q = zg0()
            this.q = q
        }
        @Suppress("UNCHECKED_CAST")
        val c = q.c as Array<Any?>
        val b = q.b
        c[b] = task
        // advance the tail in the circular buffer and grow it once it meets the head
        q.b = (c.size - 1) and (b + 1)
        if (q.b == q.a) {
            q.d()
        }
    }

    fun d0(unconfined: Boolean) {
        val d = this.d
        this.d = b0(unconfined) + d
        if (!unconfined) {
            p = true
        }
    }

    /**
     * True while d is at least 1 shl 32, so one or more unconfined uses are counted.
     */
    fun e0(): Boolean = d >= b0(true)

    fun f0(): Boolean {
        val q = this.q ?: return false
        val a = q.a
        val b = q.b
        var o: Any? = null
        if (a != b) {
            @Suppress("UNCHECKED_CAST")
            val c = q.c as Array<Any?>
            val element = c[a]
            c[a] = null
            // Masking with size - 1 wraps the head index to zero past the last slot.
            q.a = (a + 1) and (c.size - 1)
            o = element as Any
        }
        val task = o as g0_2<*>? ?: return false
        task.run()
        return true
    }

    // unconfined uses count in the upper 32 bits, others in the lower bits
    fun b0(unconfined: Boolean): Long = if (unconfined) 1L shl 32 else 1L

    open fun shutdown() {
    }
}

/*
 * Suspending extension that hands the request unchanged to the receiver's c and returns its
 * result.
 */
package app.imageloader

import i2.c_2
import m2.i_2

suspend fun c_2.executeChain(request: i_2): Any? =
    c(request)

/*
 * Wraps an upstream flow so that, on collection, each emitted value passes through a
 * PreferenceMapCollector that maps it to the setting selected by kind.
 */
package cz.evnonex.cinema.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceMapFlow(private val upstream: Flow<Any?>, private val kind: Int) : Flow<Any?> {
    /**
     * Flow kind 0 uses collector kind 0, and kinds 1-8 use collector kind n+1; any other kind
     * passes the values on unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) = when (kind) {
        // A fresh collector is built on each collect call, and upstream is collected only when
        // this flow is.
        0 -> upstream.collect(PreferenceMapCollector(collector, 0))
        1 -> upstream.collect(PreferenceMapCollector(collector, 2))
        2 -> upstream.collect(PreferenceMapCollector(collector, 3))
        3 -> upstream.collect(PreferenceMapCollector(collector, 4))
        4 -> upstream.collect(PreferenceMapCollector(collector, 5))
        5 -> upstream.collect(PreferenceMapCollector(collector, 6))
        6 -> upstream.collect(PreferenceMapCollector(collector, 7))
        7 -> upstream.collect(PreferenceMapCollector(collector, 8))
        8 -> upstream.collect(PreferenceMapCollector(collector, 9))
        else -> upstream.collect(collector)
    }
}

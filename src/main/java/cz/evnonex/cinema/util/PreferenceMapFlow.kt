package cz.evnonex.cinema.util

import cz.evnonex.cinema.ui.tv.TvAppFlowCollector

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceMapFlow(private val upstream: Flow<Any?>, private val kind: Int) : Flow<Any?> {
    /**
     * Flow kind 0 uses collector kind 0, and kinds 1-8 use collector kind n+1. Collector kind 1,
     * which unwraps state, is never chosen here.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) = when (kind) {
        0 -> upstream.collect(PreferenceMapCollector(collector, 0))
        1 -> upstream.collect(PreferenceMapCollector(collector, 2))
        2 -> upstream.collect(PreferenceMapCollector(collector, 3))
        3 -> upstream.collect(PreferenceMapCollector(collector, 4))
        4 -> upstream.collect(PreferenceMapCollector(collector, 5))
        5 -> upstream.collect(PreferenceMapCollector(collector, 6))
        6 -> upstream.collect(PreferenceMapCollector(collector, 7))
        7 -> upstream.collect(PreferenceMapCollector(collector, 8))
        8 -> upstream.collect(PreferenceMapCollector(collector, 9))
        else -> {
            // A new IntRef is made on each collect call, so separate collections never share it.
            // It starts at 0.
            val ref = Ref.IntRef()
            upstream.collect(TvAppFlowCollector(ref, collector, 2))
        }
    }
}

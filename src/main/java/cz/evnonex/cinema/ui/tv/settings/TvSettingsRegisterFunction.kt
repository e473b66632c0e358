package cz.evnonex.cinema.ui.tv.settings

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [TvSettingsViewModel.register]. */
class TvSettingsRegisterFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    ) : FunctionReferenceImpl(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    ), Function2<String, String, Unit> {
    override fun invoke(
        p0: String,
        p1: String,
    ) {
        // The bound receiver must be a TvSettingsViewModel; any other receiver throws
        // ClassCastException here.
        val viewModel = receiver as TvSettingsViewModel
        // Arguments are forwarded in order.
        viewModel.register(p0, p1)
    }

}

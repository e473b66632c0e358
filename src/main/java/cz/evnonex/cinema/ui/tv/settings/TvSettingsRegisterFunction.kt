package cz.evnonex.cinema.ui.tv.settings

/** Bound reference to [TvSettingsViewModel.register]. */
class TvSettingsRegisterFunction(
    private val receiver: TvSettingsViewModel,
    ) : (String, String) -> Unit {
    override fun invoke(
        p0: String,
        p1: String,
    ) {
        // The bound receiver is the settings view model the form belongs to.
        val viewModel = receiver
        // Arguments are forwarded in order.
        viewModel.register(p0, p1)
    }

}

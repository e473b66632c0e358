package cz.evnonex.cinema.ui.common.auth

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

/**
 * На TV переводит фокус на кнопку обновления, если запрос уже отправлен,
 * иначе — на кнопку отправки.
 */
fun focusAuthControl(
    isTv: Boolean,
    refreshFocusRequester: FocusRequester,
    submitFocusRequester: FocusRequester,
    state: State<AuthGateUiState>
) {
    // Non-TV devices skip focus handling entirely.
    if (!isTv) return
    // requestFocus кидает, если FocusRequester ещё не прикреплён —
    // такую ошибку глотаем.
    try {
        // The flag is read at call time, so once a request is sent, focus moves to refresh.
        if (state.value.isRequestSent) {
            refreshFocusRequester.requestFocus()
        } else {
            submitFocusRequester.requestFocus()
        }
    } catch (_: Exception) { }
}

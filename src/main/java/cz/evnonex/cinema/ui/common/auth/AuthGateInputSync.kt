package cz.evnonex.cinema.ui.common.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Заполняет пустые поля профиля сохранёнными значениями. Непустое поле
 * не трогаем, чтобы не затереть уже введённое.
 */
fun syncAuthInputs(
    inputName: MutableState<String>,
    state: State<AuthGateUiState>,
    inputPhone: MutableState<String>,
    inputEmail: MutableState<String>
) {
    // Whitespace-only input counts as empty and gets replaced, while a blank saved value never
    // overwrites anything.
    if (inputName.value.isBlank() && state.value.userName.isNotBlank()) {
        inputName.value = state.value.userName
    }
    // Each field is checked on its own, independent of the others.
    if (inputPhone.value.isBlank() && state.value.userPhone.isNotBlank()) {
        inputPhone.value = state.value.userPhone
    }
    if (inputEmail.value.isBlank() && state.value.userEmail.isNotBlank()) {
        inputEmail.value = state.value.userEmail
    }
}

/*
 * Renders the account and subscription section of the TV settings list as one lazy list item,
 * picking its layout from the shared UI state. When the state reports activation, it shows a
 * single card filled by ActivatedCardContent. Otherwise it shows a card filled by
 * UnactivatedCardContent, followed by a register button that forwards to the callback given at
 * construction. Both card bodies receive the same state holder.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Содержимое категории «Аккаунт и подписка». Зависит от [state]: показывает
 * либо карточку активированной подписки, либо карточку без активации и
 * кнопку регистрации.
 */
class AccountSubscriptionItem(
    private val onRegisterClick: () -> Unit,
    private val state: androidx.compose.runtime.State<TvSettingsViewModel.UiState>,
) {

    @Composable
    fun LazyItemScope.Content() {
        Text("👤 Аккаунт и подписка", color = Color.Gray, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))

        // Reading state.value inside the composable subscribes it to that state, so a change to
        // isActivated recomposes this item and switches the branch.
        val isActivated = state.value.isActivated

        if (isActivated) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
                shape = RoundedCornerShape(8.dp),
                content = { ActivatedCardContent(state) },
            )
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1810)),
                shape = RoundedCornerShape(8.dp),
                content = {
                    UnactivatedCardContent(state)
                },
            )
            Spacer(Modifier.height(8.dp))
            // Keyed on onRegisterClick, so the same lambda instance survives recompositions until
            // a different callback is passed in.
            val onRegister = remember(onRegisterClick) { { onRegisterClick() } }
            SettingsButton("Зарегистрироваться", onClick = onRegister)
        }
    }
}

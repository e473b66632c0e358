/*
 * Wraps a lambda in a function object; invoking it calls the lambda.
 */
package cz.evnonex.cinema.ui.common

class InvokeAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}

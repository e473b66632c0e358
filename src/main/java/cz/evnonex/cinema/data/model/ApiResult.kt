package cz.evnonex.cinema.data.model

/** The outcome of a backend call, as [cz.evnonex.cinema.data.repository.safeCall] gives it. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val message: String, val code: Int? = null) : ApiResult<Nothing>()
    object Loading : ApiResult<Nothing>()
}

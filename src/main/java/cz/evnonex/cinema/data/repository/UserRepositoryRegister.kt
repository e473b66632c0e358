/*
 * Registers this device with the given email and phone, sending hardware, screen, locale and
 * timezone details plus any stored legacy identifier, and keeps a non-blank device token from the
 * response.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.RegisterRequest
import cz.evnonex.cinema.data.model.RegisterResponse
import cz.evnonex.cinema.util.DeviceUtils
import java.util.Locale
import java.util.TimeZone

internal suspend fun UserRepository.registerBody(email: String, phone: String): RegisterResponse {
    val did = deviceId()
    val deviceName = DeviceUtils.getDeviceName(context)
    val deviceModel = DeviceUtils.getDeviceModel()
    val deviceType = DeviceUtils.getDeviceType(context)
    val systemInfo = DeviceUtils.getSystemInfo(context)
    val screenResolution = DeviceUtils.getScreenResolution(context)
    val language = Locale.getDefault().toLanguageTag()
    val timezone = TimeZone.getDefault().id
    // A missing or blank legacy identifier gives null extraInfo instead of a map entry.
    val legacyDeviceId = prefs.getLegacyDeviceId()?.takeIf { it.isNotBlank() }?.let { mapOf("legacy_device_id" to it) }
    val resp = api.register(
        RegisterRequest(
            did,
            email,
            phone,
            "Без имени",
            deviceName,
            deviceModel,
            systemInfo,
            deviceType,
            systemInfo,
            "GIN-Cinema Native App",
            screenResolution,
            language,
            timezone,
            extraInfo = legacyDeviceId,
        )
    )
    // A null or blank token leaves any token stored earlier untouched.
    resp.deviceToken?.takeIf { it.isNotBlank() }?.let { prefs.setDeviceToken(it) }
    return resp
}

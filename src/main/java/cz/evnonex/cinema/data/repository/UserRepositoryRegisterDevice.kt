/*
 * Registers the device like the plain register call but with a caller-supplied full name, then
 * saves a non-blank device token and the digits of any returned family code.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.RegisterRequest
import cz.evnonex.cinema.data.model.RegisterResponse
import cz.evnonex.cinema.util.DeviceUtils
import java.util.Locale
import java.util.TimeZone

internal suspend fun UserRepository.registerDeviceBody(
    email: String,
    phone: String,
    fullName: String,
): RegisterResponse {
    val did = deviceId()
    val deviceName = DeviceUtils.getDeviceName(context)
    val deviceModel = DeviceUtils.getDeviceModel()
    val deviceType = DeviceUtils.getDeviceType(context)
    val systemInfo = DeviceUtils.getSystemInfo(context)
    val screenResolution = DeviceUtils.getScreenResolution(context)
    val language = Locale.getDefault().toLanguageTag()
    val timezone = TimeZone.getDefault().id
    val legacyDeviceId = prefs.getLegacyDeviceId()?.takeIf { it.isNotBlank() }?.let { mapOf("legacy_device_id" to it) }
    val resp = api.register(
        RegisterRequest(
            did,
            email,
            phone,
            fullName,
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
    resp.deviceToken?.takeIf { it.isNotBlank() }?.let { prefs.setDeviceToken(it) }
    // familyCode wins; formattedCode is used only when familyCode is null.
    val raw = resp.familyCode ?: resp.formattedCode
    // When the chosen value is null or blank the stored family code is kept, unlike joining, which
    // clears it on failure.
    if (!raw.isNullOrBlank()) {
        // For example a returned "123 456" is stored as "123456".
        val digits = raw.filter { it.isDigit() }
        prefs.setFamilyCode(digits)
    }
    return resp
}

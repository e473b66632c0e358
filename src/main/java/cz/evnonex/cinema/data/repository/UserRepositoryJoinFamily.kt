/*
 * Joins a family by sending the digits of a code with device details, then stores any non-blank
 * device token and sets the saved code and activation flag from the server's answer.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.FamilyJoinRequest
import cz.evnonex.cinema.data.model.FamilyJoinResponse
import cz.evnonex.cinema.util.DeviceUtils

internal suspend fun UserRepository.joinFamilyBody(familyCode: String): FamilyJoinResponse {
    // Non-digits are dropped, so "12-34" is sent as "1234" in both code fields.
    val clean = familyCode.filter { it.isDigit() }
    val did = deviceId()
    val resp = api.joinFamily(
        FamilyJoinRequest(
            deviceId = did,
            familyCode = clean,
            relativesCode = clean,
            deviceName = DeviceUtils.getDeviceName(context),
            deviceModel = DeviceUtils.getDeviceModel(),
        )
    )
    resp.deviceToken?.takeIf { it.isNotBlank() }?.let { prefs.setDeviceToken(it) }
    // Anything but status "ok" with approval true, null included, clears the code and deactivates.
    if (resp.status != "ok" || resp.isApproved != true) {
        prefs.setFamilyCode("")
        prefs.setActivated(false)
    } else {
        prefs.setFamilyCode(clean)
        prefs.setActivated(true)
    }
    return resp
}

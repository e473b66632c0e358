package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** The newest release for this platform; mandatory when the installed version is too old. */
data class AppUpdateInfo(
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String = "",
    @SerializedName("release_notes") val releaseNotes: String = "",
    @SerializedName("mandatory") val mandatory: Boolean = false,
    @SerializedName("apk_url") val apkUrl: String = "",
)

/*
 * Exposes the device PIN from DeviceUtils through a content provider, both as a one-row cursor
 * from query and as a Bundle from call. Each request computes the PIN afresh, which may read or
 * write the shared PIN files. Insert, delete and update change nothing, and getType returns a
 * fixed item MIME type.
 */
package cz.evnonex.cinema.util

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle

class GinCinemaPinProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Without a context the cursor keeps the pin column but has no rows.
        if (context == null) return MatrixCursor(arrayOf("pin"))
        val cursor = MatrixCursor(arrayOf("pin"))
        // The URI, projection, selection and sort order are ignored, so every query gets the same
        // single row.
        val pin = DeviceUtils.getHardwareDeviceId()
        cursor.addRow(arrayOf(pin))
        return cursor
    }

    override fun getType(uri: Uri): String? {
        return "vnd.android.cursor.item/vnd.cz.gin.pin"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val res = Bundle()
        // An empty Bundle means no context; otherwise the pin key is set, whatever method name was
        // passed.
        if (context == null) return res
        val pin = DeviceUtils.getHardwareDeviceId()
        res.putString("pin", pin)
        return res
    }
}

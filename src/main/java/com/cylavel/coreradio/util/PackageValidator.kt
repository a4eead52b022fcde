package com.cylavel.coreradio.util

import android.content.Context
import android.os.Process

/**
 * Decides which callers may browse the media service: this app and the system.
 */
class PackageValidator(context: Context) {

    fun isCallerAllowed(context: Context, callingPackage: String, callingUid: Int): Boolean =
        callingPackage == context.packageName ||
                callingUid == Process.myUid() ||
                callingUid == Process.SYSTEM_UID
}

/*
 * Adds a patch name to a DownloadInfo built entirely from defaults, and appends that name after
 * the parent's toString text.
 */
package com.dorbevan.lanrovio.download

class PatchInfo(val patchName: String) : DownloadInfo() {
    override fun toString(): String = super.toString() + "\nPatchInfo(patchName='$patchName')"
}

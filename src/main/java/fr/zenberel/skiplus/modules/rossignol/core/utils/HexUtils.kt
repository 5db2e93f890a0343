package fr.zenberel.skiplus.modules.rossignol.core.utils

/** The bytes as upper-case hexadecimal, two digits each: the ski sensor's id as the NFC tag and the BLE packets give it. */
fun ByteArray.toHexString(): String = joinToString("") { "%02X".format(it) }

package fr.zenberel.skiplus.modules.rossignol.core.nfc

import android.app.Activity
import android.content.Intent
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.provider.Settings

import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.utils.toHexString
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One shared instance serves every activity, so listeners added here get tags from any activity
 * scanning.
 */
object SkiScanner : NfcAdapter.ReaderCallback {

  fun interface OnSkiDiscoveredListener {
    fun onSkiDiscovered(ski: Ski)
  }

  /**
   * onTagDiscovered runs on a binder thread, so listeners are called there, not on the main
   * thread, while screens add and remove theirs on the main thread: the list is safe for both.
   */
  private val listeners = CopyOnWriteArrayList<OnSkiDiscoveredListener>()
  fun addListener(listener: OnSkiDiscoveredListener) { listeners.add(listener) }
  fun removeListener(listener: OnSkiDiscoveredListener) { listeners.remove(listener) }

  fun isNfcAvailable(activity: Activity) = NfcAdapter.getDefaultAdapter(activity) != null
  fun isNfcEnabled(activity: Activity) = NfcAdapter.getDefaultAdapter(activity)?.isEnabled == true
  fun openNfcSettings(activity: Activity) {
    activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
  }

  /**
   * Polls only NFC-V tags. Does nothing on a device with no NFC adapter. Reader mode stays on
   * until stopScan is called for the same activity.
   */
  fun startScan(activity: Activity) {
    NfcAdapter.getDefaultAdapter(activity)?.enableReaderMode(
      activity,
      this,
      NfcAdapter.FLAG_READER_NFC_V,
      Bundle()
    )
  }

  fun stopScan(activity: Activity) {
    NfcAdapter.getDefaultAdapter(activity)?.disableReaderMode(activity)
  }

  override fun onTagDiscovered(tag: Tag?) {
    // A null tag is ignored.
    tag ?: return
    // Tags without NDEF support give null and are skipped.
    Ndef.get(tag)?.apply {
      try {
        connect()
        if (isConnected) {
          // Only the first record is checked. A missing message notifies nobody, and an empty
          // record list makes first() throw, which the catch logs.
          ndefMessage?.records?.first()
            ?.takeIf { isRossignolSki(it) }
            ?.let { record ->
              // notify the listeners of the discovered ski
              val ski = Ski(
                id = getTagUid(tag),
                model = getSkiModelReference(record),
                size = getSkiSize(record),
                hardwareVersion = getHardwareVersion(record),
                softwareVersion = getSoftwareVersion(record)
              )
              listeners.forEach { it.onSkiDiscovered(ski) }
            }
        }
        close()
      } catch (e: Exception) {
        // Any failure, such as I/O, a short payload or a non-numeric size, is logged and the tag
        // is dropped with no listener notified.
        Logger.error("Error while reading NFC", e)
      }
    }
  }

  /**
   * The type must match exactly, including the double space.
   */
  private fun isRossignolSki(record: NdefRecord): Boolean {
    record.type.decodeToString().run {
      return this == "ROSSIGNOL  SMtr"
    }
  }

  /**
   * La référence du modèle de mon ski
   */
  private fun getSkiModelReference(record: NdefRecord) =
    readBytes(record, 0x30, 0x36).decodeToString().trim()

  /**
   * Taille (ou Longueur) de mon ski
   */
  private fun getSkiSize(record: NdefRecord) =
    readBytes(record, 0x38, 0x3a).toString(Charsets.UTF_8).toInt()

  /**
   * Version du paquet de la puce NFC
   */
  private fun getHardwareVersion(record: NdefRecord) =
    "${Char(readByte(record, 0x08).toInt())}.${Char(readByte(record, 0x09).toInt())}"


  /**
   * Version du paquet de la puce NFC
   */
  private fun getSoftwareVersion(record: NdefRecord) =
    "${Char(readByte(record, 0x0a).toInt())}.${Char(readByte(record, 0x0b).toInt())}"

  /**
   * This method throws a [java.lang.IndexOutOfBoundsException] if the index range is outside
   */
  private fun readBytes(
    record: NdefRecord,
    startAddress: Int,
    endAddress: Int
  ) = record.payload.slice(startAddress..endAddress).toByteArray()

  /**
   * This method throws a [java.lang.IndexOutOfBoundsException]
   * if the index is negative or larger than the length of this buffer
   */
  private fun readByte(record: NdefRecord, address: Int) = record.payload[address]

  /**
   * UID du ski
   */
  private fun getTagUid(tag: Tag) = tag.id.reversed().toByteArray().toHexString()

}

/*
 * Collects Android permission name strings as compile-time constants and exposes each again
 * through a read-only property whose getter returns the matching constant. A nested object has an
 * initializer that reads every one of those properties. The getters keep no backing field and
 * compute nothing, so the property and the constant for a given permission always give the same
 * string. Nothing here requests, checks or caches a permission; the code only names them.
 */
package app.permission

object Permissions {
    /**
     * Values must match the platform permission names exactly, because the Android permission APIs
     * treat any string that differs as a different permission. Changing a value here changes which
     * permission the rest of the app refers to.
     */
    const val PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR"
    const val PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR"
    const val PERMISSION_CAMERA = "android.permission.CAMERA"
    const val PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS"
    const val PERMISSION_WRITE_CONTACTS = "android.permission.WRITE_CONTACTS"
    const val PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS"
    const val PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    const val PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
    const val PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO"
    const val PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    const val PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE"
    const val PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG"
    const val PERMISSION_WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG"
    /**
     * Unlike the other names, this one sits under the voicemail namespace rather than the
     * android.permission prefix, so it must not be rewritten to match the others.
     */
    const val PERMISSION_ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL"
    const val PERMISSION_USE_SIP = "android.permission.USE_SIP"
    const val PERMISSION_PROCESS_OUTGOING_CALLS =
        "android.permission.PROCESS_OUTGOING_CALLS"
    const val PERMISSION_BODY_SENSORS = "android.permission.BODY_SENSORS"
    const val PERMISSION_SEND_SMS = "android.permission.SEND_SMS"
    const val PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS"
    const val PERMISSION_READ_SMS = "android.permission.READ_SMS"
    const val PERMISSION_RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH"
    const val PERMISSION_RECEIVE_MMS = "android.permission.RECEIVE_MMS"
    const val PERMISSION_READ_EXTERNAL_STORAGE =
        "android.permission.READ_EXTERNAL_STORAGE"
    const val PERMISSION_WRITE_EXTERNAL_STORAGE =
        "android.permission.WRITE_EXTERNAL_STORAGE"


    /**
     * Each getter returns its constant directly. Adding a permission means adding both a constant
     * and a getter, plus a read line in the preloader if that block should touch the new property
     * too.
     */
    val readCalendarPermission: String
        get() = PERMISSION_READ_CALENDAR

    val writeCalendarPermission: String
        get() = PERMISSION_WRITE_CALENDAR

    val cameraPermission: String
        get() = PERMISSION_CAMERA

    val readContactsPermission: String
        get() = PERMISSION_READ_CONTACTS

    val writeContactsPermission: String
        get() = PERMISSION_WRITE_CONTACTS

    val accountsPermission: String
        get() = PERMISSION_GET_ACCOUNTS

    val fineLocationPermission: String
        get() = PERMISSION_ACCESS_FINE_LOCATION

    val coarseLocationPermission: String
        get() = PERMISSION_ACCESS_COARSE_LOCATION

    val recordAudioPermission: String
        get() = PERMISSION_RECORD_AUDIO

    val readPhoneStatePermission: String
        get() = PERMISSION_READ_PHONE_STATE

    val callPhonePermission: String
        get() = PERMISSION_CALL_PHONE

    val readCallLogPermission: String
        get() = PERMISSION_READ_CALL_LOG

    val writeCallLogPermission: String
        get() = PERMISSION_WRITE_CALL_LOG

    val addVoicemailPermission: String
        get() = PERMISSION_ADD_VOICEMAIL

    val useSipPermission: String
        get() = PERMISSION_USE_SIP

    val processOutgoingCallsPermission: String
        get() = PERMISSION_PROCESS_OUTGOING_CALLS

    val bodySensorsPermission: String
        get() = PERMISSION_BODY_SENSORS

    val sendSmsPermission: String
        get() = PERMISSION_SEND_SMS

    val receiveSmsPermission: String
        get() = PERMISSION_RECEIVE_SMS

    val readSmsPermission: String
        get() = PERMISSION_READ_SMS

    val receiveWapPushPermission: String
        get() = PERMISSION_RECEIVE_WAP_PUSH

    val receiveMmsPermission: String
        get() = PERMISSION_RECEIVE_MMS

    val readExternalStoragePermission: String
        get() = PERMISSION_READ_EXTERNAL_STORAGE

    val writeExternalStoragePermission: String
        get() = PERMISSION_WRITE_EXTERNAL_STORAGE

    /**
     * This object is initialized on its first access, and its init block only evaluates each
     * property and discards the result. These are reads on the Permissions object, so running the
     * block first brings Permissions itself into initialization. The block runs at most once per
     * class loader.
     */
    object PermissionPreloader {
        init {
            readCalendarPermission
            writeCalendarPermission
            cameraPermission
            readContactsPermission
            writeContactsPermission
            accountsPermission
            fineLocationPermission
            coarseLocationPermission
            recordAudioPermission
            readPhoneStatePermission
            callPhonePermission
            readCallLogPermission
            writeCallLogPermission
            addVoicemailPermission
            useSipPermission
            processOutgoingCallsPermission
            bodySensorsPermission
            sendSmsPermission
            receiveSmsPermission
            readSmsPermission
            receiveWapPushPermission
            receiveMmsPermission
            readExternalStoragePermission
            writeExternalStoragePermission
        }
    }
}

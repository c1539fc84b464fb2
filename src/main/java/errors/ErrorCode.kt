package errors

/**
 * Codes passed to IFileTransferCallback.onError: UNKNOWN for a lost service connection,
 * DEFAULT_SMALL when a task cannot be created, DEFAULT_MEDIUM when a transfer fails.
 */
object ErrorCode {
    const val ERROR_CODE_UNKNOWN = 1
    const val ERROR_CODE_DEFAULT_SMALL = 2
    const val ERROR_CODE_DEFAULT_MEDIUM = 3
}

/* Stand-in for the native logging library libyylog that the app checks for at start (NativeLibraryLoader):
   the real one ships with the device build and cannot be had here, so this is an empty shared library. */

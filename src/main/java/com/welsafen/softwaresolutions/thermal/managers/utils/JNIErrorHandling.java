package com.welsafen.softwaresolutions.thermal.managers.utils;

public class JNIErrorHandling {
    public final static int NOERROR = 0;		// No error.
    public final static int DISCONNECTED = -1;	// Local disconnected.
    public final static int FILE_NOT_FOUND = -2; // File not found when loading file.

    /**
     * Maps a native error code to a Throwable. Returns null for NOERROR and for any code other
     * than DISCONNECTED (-1) and FILE_NOT_FOUND (-2).
     */
    public static Throwable CheckError(int error)
    {
        Throwable e = null;

        switch (error)
        {
            case FILE_NOT_FOUND:
                e = new Throwable("File Not Found");
                break;
            case DISCONNECTED:
                e = new Throwable("Disconnected");
                break;
            default:
                break;
        }
        return e;
    }

    /**
     * String overload of CheckError(int). Text that is not an integer, such as "abc", becomes 0
     * and so yields null.
     */
    public static Throwable CheckError(String error)
    {
        int iError = 0;
        try {
            iError = Integer.valueOf(error);
        }
        catch (NumberFormatException e)
        {
            // Non-numeric codes are treated as no error.
        }
        return CheckError (iError);
    }
}

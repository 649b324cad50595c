/*
 * Static helpers for reversing byte order, checking ranges, comparing array ranges and rethrowing
 * checked throwables without declaring them. The methods do not depend on each other.
 */
package okio;

import java.nio.charset.Charset;

final class Util {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static int reverseBytesInt(int i) {
    // Each byte is masked and shifted to its mirror position, and >>> on the top byte avoids sign
    // extension. For example, 0x11223344 becomes 0x44332211.
    return ((i & 0xff) << 24) | ((i & 0xff00) << 8) | ((i & 0xff0000) >>> 8) | ((i & 0xff000000) >>> 24);
  }

  public static long reverseBytesLong(long v) {
    return ((v & 0xff) << 56)
        | ((v & 0xff00) << 40)
        | ((v & 0xff0000) << 24)
        | ((v & 0xff000000L) << 8)
        | ((v & 0xff00000000L) >>> 8)
        | ((v & 0xff0000000000L) >>> 24)
        | ((v & 0xff000000000000L) >>> 40)
        | ((v & 0xff00000000000000L) >>> 56);
  }

  public static short reverseBytesShort(short s) {
    int i = s & 0xffff;
    return (short) (((i & 0xff) << 8) | ((i & 0xff00) >>> 8));
  }

  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // An OR of two values is negative when either one is. Writing size - offset < byteCount avoids
    // the overflow that offset + byteCount could hit. For example, size=10, offset=4, byteCount=7
    // gives 6 < 7, so it throws.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  /**
   * Rethrows the given throwable without declaring it as a checked exception.
   */
  public static void sneakyRethrow(Throwable t) {
    Util.<RuntimeException>sneakyThrow(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged while the compiler
    // treats it as a RuntimeException.
    throw (T) t;
  }

  public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) {
        return false;
      }
    }
    return true;
  }
}

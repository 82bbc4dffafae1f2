/**
 * Reads flag bits, least significant first, from byte 4 onward, and a big-endian unsigned 16-bit
 * value from bytes 2 and 3.
 */
public final class BitUtils
{
    public static boolean isBitSet(byte[] data, int bitIndex)
    {
        return (data[4 + bitIndex / 8] & (1 << bitIndex % 8)) != 0;
    }

    public static int readUnsignedShort(byte[] buffer)
    {
        return 65535 & (short)((buffer[2] << 8 & 65280) | (buffer[3] & 255));
    }
}

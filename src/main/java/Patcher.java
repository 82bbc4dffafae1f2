/** Applies a patch resource to its base resource */
public final class Patcher {

    /**
     * Bytes 2-3 of the patch give the result length; from byte 4 a bitmap marks the
     * replaced bytes, whose new values follow it in order
     * @param base Base data
     * @param patch Patch data
     * @return Patched data; bytes not replaced come from base (0 past its end)
     */
    public static byte[] apply(byte[] base, byte[] patch) {
        int length = BitUtils.readUnsignedShort(patch);
        byte[] result = new byte[length];
        // Values start after the bitmap. Example: a 10-byte result needs (10 + 7) / 8 = 2 bitmap
        // bytes, so values start at byte 6.
        int next = 4 + (length + 7) / 8;
        for (int i = 0; i < length; i++) {
            if (BitUtils.isBitSet(patch, i)) {
                result[i] = patch[next++];
            } else if (i < base.length) {
                result[i] = base[i];
            }
        }
        return result;
    }
}

/**
 * Loads resource bytes by id. An id whose type bits match the patched kind and whose bits 16–23
 * are zero goes through Resources.table: the base id is loaded recursively and, when a patch
 * resource exists, Patcher applies it to the base.
 */
public final class ResourceLoader
{
    public static byte[] loadResource(int resourceId)
    {
        if((resourceId & 0x1F000000) == 0x6000000)
        {
            int index = resourceId & 32767;
            if((resourceId & 0xFF0000) == 0)
            {
                int baseId = Resources.table[index];
                int patchId = Resources.table[index + 2];
                byte[] baseData = loadResource(baseId);
                byte[] patchData = Resources.load(patchId);
                if(patchData == null)
                    return baseData;
                else
                    return Patcher.apply(baseData, patchData);
            }
        }
        return Resources.load(resourceId);
    }
}

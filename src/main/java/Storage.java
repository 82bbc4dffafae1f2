import javax.microedition.rms.RecordStore;

/** One RMS record store per slot */
public final class Storage {

    private static String name(int slot) {
        // Each slot has a store name of its own, and reset compares against this name.
        return "Stranded2-" + slot;
    }

    /** @return True when the slot's store has a record */
    public static boolean exists(int slot) {
        try {
            // false does not create a missing store. A missing store throws here and counts as
            // having no record.
            RecordStore store = RecordStore.openRecordStore(name(slot), false);
            int count = store.getNumRecords();
            store.closeRecordStore();
            return count > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** @return The record's bytes, empty when it cannot be read */
    public static byte[] read(int slot, int record) {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(name(slot), false);
            try {
                // The finally closes the store even when the record lookup throws.
                data = store.getRecord(record);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // Never returns null, so callers can test length.
        return data == null ? new byte[0] : data;
    }

    /** Add or replace a record */
    public static void write(int slot, int record, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name(slot), true);
            try {
                // Ids below getNextRecordID have been issued, so they are replaced. Otherwise
                // addRecord appends under the next free id, which may differ from record.
                if (record < store.getNextRecordID()) {
                    store.setRecord(record, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /** Delete the game's stores but the demo count (slot 3), which a reset must not renew */
    public static void reset() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores gives null when there are no stores.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name(3))) {
                continue;
            }
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception e) {
            }
        }
    }
}

import javax.microedition.lcdui.Graphics;

public final class StateDispatcher {

    /** Extra slots added to the state array during setup */
    private static int[] sizes = {4, 0};

    /**
     * Main dispatcher: handles different lifecycle stages of state machine
     * @param reserved Unused parameter
     * @param action Action code (0=setup, 1=layout, 2=render, 3=store selection)
     * @param input Input state array
     * @param output Output/working state array
     * @return Modified state array
     */
    public static Object[] dispatch(int reserved, int action, Object[] input, Object[] output) {
        switch (action) {
            case 0:
                output = setupState(input);
                break;
            case 1:
                // input[0] must be an int[] of at least five layout values.
                output[2] = input[0];
                ListMenu.layout(((int[]) output[2])[0], ((int[]) output[2])[1],
                    ((int[]) output[2])[2], ((int[]) output[2])[3], ((int[]) output[2])[4]);
                break;
            case 2:
                ListMenu.paint((Graphics) input[0]);
                break;
            // Stores the chosen id in config[3], the slot setupState matches, so the selection is
            // restored on the next setup.
            case 3:
                ((int[]) output[1])[3] = ListMenu.itemIds[ListMenu.selected];
                break;
        }
        return output;
    }

    /**
     * Initializes state array with proper sizing and data
     * @param input Source state array
     * @return New expanded state array
     */
    private static Object[] setupState(Object[] input) {
        // Expand array
        int newSize = 2 + sizes[0];
        Object[] output = new Object[newSize];
        // Keeps slots 0 and 1; slot 1 must be the int[] config. Slot 5 takes input[2].
        System.arraycopy(input, 0, output, 0, 2);

        // Copy references from input
        output[5] = input[2];

        // Get configuration
        int[] config = (int[]) output[1];
        String[] labels = null;
        String[] softLabels = null;

        // Load string data if needed
        if (config[2] < 0) {
            labels = (String[]) GameLogic.getData(0, 0, output);
            softLabels = (String[]) GameLogic.getData(0, 1, output);
        }

        output[3] = labels;
        output[4] = softLabels;

        // Initialize menu with config
        ListMenu.setup(labels, config[1],
            softLabels == null ? null : softLabels[0],
            softLabels == null ? null : softLabels[1]);

        // Find matching index in item ids (length if none matches)
        int matchIndex;
        // When no id matches, itemIds.length is selected.
        for (matchIndex = 0; matchIndex < ListMenu.itemIds.length && config[3] != ListMenu.itemIds[matchIndex]; matchIndex++) {
        }

        ListMenu.select(matchIndex);
        return output;
    }
}

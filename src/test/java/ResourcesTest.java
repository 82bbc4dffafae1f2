/*
 * Checks resource patching, string lookup fallbacks and scene drawing against the booted MIDlet's
 * resources.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {

    @BeforeClass
    public static void boot() {
        Boot.start();
    }

    @Test
    public void patchReplacesSomeBytesKeepsOthersAndSetsTheLength() throws Exception {
        byte[] base = Resources.load(0x02000001);
        // With no patch file present, resource 0x06000000 loads as the base bytes unchanged.
        assertArrayEquals(base, ResourceLoader.loadResource(0x06000000));
        int length = base.length + 2;
        // The patch is 4 header bytes, a bitmap of (length + 7) / 8 bytes and 2 replacement bytes,
        // with the length big-endian in bytes 2 and 3.
        byte[] patch = new byte[4 + (length + 7) / 8 + 2];
        patch[2] = (byte) (length >> 8);
        patch[3] = (byte) length;
        // A bitmap value of 5 marks indexes 0 and 2 as replaced, so 'A' and 'B' land there in
        // order, as the asserts below check.
        patch[4] = 5;
        patch[patch.length - 2] = 'A';
        patch[patch.length - 1] = 'B';
        // The patch is written beside resource 2000001 as 2000002, the patch id paired with it in
        // Resources.table.
        File file = new File(new File(Resources.class.getResource("/2000001").toURI()).getParentFile(), "2000002");
        FileOutputStream out = new FileOutputStream(file);
        out.write(patch);
        out.close();
        try {
            byte[] result = ResourceLoader.loadResource(0x06000000);
            assertEquals(length, result.length);
            assertEquals('A', result[0]);
            assertEquals(base[1], result[1]);
            assertEquals('B', result[2]);
            assertEquals(base[3], result[3]);
            // The result is two bytes longer than base and its last byte is not replaced, so it is
            // 0.
            assertEquals(0, result[length - 1]);
        } finally {
            // Deleting the file in finally keeps the other tests on the unpatched resource.
            file.delete();
        }
    }

    @Test
    public void missingStringsAreNullOrMarked() {
        // With no strings file for "xx", setLocale falls back to the English strings.
        Resources.setLocale("xx");
        assertEquals("Paused", Resources.getString(570360826));
        // Index 2000 has no string, so the lookup gives null, or "#2000" once testLocalisation is
        // set.
        assertNull(Resources.getString(0x21FF0000 | 2000));
        Resources.testLocalisation = true;
        assertEquals("#2000", Resources.getString(0x21FF0000 | 2000));
        // The flag is cleared so later lookups return null again.
        Resources.testLocalisation = false;
    }

    @Test
    public void sceneIsDrawnCentredAndAsARegion() {
        GameScreen.start();
        Image image = Image.createImage(GameEngine.screenWidth, GameEngine.bufferHeight);
        Graphics g = image.getGraphics();
        GameScreen.paint(g);
        // The centre pixel shows the scene colour while the left edge of that row stays black, so
        // the scene is centred and narrower than the screen.
        assertEquals(0xC8B070, Boot.pixel(image, GameEngine.halfWidth, GameEngine.halfBufferHeight));
        assertEquals(0, Boot.pixel(image, 0, GameEngine.halfBufferHeight));
        // The region sprite built with 4, 4 and drawn at the origin covers (0, 0) in the scene
        // colour but leaves (4, 4) black.
        new SpriteImage(GameScreen.scene, 4, 4).draw(g, 0, 0);
        assertEquals(0xC8B070, Boot.pixel(image, 0, 0));
        assertEquals(0, Boot.pixel(image, 4, 4));
    }
}

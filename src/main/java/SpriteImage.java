/*
 * Wraps an LCDUI image with its width, height and load flags packed into one int, and draws it
 * either whole or as a region. The image comes from an existing Image, from encoded bytes decoded
 * on first load, or from another sprite's shared image. drawTransformed uses drawImage for plain
 * sprites and drawRegion for regions or transforms; drawRegion failures are printed and swallowed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage
{
    public Image image;
    // Bits 0-11 width, bits 12-23 height, bits 24-31 loaded flags
    int dims;
    // Bit 30 marks a region of a shared image; the low 15 bits hold the source x, the bits above the source y
    private int stateBits;

    public final int getWidth()
    {
        return dims & 4095;
    }

    public final int getHeight()
    {
        // For example, dims 0x0C8064 gives a height of 0x0C8 = 200 and a width of 0x064 = 100.
        return (dims & 16773120) >>> 12;
    }

    private void setSize(int width, int height)
    {
        // Width and height must each fit in 12 bits (0–4095), or they spill into the neighbouring
        // fields.
        dims = width | height << 12;
    }

    private void setFlag(int bit)
    {
        // For example, flag 3 sets bit 27.
        dims |= 1 << bit + 24;
    }

    public final boolean hasFlags()
    {
        if((dims & 0xff000000) != 0)
            return true;
        return false;
    }

    protected SpriteImage()
    {
    }

    protected SpriteImage(Image img)
    {
        image = img;
        setSize(img.getWidth(), img.getHeight());
        setFlag(0);
    }

    protected SpriteImage(byte data[])
    {
        loadData(data, 0);
    }

    // The second argument is ignored; flags 3 and 0 (mask 9) are loaded
    protected SpriteImage(byte data[], int i)
    {
        for(int j = 7; j >= 0; j--)
            if((9 & 1 << j) != 0)
                loadData(data, j);

    }

    protected SpriteImage(SpriteImage source, int width, int height)
    {
        setSize(width, height);
        setFlag(0);
        image = source.image;
        // Source x and y stay 0, so the region starts at the shared image's top-left corner.
        stateBits = 0x40000000;
    }

    public final void loadData(byte data[], int flag)
    {
        if(image == null)
        {
            image = Image.createImage(data, 0, data.length);
            setSize(image.getWidth(), image.getHeight());
        }
        setFlag(flag);
    }

    public final void draw(Graphics g, int x, int y)
    {
        drawTransformed(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
    }

    public final void drawAnchored(Graphics g, int x, int y, int transform)
    {
        drawTransformed(g, x, y, Graphics.TOP | Graphics.LEFT, transform);
    }

    public final void drawAligned(Graphics g, int x, int y, int anchor)
    {
        drawTransformed(g, x, y, anchor, 0);
    }

    public final void drawTransformed(Graphics g, int x, int y, int anchor, int transform)
    {
        if(((stateBits & 0x40000000) != 0) || transform != 0)
        {
            // Clearing bit 30 before the shift leaves only the source y.
            blitRegion(g, image, stateBits & 32767, (stateBits & -1073741825) >>> 15, getWidth(), getHeight(), transform, x, y, anchor);
            return;
        } else
        {
            g.drawImage(image, x, y, anchor);
            return;
        }
    }

    public final void drawFrame(Graphics g, int srcX, int width, int height, int x, int y)
    {
        blitRegion(g, image, srcX, 0, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private static void blitRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, 
            int anchor)
    {
        try
        {
            g.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}

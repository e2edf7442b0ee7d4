/*
 * Loads nested tables from a stream: groups of entries, where each entry has an id and a list of
 * four-int rows. They are stored as ids[group][entry] and entries[group][entry][row], and the
 * optional GameScreen then receives the reader.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import loading.RecordStore;

public class SpriteDataReader
{
    public int[][] ids;
    
    public int[][][][] entries;
    
    public SpriteDataReader() 
    {
        super();
    }
    
    /**
     * Every count is an unsigned short, so it lies between 0 and 65535, and a zero count gives an
     * empty array.
     */
    public static SpriteDataReader load(final String s, final GameScreen gameScreen) throws IOException {
        final SpriteDataReader instance = new SpriteDataReader();
        final DataInputStream openStream = RecordStore.openStream(s);
        // Any exception in this block is caught and dropped, so a short stream returns a reader
        // whose unread slots are still null; only failures from openStream or close propagate.
        try {
            openStream.readInt();
            openStream.readUTF();
            final int unsignedShort = openStream.readUnsignedShort();
            instance.entries = new int[unsignedShort][][][];
            instance.ids = new int[unsignedShort][];
            for (int i = 0; i < unsignedShort; ++i) {
                final int unsignedShort2 = openStream.readUnsignedShort();
                instance.entries[i] = new int[unsignedShort2][][];
                instance.ids[i] = new int[unsignedShort2];
                for (int j = 0; j < unsignedShort2; ++j) {
                    instance.ids[i][j] = openStream.readUnsignedShort();
                    final int unsignedShort3 = openStream.readUnsignedShort();
                    instance.entries[i][j] = new int[unsignedShort3][];
                    for (int k = 0; k < unsignedShort3; ++k) {
                        final int[][] array = instance.entries[i][j];
                        final int n = k;
                        final int[] array2 = new int[4];
                        array[n] = array2;
                        array2[0] = openStream.readInt();
                        array2[1] = openStream.readInt();
                        array2[2] = openStream.readInt();
                        array2[3] = openStream.readInt();
                    }
                }
            }
        }
        catch (Exception ex) {}
        finally {
            openStream.close();
        }
        if (gameScreen != null) {
            gameScreen.handleEvent(instance);
        }
        return instance;
    }
}

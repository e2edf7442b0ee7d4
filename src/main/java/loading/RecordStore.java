/*
 * Keeps one save record in static byte arrays: a 22-byte header and a data buffer of caller-chosen
 * size. Both are backed by two files in the app's private storage, named after the package. It
 * also loads images and data resources, first from a directory on external storage and otherwise
 * from the app assets. openStore must run first. It allocates the buffers, reads the files through
 * loadStore, and then either parses the header or, when no record exists, writes and saves a fresh
 * one. Callers then read with readFrom and write through openWriter.
 */
package loading;

import app.data.Platform;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import game.GameLoop;
import game.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class RecordStore {
    static {
        new Hashtable<>();
    }
    public static long createdTime, modifiedTime;
    public static int version;
    public static boolean dirty, recordExists;
    public static byte[] headerBytes;
    public static byte[] dataBytes;
    public static int dataSize;
    public static AssetManager assets;
    public static String basePath = "/sdcard/SwordRequiem/MOD_NEW/";

    /**
     * A name without a dot gets .png appended, so "j_loading" opens j_loading.png.
     */
    public static Image loadImage(String resPath) throws IOException {
        if (resPath.indexOf(".") == -1)
            resPath = resPath + ".png";
        InputStream res = openResource(resPath);
        try {
            return new Image(BitmapFactory.decodeStream(res));
        } finally {
            res.close();
        }
    }

    /**
     * Reads both files into the already allocated headerBytes and dataBytes. A missing file means
     * no record. Any other I/O error still counts as an existing record, so openStore goes on to
     * parse whatever was read.
     */
    public static void loadStore() {
        Platform.storeName = GameLoop.activity.getComponentName().getPackageName() + ".jms";
        try {
            DataInputStream hdrIn = new DataInputStream(
                    GameLoop.activity.openFileInput(Platform.storeName + ".hdr"));
            hdrIn.read(headerBytes, 0, headerBytes.length);
            hdrIn.close();
            DataInputStream dataIn = new DataInputStream(
                    GameLoop.activity.openFileInput(Platform.storeName + ".data"));
            dataIn.read(dataBytes);
            dataIn.close();
            recordExists = true;
        } catch (FileNotFoundException e) {
            recordExists = false;
            Log.d("Store.getRecordStore: ERROR in FileNotFoundException " + Platform.storeName, "" + e);
        } catch (IOException e) {
            recordExists = true;
            Log.d("Store.getRecordStore: ERROR in  IOException" + Platform.storeName, "" + e);
        }
    }

    public static void openStore(int dataCapacity) {
        try {
            // loadStore reads into these arrays, so they must be allocated before it is called.
            headerBytes = new byte[22];
            dataSize = dataCapacity;
            dataBytes = new byte[dataCapacity];
            loadStore();
            Log.d("Store.init .IsRecordExist", "" + recordExists);
            // A new header is built into headerBytes from the current static fields and both files
            // are written, so the next start finds a record.
            if (!recordExists) {
                headerBytes = new byte[22];
                writeHeader();
                dataSize = dataCapacity;
                dataBytes = new byte[dataCapacity];
                saveStore();
            } else {
                dataSize = dataCapacity;
                DataInputStream hdrStream = new DataInputStream(
                        new ByteArrayInputStream(headerBytes, 0, 22));
                // Field sizes 4 + 8 + 8 + 1 + 1 add up to the 22 header bytes. In order they are
                // an int that is only logged, the created and modified times, the dirty flag and
                // the version.
                try {
                    int magic = hdrStream.readInt();
                    Log.d("Store.init .store_hdr", "" + magic);
                    createdTime = hdrStream.readLong();
                    Log.d("Store.init .store_hdr", "" + createdTime);
                    modifiedTime = hdrStream.readLong();
                    Log.d("Store.init .store_hdr", "" + modifiedTime);
                    dirty = hdrStream.readBoolean();
                    Log.d("Store.init .store_hdr", "" + dirty);
                    version = hdrStream.readUnsignedByte();
                    Log.d("Store.init .store_hdr", "" + version);
                } finally {
                    hdrStream.close();
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the buffers keep whatever they hold at that point.
            Log.d("Store.init .Exception", "" + e);
        } finally {
            Log.d("Store.init .finally", "........");
        }
    }

    /**
     * The stream views the shared buffer from offset up to dataSize. It therefore sees bytes
     * written through any openWriter stream that has already been closed.
     */
    public static DataInputStream readFrom(int offset) {
        DataInputStream reader = new DataInputStream(
                new ByteArrayInputStream(dataBytes, offset, dataSize - offset));
        return reader;
    }

    /**
     * Writes the whole header and data arrays, replacing both private files.
     */
    public static void saveStore() {
        Platform.storeName = GameLoop.activity.getComponentName().getPackageName() + ".jms";
        try {
            DataOutputStream hdrOut = new DataOutputStream(
                    GameLoop.activity.openFileOutput(Platform.storeName + ".hdr", 0));
            hdrOut.write(headerBytes, 0, headerBytes.length);
            hdrOut.close();
            DataOutputStream dataOut = new DataOutputStream(
                    GameLoop.activity.openFileOutput(Platform.storeName + ".data", 0));
            dataOut.write(dataBytes, 0, dataBytes.length);
            dataOut.close();
        } catch (IOException e) {
            Log.d("Store.setRecordStore: ERROR in " + Platform.storeName, "" + e);
        }
    }

    /**
     * The resource holds an int count followed by that many strings in DataOutputStream.writeUTF
     * format.
     */
    public static String[] readStringArray(String resName) throws IOException {
        DataInputStream stream = openStream(resName);
        try {
            String[] result = new String[stream.readInt()];
            for (int i = 0; i < result.length; i++) {
                result[i] = stream.readUTF();
            }
            return result;
        } finally {
            stream.close();
        }
    }

    public static DataInputStream openStream(String resName) throws IOException {
        return new DataInputStream(openResource(resName));
    }

    /**
     * Bytes written to the returned stream reach dataBytes at offset only when the stream is
     * closed.
     */
    public static DataOutputStream openWriter(int offset) {
        return new StoreOutputStream(new ByteArrayOutputStream(), 2, dataBytes, offset);
    }

    /**
     * Writes the header fields in the order openStore reads them, starting with a zero int.
     * Closing the stream copies the bytes into headerBytes at offset 0.
     */
    public static void writeHeader() throws IOException {
        DataOutputStream store = new StoreOutputStream(
                new ByteArrayOutputStream(),
                1, headerBytes, 0);
        try {
            store.writeInt(0);
            store.writeLong(createdTime);
            store.writeLong(modifiedTime);
            store.writeBoolean(dirty);
            store.writeByte(version);
            store.flush();
        } finally {
            store.close();
        }
    }

    /**
     * A file of the same name under basePath takes precedence over the packaged asset.
     */
    public static InputStream openResource(String resName) throws IOException {
        String resPath = basePath + resName;
        File resFile = new File(resPath);
        return resFile.exists() ? new FileInputStream(resPath) : assets.open(resName);
    }
}

/*
 * Buffers everything written in memory. On close it copies those bytes into target at targetOffset
 * and then writes the whole target array to the store's data file. Errors writing the file are
 * only logged. Any other failure during close, such as too little room in target, is rethrown as a
 * bare IOException.
 */
package loading;

import app.data.Platform;

import android.util.Log;

import game.GameLoop;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StoreOutputStream extends DataOutputStream {
    public ByteArrayOutputStream byteStream;
    public byte[] target;
    public int targetOffset;

    public StoreOutputStream(ByteArrayOutputStream out, int mode, byte[] target, int offset) {
        super(out);
        this.byteStream = out;
        this.target = target;
        this.targetOffset = offset;
    }

    @Override
    public void close() throws IOException {
        try {
            this.byteStream.flush();
            byte[] data = this.byteStream.toByteArray();
            System.arraycopy(data, 0, this.target, this.targetOffset, data.length);
            // The file name is rebuilt from the package name here, so close does not depend on
            // loadStore having run.
            Platform.storeName = GameLoop.activity.getComponentName().getPackageName() + ".jms";
            try {
                DataOutputStream out = new DataOutputStream(
                        GameLoop.activity.openFileOutput(Platform.storeName + ".data", 0));
                out.write(this.target, 0, this.target.length);
                out.close();
            } catch (IOException e) {
                Log.d("Store.close(): ERROR in " + Platform.storeName, "" + e);
            }
        } catch (Exception e) {
            throw new IOException();
        }
    }
}

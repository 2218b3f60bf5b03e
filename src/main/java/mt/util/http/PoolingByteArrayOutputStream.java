/*
 * Takes its backing array from the pool and hands it back on close or whenever the stream grows.
 */
package mt.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose buffers come from and go back to a ByteArrayPool.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
  private static final int DEFAULT_SIZE = 256;
  private final ByteArrayPool mPool;

  public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
    mPool = pool;
    // Starts with no fewer than 256 bytes; the pool may return a longer array.
    buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
  }

  @Override
  public void close() throws IOException {
    mPool.returnBuf(buf);
    buf = null;
    super.close();
  }

  private void expand(int i) {
    if (count + i <= buf.length) {
      return;
    }
    // Doubling the needed size limits regrowth. Example: holding 200 bytes in a 256-byte array and
    // writing 100 more asks the pool for 600.
    byte[] newbuf = mPool.getBuf((count + i) * 2);
    System.arraycopy(buf, 0, newbuf, 0, count);
    mPool.returnBuf(buf);
    buf = newbuf;
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int len) {
    expand(len);
    super.write(buffer, offset, len);
  }

  @Override
  public synchronized void write(int oneByte) {
    expand(1);
    super.write(oneByte);
  }
}

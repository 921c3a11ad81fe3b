/*
 * Wraps a non-null byte array as a Glide Resource and reports the array length as its size.
 */
package bytes;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * ByteArrayResource 类用于包装一个字节数组，实现 Resource 接口，允许这个字节数组作为一个资源来管理。
 */
public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    /**
     * 构造函数，创建一个 ByteArrayResource 对象。
     *
     * @param data 字节数组数据
     */
    public ByteArrayResource(byte[] data) {
        // Null data throws here, so get and getSize never see null.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    /**
     * There is nothing to release; the array is left to the garbage collector.
     */
    @Override
    public void recycle() {
    }
}

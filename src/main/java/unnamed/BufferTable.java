package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A table inside a little-endian FlatBuffers buffer: a signed int at the table's start points back
 * to its vtable, whose shorts give each field's offset from the table (0 when absent).
 */
public class BufferTable {
    protected int tablePos;
    protected ByteBuffer buffer;

    /**
     * The offset of the field whose vtable slot is at vtableOffset, or 0 when the vtable is too
     * short to hold it or the field is absent.
     */
    protected int fieldOffset(int vtableOffset) {
        int vtable = tablePos - buffer.getInt(tablePos);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }

    /**
     * The string referenced at offset: an int offset to a length-prefixed UTF-8 string.
     */
    protected String readString(int offset) {
        offset += buffer.getInt(offset);
        int length = buffer.getInt(offset);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(offset + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

/*
 * Reads four optional string fields from a little-endian binary table in a ByteBuffer, using
 * BufferTable's field lookup and string reader.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StringTable
        extends BufferTable {
    public static StringTable wrap(ByteBuffer byteBuffer) {
        StringTable stringTable = new StringTable();
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the current position is a relative offset to the table; for example, position
        // 16 holding 12 puts tablePos at 28. The position is not moved, but the caller's buffer
        // keeps the byte order set above.
        stringTable.tablePos = byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position();
        stringTable.buffer = byteBuffer;
        return stringTable;
    }

    public final String getTitle() {
        int offset = this.fieldOffset(4);
        // An offset of 0 means the field is absent, so null is returned; the other getters follow
        // the same rule with slots 6, 8 and 10.
        if (offset != 0) {
            return this.readString(offset + this.tablePos);
        }
        return null;
    }

    public final String getUrl() {
        int offset = this.fieldOffset(6);
        if (offset != 0) {
            return this.readString(offset + this.tablePos);
        }
        return null;
    }

    public final String getFavicon() {
        int offset = this.fieldOffset(8);
        if (offset != 0) {
            return this.readString(offset + this.tablePos);
        }
        return null;
    }

    public final String getReferrer() {
        int offset = this.fieldOffset(10);
        if (offset != 0) {
            return this.readString(offset + this.tablePos);
        }
        return null;
    }
}

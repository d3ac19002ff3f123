package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StringTable
        extends BufferTable {
    public static StringTable wrap(ByteBuffer byteBuffer) {
        StringTable stringTable = new StringTable();
        // This changes the byte order of the caller's buffer.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root table's position is a little-endian int offset read at the buffer's current
        // position, which is not advanced. Example: position 8 holding 16 gives tablePos 24.
        stringTable.tablePos = byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position();
        stringTable.buffer = byteBuffer;
        return stringTable;
    }

    public final String getTitle() {
        // An offset of 0 means the field is absent, and null is returned.
        int n = this.fieldOffset(4);
        if (n != 0) {
            return this.readString(n + this.tablePos);
        }
        return null;
    }

    public final String getUrl() {
        int n = this.fieldOffset(6);
        if (n != 0) {
            return this.readString(n + this.tablePos);
        }
        return null;
    }

    public final String getFavicon() {
        int n = this.fieldOffset(8);
        if (n != 0) {
            return this.readString(n + this.tablePos);
        }
        return null;
    }

    public final String getReferrer() {
        int n = this.fieldOffset(10);
        if (n != 0) {
            return this.readString(n + this.tablePos);
        }
        return null;
    }
}

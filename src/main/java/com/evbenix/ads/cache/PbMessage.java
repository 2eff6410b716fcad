package com.evbenix.ads.cache;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the protobuf messages. Each set field is kept under its field number and written in
 * wire format in field-number order, even when it holds the default value (false, 0 or "").
 */
public abstract class PbMessage {

    private final Map<Integer, Object> fields = new TreeMap<Integer, Object>();

    /**
     * A null value leaves the field unset.
     */
    final void setField(int number, Object value) {
        if (value == null) {
            fields.remove(number);
        } else {
            fields.put(number, value);
        }
    }

    /**
     * Appends to a repeated field; each element is written as its own field.
     */
    @SuppressWarnings("unchecked")
    final void addField(int number, Object value) {
        List<Object> values = (List<Object>) fields.get(number);
        if (values == null) {
            values = new ArrayList<Object>();
            fields.put(number, values);
        }
        values.add(value);
    }

    final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            for (Map.Entry<Integer, Object> field : fields.entrySet()) {
                write(out, field.getKey(), field.getValue());
            }
            out.flush();
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Strings, bytes and nested messages are length-delimited; int, long and boolean are varints.
     */
    private static void write(CodedOutputStream out, int number, Object value) throws IOException {
        if (value instanceof String) {
            out.writeString(number, (String) value);
        } else if (value instanceof Integer) {
            out.writeInt32(number, (Integer) value);
        } else if (value instanceof Long) {
            out.writeInt64(number, (Long) value);
        } else if (value instanceof Boolean) {
            out.writeBool(number, (Boolean) value);
        } else if (value instanceof PbBytes) {
            out.writeBytes(number, ((PbBytes) value).toByteString());
        } else if (value instanceof PbMessage) {
            out.writeByteArray(number, ((PbMessage) value).toByteArray());
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                write(out, number, element);
            }
        }
    }
}

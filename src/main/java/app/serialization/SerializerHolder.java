package app.serialization;

/**
 * Wraps a single SerializerState that is fixed at construction.
 */
public final class SerializerHolder {
    public final SerializerState serializer;

    public SerializerHolder(SerializerState serializer) {
        this.serializer = serializer;
    }
}

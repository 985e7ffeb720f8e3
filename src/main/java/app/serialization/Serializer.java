/*
 * Contract for a default value plus suspending read and write over streams, each taking a Kotlin
 * Continuation.
 */
package app.serialization;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public interface Serializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation);

    Object writeTo(Object value, OutputStream outputStream, Continuation continuation);
}

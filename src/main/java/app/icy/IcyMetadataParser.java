/*
 * Parses one ICY metadata block from a ByteBuffer into an F_2 holding a single IcyMetadata. The
 * bytes are decoded as text and searched for key='value'; pairs. The streamtitle and streamurl
 * values become title and url, and the raw bytes are kept in every case.
 */
package app.icy;

import L2.d_2;

import h0.E;
import h0.F_2;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataParser extends android.support.v4.media.session.a_2 {
    /**
     * Flag 32 is Pattern.DOTALL, so values may span line breaks. Each value stops at the first
     * quote followed by ';', so a='x';b='y'; gives two matches.
     */
    public static final Pattern METADATA_PATTERN = Pattern.compile("(.+?)='(.*?)';", 32);
    /**
     * Decoders are kept per instance and reset after each use, so the next call starts from a
     * clean state.
     */
    public final CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder();
    public final CharsetDecoder latin1Decoder = StandardCharsets.ISO_8859_1.newDecoder();

    @Override
    public final F_2 l(O0.a_2 inputBuffer, ByteBuffer byteBuffer) {
        String text;
        CharsetDecoder latin1 = this.latin1Decoder;
        CharsetDecoder utf8 = this.utf8Decoder;
        // Falls back to ISO-8859-1 when the metadata is not valid UTF-8.
        try {
            text = utf8.decode(byteBuffer).toString();
            utf8.reset();
            byteBuffer.rewind();
        } catch (CharacterCodingException e) {
            utf8.reset();
            byteBuffer.rewind();
            try {
                text = latin1.decode(byteBuffer).toString();
            } catch (CharacterCodingException e1) {
                latin1.reset();
                byteBuffer.rewind();
                text = null;
            } finally {
                latin1.reset();
                byteBuffer.rewind();
            }
        } catch (Throwable th) {
            utf8.reset();
            byteBuffer.rewind();
            throw th;
        }
        // Every branch above rewinds the buffer, so this copies it whole, from position 0 to its
        // limit.
        byte[] rawBytes = new byte[byteBuffer.limit()];
        byteBuffer.get(rawBytes);
        // Text that cannot be decoded still yields metadata, with raw bytes only and a null title
        // and url.
        if (text == null) {
            E[] entries = {new IcyMetadata(rawBytes, null, null)};
            return new F_2(entries);
        }
        Matcher matcher = METADATA_PATTERN.matcher(text);
        String title = null;
        String url = null;
        // Each search starts where the previous match ended, so pairs are read left to right, and
        // a later pair with the same key overwrites the earlier value.
        for (int i = 0; matcher.find(i); i = matcher.end()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (key != null) {
                String lowerKey = d_2.y(key);
                lowerKey.getClass();
                // Keys other than these two leave title and url unchanged; the reassignments
                // through value keep the current title.
                if (!lowerKey.equals("streamurl")) {
                    if (lowerKey.equals("streamtitle")) {
                        title = value;
                    }
                    value = title;
                } else {
                    url = value;
                    value = title;
                }
                title = value;
            }
        }
        E[] entries2 = {new IcyMetadata(rawBytes, title, url)};
        return new F_2(entries2);
    }
}

/*
 * Holds a chosen subset of a group's formats, sorted by descending j, together with each format's
 * position in the group, and bases equality and hashing on the group plus those positions. A
 * static helper sums per-item byte counts and hands each listener the total along with its own
 * share.
 */
package app.callbacks;

import G1.B_2;

import h0.V_2;

import java.util.ArrayList;
import java.util.Arrays;

public final class OrderedTrackGroup {
    public int hash;
    public final int[] indices;
    public final int length;
    public final h0.q_2[] formats;
    public final V_2 trackGroup;

    public OrderedTrackGroup(V_2 trackGroup, int[] tracks) {
        int i = 0;
        // Needs at least one track; the condition is passed to k0.b_2.j.
        k0.b_2.j(tracks.length > 0);
        // Throws NullPointerException for a null group before any field is set.
        trackGroup.getClass();
        h0.q_2[] groupFormats = trackGroup.d;
        this.trackGroup = trackGroup;
        int length = tracks.length;
        this.length = length;
        this.formats = new h0.q_2[length];
        for (int track = 0; track < tracks.length; track++) {
            this.formats[track] = groupFormats[tracks[track]];
        }
        // E.g. tracks {2, 0} with d[0].j = 100 and d[2].j = 300 sort to [d[2], d[0]], so indices
        // becomes {2, 0}.
        Arrays.sort(this.formats, new MultiComparator(0));
        this.indices = new int[this.length];
        while (true) {
            int count = this.length;
            if (i >= count) {
                long[] slots = new long[count];
                return;
            } else {
                // Position of the sorted format in the group, matched by identity; -1 if absent.
                h0.q_2 format = this.formats[i];
                int index = 0;
                while (true) {
                    if (index >= groupFormats.length) {
                        index = -1;
                        break;
                    }
                    // Reference equality, so an equal but distinct format is not matched.
                    if (format == groupFormats[index]) {
                        break;
                    }
                    index++;
                }
                this.indices[i] = index;
                i++;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OrderedTrackGroup OrderedTrackGroup = (OrderedTrackGroup) obj;
        return this.trackGroup.equals(OrderedTrackGroup.trackGroup) && Arrays.equals(this.indices, OrderedTrackGroup.indices);
    }

    @Override
    public final int hashCode() {
        // Zero marks the hash as not yet computed, so a hash that really is zero is recomputed on
        // each call.
        if (this.hash == 0) {
            this.hash = Arrays.hashCode(this.indices) + (System.identityHashCode(this.trackGroup) * 31);
        }
        return this.hash;
    }

    public static void notifyBytesLoaded(ArrayList arrayList, long[] byteCounts) {
        long total = 0;
        for (long count : byteCounts) {
            total += count;
        }
        // byteCounts needs an entry for each list position; with counts {100, 50} the two
        // listeners get (150, 100) and (150, 50). Null entries are skipped but still use up their
        // index.
        for (int i = 0; i < arrayList.size(); i++) {
            G1.y_2 listener = (B_2) arrayList.get(i);
            if (listener != null) {
                listener.a(new a_2(total, byteCounts[i]));
            }
        }
    }
}

/*
 * Orders many unrelated element types through one Comparator, and the int given to the constructor
 * picks the rule that compare applies. Each case casts both arguments to its own type, so an
 * instance must only see objects that match its type, or the cast throws ClassCastException. Cases
 * 3 and 7 build further instances of this class, with rules 6 and 7, to pick each list's maximum
 * and to break ties.
 */
package app.callbacks;

import G1.Y_2;

import com.yandex.div.core.state.DivStatePath;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import p1.A_2;

public final class MultiComparator implements Comparator {

    /**
     * Selects the branch in compare; any value outside 0 to 16, negative ones included, falls to
     * the default branch.
     */
    public final int type;

    public MultiComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.type) {
            case 0:
                h0.q_2 firstFormat = (h0.q_2) o1;
                // Second minus first, so larger j values sort first.
                return ((h0.q_2) o2).j - firstFormat.j;
            case 1:
                Integer secondValue = (Integer) o2;
                int firstValue = ((Integer) o1).intValue();
                // The value -1 sorts ahead of every other value and equals only itself; other
                // pairs compare by difference, e.g. (-1, 5) gives -1 and (3, 5) gives -2.
                return firstValue == -1 ? secondValue.intValue() == -1 ? 0 : -1 : secondValue.intValue() == -1 ? 1 : firstValue - secondValue.intValue();
            case 2:
                return Integer.compare(((k_2) ((List) o1).get(0)).g, ((k_2) ((List) o2).get(0)).g);
            case 3:
                List firstList = (List) o1;
                List secondList = (List) o2;
                // Lists are compared, in this order, by their maxima under rule 6, then by size,
                // then by their maxima under rule 7 compared with rule 7; Collections.max throws
                // on an empty list.
                return G1.u_2.f(u_2.c((u_2) Collections.max(firstList, new MultiComparator(6)), (u_2) Collections.max(secondList, new MultiComparator(6)))).a(firstList.size(), secondList.size()).b((u_2) Collections.max(firstList, new MultiComparator(7)), (u_2) Collections.max(secondList, new MultiComparator(7)), new MultiComparator(7)).e();
            case 4:
                return ((j_2) Collections.max((List) o1)).c((j_2) Collections.max((List) o2));
            case 5:
                return ((r_2) ((List) o1).get(0)).c((r_2) ((List) o2).get(0));
            case 6:
                return u_2.c((u_2) o1, (u_2) o2);
            case 7:
                u_2 firstTrack = (u_2) o1;
                u_2 secondTrack = (u_2) o2;
                boolean firstFlag = firstTrack.f;
                int firstScore = firstTrack.k;
                Y_2 order;
                // v_2.k is used as is only when both flags of the first track are set; otherwise
                // v_2.k.a() is used, for both the l and the k keys.
                if (firstFlag && firstTrack.i) {
                    order = v_2.k;
                } else {
                    order = v_2.k.a();
                }
                // Throws NullPointerException when the first track's g is null, before anything is
                // compared.
                firstTrack.g.getClass();
                return G1.w_2.a.b(firstTrack.l, secondTrack.l, order).b(firstScore, secondTrack.k, order).e();
            case 8:
                return ((B0.o_2) o1).a - ((B0.o_2) o2).a;
            case 9:
                return Float.compare(((B0.o_2) o1).c, ((B0.o_2) o2).c);
            case 10:
                byte[] left = (byte[]) o1;
                byte[] right = (byte[]) o2;
                // Shorter arrays sort first regardless of content, so {9} comes before {1, 2}.
                if (left.length != right.length) {
                    return left.length - right.length;
                }
                for (int index = 0; index < left.length; index++) {
                    byte leftByte = left[index];
                    byte rightByte = right[index];
                    if (leftByte != rightByte) {
                        // Bytes are signed, so a byte of -1 sorts before 0.
                        return leftByte - rightByte;
                    }
                }
                return 0;
            case 11:
                return DivStatePath.Companion.a((DivStatePath) o1, (DivStatePath) o2);
            case 12:
                return ((Double) o1).compareTo((Double) o2);
            case 13:
                // Arguments are swapped, giving descending order of b.
                return Integer.compare(((d1.d_2) o2).b, ((d1.d_2) o1).b);
            case 14:
                return Integer.compare(((l1.d_2) o1).a.b, ((l1.d_2) o2).a.b);
            case 15:
                return Long.compare(((l1.c_2) o1).b, ((l1.c_2) o2).b);
            case 16:
                A_2 firstEntry = (A_2) o1;
                A_2 secondEntry = (A_2) o2;
                // Descending by b, then ascending by c and then by d on ties.
                int result = Integer.compare(secondEntry.b, firstEntry.b);
                if (result == 0) {
                    result = firstEntry.c.compareTo(secondEntry.c);
                    if (result == 0) {
                        return firstEntry.d.compareTo(secondEntry.d);
                    }
                }
                return result;
            default:
                A_2 firstItem = (A_2) o1;
                A_2 secondItem = (A_2) o2;
                // Fully descending: a, then c, then d, each taken with the second item first.
                int comparison = Integer.compare(secondItem.a, firstItem.a);
                if (comparison == 0) {
                    comparison = secondItem.c.compareTo(firstItem.c);
                    if (comparison == 0) {
                        return secondItem.d.compareTo(firstItem.d);
                    }
                }
                return comparison;
        }
    }
}

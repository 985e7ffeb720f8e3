/*
 * Builds one j_2 entry for each format of track group i, all sharing a single i_2 made from source
 * and config, and returns them as a Z_2.
 */
package app.callbacks;

import G1.B_2;
import G1.F_2;
import G1.Z_2;

import h0.V_2;

public final class SourceFactory implements s_2 {
   public final v_2 source;
   public final n_2 config;
   public final boolean flag;
   public final int[] sizes;

   public SourceFactory(v_2 source, n_2 config, boolean flag, int[] sizes) {
      this.source = source;
      this.config = config;
      this.flag = flag;
      this.sizes = sizes;
   }

   @Override // s_2
   public final Z_2 d(int i, V_2 group, int[] flags) {
      Z_2 result;
      i_2 predicate = new i_2(this.source, this.config);
      // sizes is indexed by the group index, so it needs more than i entries.
      int size = this.sizes[i];
      B_2 builder = F_2.k();
      for (int index = 0; index < group.a; index++) {
         builder.a(new j_2(i, group, index, this.config, flags[index], this.flag, predicate, size));
      }
      result = builder.f();
      return result;
   }
}

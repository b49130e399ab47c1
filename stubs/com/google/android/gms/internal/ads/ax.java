// Stand-in for protobuf's rope byte string, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class ax extends hw {
    public static final int[] h;
    public final int c;
    public final hw d;
    public final hw e;

    static {
        // minimum lengths of a balanced rope by depth: the Fibonacci numbers up to Integer.MAX_VALUE
        List<Integer> lengths = new ArrayList<>();
        int previous = 1;
        int current = 1;
        while (current > 0) {
            lengths.add(current);
            int next = previous + current;
            previous = current;
            current = next;
        }
        lengths.add(Integer.MAX_VALUE);
        h = new int[lengths.size()];
        for (int i = 0; i < h.length; i++) {
            h[i] = lengths.get(i);
        }
    }

    public ax(hw left, hw right) {
        d = left;
        e = right;
        c = left.f() + right.f();
    }

    public static int A(int depth) {
        return depth >= h.length ? Integer.MAX_VALUE : h[depth];
    }

    @Override
    public int f() {
        return c;
    }

    @Override
    public boolean j() {
        return false;
    }
}

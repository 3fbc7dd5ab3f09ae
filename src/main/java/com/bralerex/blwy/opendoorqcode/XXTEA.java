/*
 * Implements the XXTEA block cipher on int arrays. Each method changes the first n words of v in
 * place with the four-word key k and returns the same array. Both run 6 + 52/n rounds, so n must
 * be at least 1.
 */
package com.bralerex.blwy.opendoorqcode;

public class XXTEA {

    public static int[] encrypt(int[] v, int[] k, int n) {
        int z = v[n - 1], y = v[0], sum = 0, e;
        int DELTA = 0x9e3779b9;
        int p, q;

        q = 6 + 52 / n;

        while (q-- > 0) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;

            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }

            y = v[0];
            z = v[n - 1] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }

        return v;
    }

    public static int[] decrypt(int[] v, int[] k, int n) {
        int z = v[n - 1], y = v[0], sum, e;
        int DELTA = 0x9e3779b9;
        int p, q;

        q = 6 + 52 / n;
        // Int multiplication wraps, so sum starts at encrypt's final sum. For example, n = 3 gives
        // q = 23, and the loop runs 23 rounds until sum returns to 0.
        sum = q * DELTA;

        while (sum != 0) {
            e = sum >>> 2 & 3;

            for (p = n - 1; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }

            z = v[n - 1];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            sum = sum - DELTA;
        }
        return v;
    }
}

package com.valvalio.nemopuzzle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解決原生 java.io.InputStream 中的 skip 會有不會一次 skip 成功的問題
 *
 */
final class FullSkipInputStream extends FilterInputStream {

    /**
     * 建構子.
     *
     * @param in 資料流
     */
    public FullSkipInputStream(final InputStream in) {
        super(in);
    }

    /**
     * 跳資料
     *
     * @param n 跳若干資料
     * @return 已經 skip 的資料量
     * @exception IOException - if an I/O error occurs.
     */
    @Override
    public final long skip(final long n) throws IOException {
        // Keeps skipping until n bytes are consumed or the stream ends. It returns less than n
        // only at end of stream, and returns 0 for n <= 0.
        long len = 0;
        long left = n - len;
        while (left > 0) {
            long count = in.skip(left);
            // 如果已經到資料尾或 count 就會是 0
            if (count == 0) {
                // read() 會造成 count+1
                if (read() < 0) {
                    // 已經到資料尾了
                    break;
                } else {
                    count = 1;
                }
            }
            len += count;
            left = n - len;
        }
        return len;
    }
}

/*
 * CookieJar that OkHttpUtils plugs into its client. OkHttp calls saveFromResponse after responses
 * and loadForRequest before requests, both on its worker threads. A single list guarded by
 * synchronized methods holds every cookie. Expired cookies are removed when an update arrives and
 * pruned again lazily on load.
 */
package com.torvavel.cdservice.http.okhttp.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 保存在内存中的Cookie，进程结束即失效。同名、同域、同路径的Cookie后到者覆盖先到者。
 */
public class MemoryCookieStore implements CookieJar {

    /**
     * Guarded by this object's lock; every method that touches it is synchronized.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        // For each incoming cookie, any stored cookie with the same name, domain and path is
        // removed first. For example, a new "sid" for the same domain and path replaces the old
        // one, while one for another path is stored beside it.
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // 已过期的Cookie表示删除
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are pruned during loading, so the list shrinks only when requests
            // are made.
            if (cookie.expiresAt() <= now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * 当前保存的全部Cookie（副本）
     */
    public synchronized List<Cookie> getCookies() {
        // Returns a snapshot, so callers may iterate it while requests keep changing the store.
        return new ArrayList<>(cookies);
    }

    public synchronized void clearCookies() {
        cookies.clear();
    }
}

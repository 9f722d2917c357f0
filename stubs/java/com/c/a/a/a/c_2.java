// Stand-in for com.c.a.a.a.c_2, an obfuscated cache-lookup result of the maker's async HTTP
// library: ChatApi.getCache returns it.
package com.c.a.a.a;

public class c_2 {

    private final Object value;

    public c_2(Object value) {
        this.value = value;
    }

    /** Whether the cache held an answer. */
    public boolean b() {
        return value != null;
    }

    /** The cached answer, or null. */
    public Object c() {
        return value;
    }
}

/*
 * The caller chooses the page type T; no code here ever assigns list.
 */
package com.bradator.global.net;

/**
 * Answer of the theme list call: one page of themes under "list".
 */
public class ResponseThemeList<T> {
    private T list;

    public T getList() {
        return list;
    }
}

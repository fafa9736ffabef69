/*
 * ArrayList that skips null elements when they are added through checkAndAdd.
 */
package com.lanritra.basicprj.utils.http;

import java.util.ArrayList;

/**
 * 请求参数列表：checkAndAdd 只加入非 null 的元素
 */
public class RequestArrayList<E> extends ArrayList<E> {

    public boolean checkAndAdd(E element) {
        // Short-circuits, so a null element returns false without add being called.
        return element != null && add(element);
    }
}

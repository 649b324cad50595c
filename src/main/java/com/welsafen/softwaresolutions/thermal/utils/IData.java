/*
 * Returns every item of type T that the implementing source provides.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import java.util.List;

/**
 * A source of a list of T (BaseSourceProvider reads it from an asset).
 */
public interface IData<T> {

    List<T> getAll();
}

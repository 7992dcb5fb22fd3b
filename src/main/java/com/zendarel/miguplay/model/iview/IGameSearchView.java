/*
 * Generic view callbacks for a search result of type T, or for a failed search.
 */
package com.zendarel.miguplay.model.iview;

public interface IGameSearchView<T> {
    void searchSuccess(T t);
    void searchFailure();

}

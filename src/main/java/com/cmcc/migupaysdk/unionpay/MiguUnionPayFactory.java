/*
 * Builds the union-pay API object: createUnionPayApi returns a new UnionPayApiImpl for the given
 * context and alias on every call.
 */
package com.cmcc.migupaysdk.unionpay;

import android.content.Context;

import internal.UnionPayApiImpl;

/**
 * 咪咕银联工厂类
 *
 */
public class MiguUnionPayFactory {
    
    public static MiguUnionPayApi createUnionPayApi(Context context, String alias) {
        return new UnionPayApiImpl(context, alias);
    }
}

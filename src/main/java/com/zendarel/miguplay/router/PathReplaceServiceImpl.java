/*
 * ARouter path-replacement service that leaves string paths as they are. For each incoming URI, it
 * inserts a fixed "host/app/" prefix in front of the original host and path, keeping the scheme
 * and query.
 */
package com.zendarel.miguplay.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.utils.TextUtils;

/**
 * @Description: 全路径替换
 */
@Route(path = "/sdk/service/replace")
public class PathReplaceServiceImpl implements PathReplaceService {
    /**
     * Inserted between the scheme separator and the original host.
     */
    private String mainUri = "host/app/";

    /**
     * For normal path.
     *
     * @param path raw path
     */
    @Override
    public String forString(String path) {
        return path;
    }

    /**
     * For uri type.
     *
     * @param oriUri raw uri
     */
    @Override
    public Uri forUri(Uri oriUri) {
        if (oriUri != null){
            String path = oriUri.getHost() + oriUri.getPath();
            if (!TextUtils.isEmpty(path)){
                path = oriUri.getScheme() + "://" + mainUri + path;
                Uri uri = Uri.parse(path + "?" + oriUri.getQuery());
                return uri;
            }else{
                // The fallback routes to the lowercased home URI under the same scheme.
                Uri uri = Uri.parse((oriUri.getScheme() + "://" + "host/app/home").toLowerCase());
                return uri;
            }
        }
        return oriUri;
    }

    @Override
    public void init(Context context) {

    }
}

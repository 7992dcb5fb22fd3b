package com.zendarel.miguplay.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build: aapt's resources load in the host, and ARouter finds the routes arouter-compiler made. */
@RunWith(RobolectricTestRunner.class)
public class PathReplaceServiceTest {

    @Test
    public void routerFindsTheReplaceServiceAndRewritesUris() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("MiguPlay", app.getString(R.string.app_name));
        ARouter.init(app);
        PathReplaceService service = ARouter.getInstance().navigation(PathReplaceService.class);
        assertTrue(service instanceof PathReplaceServiceImpl);
        assertEquals("miguplay://host/app/game/detail?id=7",
                service.forUri(Uri.parse("miguplay://game/detail?id=7")).toString());
    }

    @Test
    public void aMixedCaseRouteAndItsValuesAreKept() {
        ARouter.init(RuntimeEnvironment.getApplication());
        PathReplaceService service = ARouter.getInstance().navigation(PathReplaceService.class);
        assertEquals("miguplay://host/app/planDetail?planId=7&token=AbC",
                service.forUri(Uri.parse("miguplay://planDetail?planId=7&token=AbC")).toString());
    }
}

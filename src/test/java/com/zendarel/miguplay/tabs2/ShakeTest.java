package com.zendarel.miguplay.tabs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.shake.ShakeActivity;
import com.zendarel.miguplay.ui.fragment.HomeFragment;
import com.zendarel.miguplay.ui.fragment.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shake for a game, after login. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    @Test
    public void theShakeButtonAsksForLoginFirstAndOpensTheShakeScreenAfter() throws Exception {
        HomeActivity home = Tabs.home(2);
        Tabs.tap(Tabs.tab(home, HomeFragment.class).findViewById(R.id.frag_shake_img));
        assertNotNull(Tabs.started(home, LoginActivity.class));
        Device.logIn(Tabs.PHONE);
        assertNotNull(Tabs.started(home, ShakeActivity.class));
    }

    @Test
    public void fromTheRecommendTabTheShakeScreenOpensAfterTheLoginToo() throws Exception {
        HomeActivity home = Tabs.home(1);
        Tabs.tap(Tabs.tab(home, RecommendFragment.class).findViewById(R.id.frag_shake_img));
        assertNotNull(Tabs.started(home, LoginActivity.class));
        Device.logIn(Tabs.PHONE);
        assertNotNull(Tabs.started(home, ShakeActivity.class));
    }

    @Test
    public void aShakeAboveTwiceGravityPlaysARandomCloudGame() throws Exception {
        Tabs.home(2);
        Device.logIn(Tabs.PHONE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {25f, 0f, 9.8f}).setTimestamp(1).build());
        PlayIntentBean bean = Tabs.started(shake, CloudGameAnimActivity.class).getParcelableExtra("playIntentBean");
        assertTrue(bean.gameId, bean.gameId.matches("100[1-6]"));
        assertEquals(AppStandIn.FREE_TIME, bean.remainTime);
    }

    @Test
    public void aShakeThatFindsNoGameLeavesTheNextShakeWorking() throws Exception {
        Tabs.home(2);
        Device.logIn(Tabs.PHONE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        String[] cloudGames = {"1001", "1002", "1003", "1004", "1005", "1006"};
        for (String id : cloudGames) AppStandIn.setGameStatus(id, "0");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {25f, 0f, 9.8f}).setTimestamp(1).build());
        Device.waitFor(() -> AppStandIn.answered("game/gameInfo/v1.2/shakeGame") == 1);
        Device.waitFor(() -> shake.findViewById(R.id.imageview).getVisibility() == View.VISIBLE);
        for (String id : cloudGames) AppStandIn.setGameStatus(id, "3");
        Thread.sleep(1100); // one shake a second, by the wall clock
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {25f, 0f, 9.8f}).setTimestamp(2).build());
        assertNotNull(Tabs.started(shake, CloudGameAnimActivity.class));
    }
}

package authcommon;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cmcc.util.LogUtil;

/** The newest location fix any enabled provider holds (the device report's fallback when the chosen one has none). */
final class GpsTracker {
	Location location;

	GpsTracker(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (location == null || fix.getTime() > location.getTime())) {
					location = fix;
				}
			}
		} catch (SecurityException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
	}
}

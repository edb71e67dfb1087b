package valnonix.apps.vd;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps the one instance so that helpers without a context can reach it.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}
}

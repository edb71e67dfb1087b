/*
 * Chooses the User-Agent for the browser. When the default is turned off, it returns a custom
 * string from the config. Otherwise it picks a default once and caches it in a static field.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.os.Build;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;
import valnonix.apps.vd.config.AppConfig;

public final class UserAgentProvider
{
	private static String userAgent;

	public static String getUserAgent()
	{
		// The custom value is read on every call and never cached, so a changed setting applies at
		// the next call.
		if (!AppConfig.isDefaultUserAgent())
		{
			return AppConfig.getCustomUserAgent();
		}

		// check if there is previous value...
		if (userAgent == null)
		{
			// decide what User-Agent's string use as the default one
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// Chosen once per process: on KitKat and later the tablet or phone string follows
				// the isTablet resource, and on older versions an empty string is cached.
				if (MyApplication.getInstance().getResources().getBoolean(R.bool.isTablet))
				{
					userAgent = "Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 7 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4" +
					            ".0 Safari/534.30";
				}
				else
				{
					userAgent = "Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 4 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4" +
					            ".0 Mobile Safari/534.30";
				}
			}
			else
			{
				userAgent = "";
			}
		}
		return userAgent;
	}
}

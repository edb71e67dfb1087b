/*
 * Handles one media URL reported through the JavaScript interface. An m3u8 playlist goes to the
 * playlist loader to be resolved against the page URL, and any other URL is passed straight to the
 * media listener.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.util.DownloadFileNames;

final class JsInterfaceRunnable implements Runnable
{
	final String url;
	final MyJsInterface jsInterface;

	JsInterfaceRunnable(MyJsInterface jsInterface, String url)
	{
		this.jsInterface = jsInterface;
		this.url = url;
	}

	@Override
	public final void run()
	{
		if (DownloadFileNames.isM3u8File(url))
		{
			jsInterface.playlistLoader.resolve(url, jsInterface, jsInterface.pageUrl);
		}
		else
		{
			jsInterface.mediaListener.onMediaFound(jsInterface.pageUrl, url);
		}
	}
}

/*
 * Starts a download for each file the WebView hands off. The file is named from the
 * Content-Disposition header when a usable name can be extracted; otherwise the download starter
 * is given only the URL.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.webkit.DownloadListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.dm.DownloadStarter;

public final class BrowserDownloadListener implements DownloadListener
{
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		String fileName = extractFileName(contentDisposition);
		if (fileName != null && fileName.length() > 0)
		{
			new DownloadStarter().start(fileName, url);
		}
		else
		{
			new DownloadStarter().start(url);
		}
	}

	private static final String TAG = BrowserDownloadListener.class.getSimpleName();

	// contentDisposition has format: attachment; filename="test.txt"
	private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
	                                                                           Pattern.CASE_INSENSITIVE);

	private static String extractFileName(String contentDisposition)
	{
		String fileName = null;
		try
		{
			if (contentDisposition != null && contentDisposition.length() != 0)
			{
				Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
				if (m.find())
				{
					fileName = m.group(2);
				}
			}

			// don't use file name, if it contains path separators
			if (fileName != null && (fileName.contains("/") || fileName.contains("\\")))
			{
				// A name containing a path separator is discarded, and onDownloadStart then falls
				// back to the URL-only download.
				fileName = null;
			}
		}
		catch (Exception e)
		{
			// Any exception while matching is treated the same as finding no name.
			return null;
		}

		return fileName;
	}
}

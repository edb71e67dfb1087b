package valnonix.apps.vd.viewcontainer.internal.webbrowser;

/**
 * Scripts loaded into pages; not meant to be instantiated.
 */
final class InjectedScripts
{
	/**
	 * Reports the src and currentSrc of every video and audio element, and the src of their source
	 * children, once each, to AppJsInterface.reportMedia. The function returns nothing, so loading
	 * the URL leaves the page as it is.
	 */
	private static final String PAGE_SCRIPT = "javascript:(function(){"
			+ "var seen={};"
			+ "function report(src){"
			+ "if(src&&!seen[src]){seen[src]=true;AppJsInterface.reportMedia(location.href,src);}"
			+ "}"
			+ "var media=document.querySelectorAll('video,audio');"
			+ "for(var i=0;i<media.length;i++){"
			+ "report(media[i].src);"
			+ "report(media[i].currentSrc);"
			+ "var sources=media[i].getElementsByTagName('source');"
			+ "for(var j=0;j<sources.length;j++){report(sources[j].src);}"
			+ "}"
			+ "})()";

	private InjectedScripts()
	{
	}

	static String getPageScriptUrl()
	{
		return PAGE_SCRIPT;
	}
}

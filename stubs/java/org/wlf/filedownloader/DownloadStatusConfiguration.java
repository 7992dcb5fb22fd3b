// Stand-in (stubs/): FileDownloader's listener filter (org.wlf.filedownloader.DownloadStatusConfiguration): the
// urls a status listener hears about; none listed means all.
package org.wlf.filedownloader;

import java.util.HashSet;
import java.util.Set;

public class DownloadStatusConfiguration {
	private final Set<String> listenUrls;

	private DownloadStatusConfiguration(Set<String> listenUrls) {
		this.listenUrls = listenUrls;
	}

	boolean listens(String url) {
		return listenUrls.isEmpty() || listenUrls.contains(url);
	}

	public static class Builder {
		private final Set<String> listenUrls = new HashSet<String>();

		public Builder addListenUrl(String url) {
			listenUrls.add(url);
			return this;
		}

		public DownloadStatusConfiguration build() {
			return new DownloadStatusConfiguration(new HashSet<String>(listenUrls));
		}
	}
}

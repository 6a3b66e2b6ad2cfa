/*
 * Stand-in for ShareSDK (share sheet), which no registry serves. The share sheet is a plain
 * stand-in: show() keeps what was set and lists it on screen as a dialog with no platforms.
 */
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String url;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}

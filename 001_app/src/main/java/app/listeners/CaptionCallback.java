/*
 * Lets a caller push a caption string and a subtitle string.
 */
package app.listeners;

public interface CaptionCallback {
	public void setCaption(String caption);

	public void setSubtitle(String subtitle);
}

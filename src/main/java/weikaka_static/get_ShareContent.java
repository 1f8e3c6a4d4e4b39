/*
 * Holds the four strings of one share: title, image URL, body text and page URL. It has plain
 * getters and setters and no checks, so any field may be null.
 */
package weikaka_static;

public class get_ShareContent {

	private String title;
	private String img_url;
	private String content;
	private String web_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
}

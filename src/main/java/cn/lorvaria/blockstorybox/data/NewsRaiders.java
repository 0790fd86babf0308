/*
 * Immutable list item built by NetAddress.getTujianData; its aid, title and litpic are passed on
 * to NewsDetailActivity.
 */
package cn.lorvaria.blockstorybox.data;

//文章列表项
public class NewsRaiders {
	private int aid;
	private String title;
	private String litpic;

	public NewsRaiders(int aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}

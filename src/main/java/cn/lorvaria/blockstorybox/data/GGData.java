/*
 * Ad record, filled from the start-page ad reply or built by hand in GuideFragmentOne. Being
 * Serializable lets it travel as the "addata" intent extra to DownloadServices, which downloads
 * from url and uses name as the file name.
 */
package cn.lorvaria.blockstorybox.data;

import java.io.Serializable;

//广告数据
public class GGData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

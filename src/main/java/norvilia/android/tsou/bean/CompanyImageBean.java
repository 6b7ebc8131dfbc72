/*
 * A row of the company list, shown by ImageCompanyAdapter; logo is its picture key.
 */
package norvilia.android.tsou.bean;

/** 企业图片; id is the company's id on the server */
public class CompanyImageBean {
	private String id, chid, title, logo;

	public String getId() {
		return id;
	}

	public String getChid() {
		return chid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}

package utils;

/**
 * A car category of the filter popup: its type and the name of its picture on the server.
 */
public class GTACategory {

	private int id;
	private GTADatas.GTACARTYPES category;
	private String image;

	public GTACategory(int id, GTADatas.GTACARTYPES category, String image) {
		this.id = id;
		this.category = category;
		this.image = image;
	}

	public GTADatas.GTACARTYPES getCategory() {
		return category;
	}

	public String getImage() {
		return image;
	}
}

/*
 * A drop-down menu entry with an id and a display name; selected is a public flag set and read
 * directly, false by default.
 */
package comm.mike.expandtabview;

/**
 * 下拉菜单选项: 编号 + 显示名, selected 表示当前是否选中(TextAdapter 高亮用)
 */
public class SortItem {

	private String id;
	private String name;
	public boolean selected = false;// 是否选中

	public SortItem() {
	}

	public SortItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

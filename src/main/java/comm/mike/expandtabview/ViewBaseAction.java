package comm.mike.expandtabview;

/**
 * 下拉菜单内容 View 的公共动作: 弹出时 show, 收起时 hide
 */
public interface ViewBaseAction {

	/**
	 * 菜单弹出时
	 */
	public void show();

	/**
	 * 菜单收起时
	 */
	public void hide();
}

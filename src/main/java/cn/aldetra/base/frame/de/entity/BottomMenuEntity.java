/*
 * Holds one bottom-bar entry: an activity class, an icon selector resource id, a text resource id
 * and an optional string title. CustomBottomBar shows the string title instead of the text id when
 * that title is neither null nor empty.
 */
package cn.aldetra.base.frame.de.entity;

/**底部按钮栏目选项
 *
 */
public class BottomMenuEntity {
	//启动Activity
	private Class<?> activityClass;
	//按钮Icon选择器
	private int iconSelector;
	//按钮名称
	private int menuText;
    private String strtitle;
	public int getIconSelector() {
		return iconSelector;
	}

	public void setIconSelector(int iconSelector) {
		this.iconSelector = iconSelector;
	}

	public int getMenuText() {
		return menuText;
	}

	public void setMenuText(int menuText) {
		this.menuText = menuText;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}

	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}

	public String getStrtitle() {
		return strtitle;
	}

	public void setStrtitle(String strtitle) {
		this.strtitle = strtitle;
	}
}

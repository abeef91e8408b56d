/*
 * Tracks which child of a bottom-bar container is selected and reports taps by index. newInstance
 * wraps a container and stores that wrapper in a static field. registerListener must run after the
 * children exist, since it attaches one shared click listener to each child present at that
 * moment. A tap or selectMenu first clears the selection on every child, so at most one stays
 * selected, then marks the target; a tap also passes the child's index to the listener set by
 * setListener. After clear the container is null, so no other method may be called.
 */
package cn.aldetra.base.frame.de.control;

import android.view.View;
import android.view.ViewGroup;

/**底部按钮管理，根据底部元素来操作
 *
 */
public class BottomBarManager{
	private ViewGroup mViewGroup;
	private static BottomBarManager INSTANCE=null;
	private BottomBarListener mListener;
	/**一个构造方法，主要用于
	 * @param viewGroup 为底部布局的容器
	 */
	private BottomBarManager(ViewGroup viewGroup){
		mViewGroup=viewGroup;
	}
	/**底部按钮管理，根据底部元素来操作
	 * @param viewGroup
	 * @return
	 */
	public static BottomBarManager newInstance(ViewGroup viewGroup){
		// Each call replaces the static reference, so only the latest manager is held there;
		// earlier managers still act on their own container.
		INSTANCE=new BottomBarManager(viewGroup);
		return INSTANCE;
	}
	/**注册监听器，以完成底部按钮监听
	 */
	public void registerListener(){
		int count=mViewGroup.getChildCount();
		for(int i=0;i<count;i++){
			View view=mViewGroup.getChildAt(i);
			view.setOnClickListener(viewChildClickListener);
		}
	}
	/**选中某个按钮
	 * @param position
	 */
	public void selectMenu(int position){
		reset();
		// position must lie within the child count, or getChildAt returns null and this throws;
		// with 4 children, 0 to 3 are valid.
		mViewGroup.getChildAt(position).setSelected(true);
	}
	public void setListener(BottomBarListener listener){
		mListener=listener;
	}
	/**底部菜单点击监听器
	 *
	 */
	public interface BottomBarListener{
		/**
		 * @param position 被点击按钮的位置
		 */
		public void onClick(int position);
	}
	private View.OnClickListener viewChildClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			reset();
			v.setSelected(true);
			if(mListener!=null){
				mListener.onClick(getViewPosition(v));
			}
		}
	};
	/**
	 * 获取被点击的控件位置
	 * @param v
	 * @return
	 */
	private int getViewPosition(View v){
		// Scans every child; a view that is not a child leaves p at 0, the same index as the first
		// item.
		int p=0;
		int count=mViewGroup.getChildCount();
		for(int i=0;i<count;i++){
			if(v.equals(mViewGroup.getChildAt(i))){
				p=i;
			}
		}
		return p;
	}
	/**重置选项
	 */
	private void reset(){
		int cout=mViewGroup.getChildCount();
		for(int i=0;i<cout;i++){
			mViewGroup.getChildAt(i).setSelected(false);
		}
	}
	/**
	 * 清理资源
	 */
	public void clear(){
		if(null!=mViewGroup){
			mViewGroup=null;
		}
		if(null!=INSTANCE){
			INSTANCE=null;
		}
	}
}

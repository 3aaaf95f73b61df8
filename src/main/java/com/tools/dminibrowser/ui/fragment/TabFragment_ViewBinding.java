/*
 * Binds the tab fragment's two layout views into its fields and clears them in unbind; there are
 * no listeners to detach.
 */
package com.tools.dminibrowser.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

/** TabFragment 的视图绑定生成类。该类也是一个 Unbinder,用于清空绑定操作。 */
public class TabFragment_ViewBinding implements Unbinder {
	private TabFragment target; // 目标 TabFragment 实例

	/** 构造函数，创建 Unbinder 实例并绑定视图 */
	public TabFragment_ViewBinding(TabFragment target, View source) {
		this.target = target;

		target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", RelativeLayout.class);
		target.mFlContainerFull = Utils.findRequiredViewAsType(source, R.id.fl_container_full, "field 'mFlContainerFull'", FrameLayout.class);
	}

	/** 清空绑定操作，移除视图的绑定*/
	@Override
	public void unbind() {
		TabFragment target = this.target;
		// A second unbind throws, since target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.mLlTop = null;
		target.mFlContainerFull = null;
	}
}

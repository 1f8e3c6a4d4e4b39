/*
 * Builds a full-width popup from the share_menu layout and gives each direct child of its root
 * view the same click listener.
 */
package weikaka_myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ingplus.taiyangshen.R;

/**
 * 分享菜单：btn_1…btn_8 都交给同一个监听器。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		ViewGroup menu = (ViewGroup) context.getLayoutInflater().inflate(
				R.layout.share_menu, null);
		// Only direct children get the listener; views nested deeper in the layout do not.
		for (int i = 0; i < menu.getChildCount(); i++) {
			menu.getChildAt(i).setOnClickListener(itemsOnClick);
		}
		setContentView(menu);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input such as back while shown.
		setFocusable(true);
		// 0x80000000 is black at half opacity.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}

/*
 * Shows a menu as a popup that fills its parent, with a JGActionFrame built from the given items
 * and options as its content. Null options become a default MenuOptions, and the current
 * orientation is written into the options before the frame receives them. When the frame reports
 * dismissal, the popup closes and then calls any dismiss listener held in options. Item clicks set
 * through setOnItemClickListener also close the popup before reaching the caller's listener.
 */
package com.dorbevan.lanrovio.jshare.uitool;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉浮层菜单
 */
public class MenuPopupWindow extends PopupWindow {
	private MenuOptions options;

	/**
	 * 下拉浮层菜单构造方法
	 * 
	 * @param ctx		当前context
	 * @param itemList	每个item的列表
	 * @param options	可选参数
	 */
	public MenuPopupWindow(Context ctx, List<MenuItem> itemList, MenuOptions options) {
		super(ctx);
		
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		boolean isLand = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		if(options == null){
			options = new MenuOptions();
		}
		this.options = options;
		// This writes into the caller's own options object, and it happens before setItems hands
		// the options to the frame.
		options.setLandscape(isLand);

		JGActionFrame contentView = new JGActionFrame(ctx);
		contentView.setItems(itemList, options);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		contentView.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				MenuPopupWindow.this.dismiss();
				
				// The listener is looked up at dismissal time, so one set on options after
				// construction is still called.
				OnDismissListener l = null;
				if(MenuPopupWindow.this.options != null){
					l = MenuPopupWindow.this.options.getOnDismissListener();
				}
				if(l != null){
					l.onDismiss();
				}
			}
		});
        this.setContentView(contentView);
        
        // 使子布局的控件获得焦点，能够响应按键事件。
        this.setFocusable(true);
        
        if(checkOptions(ctx, options)){
        	return;
        }
	}
	
	/**
	 * Returns true only when ctx or options is null; every other path, whatever the mode, gives
	 * false.
	 */
	private boolean checkOptions(Context ctx, MenuOptions options){
		if(ctx == null || options == null){
			return true;
		}
		
		if(options.style == MenuOptions.STYLE_DEFAULT){
			//TODO 尚未实现
		}

		if(options.mode == MenuOptions.MODE_CONTENT){
			return false;
		}
		
		if(options.mode == MenuOptions.MODE_DECOR){
			return false;
		}

		if(options.mode == MenuOptions.MODE_WINDOW){
			if(options.windowId != 0){
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * 设置项点击回调
	 */
	public void setOnItemClickListener(final OnItemClickListener l){
		if(options != null){
			// The popup is dismissed even when l is null, and then the clicked value is passed on.
			OnItemClickListener oicl = new OnItemClickListener() {
				@Override
				public void onClick(String value) {
					MenuPopupWindow.this.dismiss();
					if (l != null) {
						l.onClick(value);
					}
				}
			};
			options.setOnItemClickListener(oicl);
		}
	}
}

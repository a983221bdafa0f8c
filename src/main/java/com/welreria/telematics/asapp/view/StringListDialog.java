/*
 * Shows a string array as a full-width list dialog pinned to the bottom of the screen and passes
 * the tapped string, with the code given at construction, to a SelectionListener. The constructor
 * stores the array, code and listener before building the view, because the inner adapter reads
 * the outer array and context. A tap dismisses the dialog and then reports the string. Rows use
 * the item_text layout rather than item_text_type, and cancelable is left at the Dialog default.
 */
package com.welreria.telematics.asapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;

public class StringListDialog extends Dialog implements AdapterView.OnItemClickListener{
	private SelectionListener callback;
	private Context context;
	private String items[];
    /**
     * Returned unchanged with each selection, so one listener can tell which caller opened the
     * dialog.
     */
    private int code;
	
	public StringListDialog(Context context,String items[], int code,SelectionListener callback){
		super(context);
		this.callback=callback;
		this.context=context;
		this.items=items;
		this.code = code;
		// Runs after the fields are set, because the adapter reads items and context.
		initView();
		
	}
	
	private void initView(){
		View view=View.inflate(context, R.layout.listview, null);
		ListView listView=(ListView) view.findViewById(R.id.lv);
		StringAdapter adapter=new StringAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		this.setContentView(view);
		setupWindow();
		// 点击dialog之外的其他地方就被取消掉了
		setCanceledOnTouchOutside(true);

	}
	
	public void setupWindow(){ 
        Window window = this.getWindow();
          
        //设置Window窗口的出现和消失动画
        window.setWindowAnimations(R.style.dialogWindowAnimTop);
        //让Dialog的窗口背景真正意义上变成透明的
        window.setBackgroundDrawableResource(android.R.color.transparent);
  
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
		
		// The display's pixel width becomes the window width, so a display 1080 pixels wide gives
		// lp.width 1080.
		display.getSize(size);
		// TODO 这里根据自己试着整宽度
		lp.width = size.x * 1;
        lp.alpha = 1.0f;
        // BOTTOM anchors the full-width window to the lower edge.
        lp.gravity=Gravity.BOTTOM;
        window.setAttributes(lp);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(callback!=null){
			if(this.isShowing()){
                // The dialog is dismissed before the listener is told of the choice.
                this.dismiss();
			}
			
			// The position indexes items directly, which matches because rows are the array in
			// order.
			callback.onSelected(items[position] , this.code);
		}
	}
	
	// 这东西的别名就是“列表”
	private class StringAdapter extends BaseAdapter{
	
		public String getStringAt(int position) {
			return items[position];

		}
		
		@Override
		public int getCount() {
			// A null array shows zero rows.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return getStringAt(position);
		}

		@Override
		public long getItemId(int position) {
			//这个函数的意义是啊，就是得到这个项的ID。position是第几个项，应该是行吧。getItemID这里应该是一行的ID。
			//注意，应该是一行的ID，行ID，不是列ID
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//容器
			StringViewHolder holder;
			// A holder is built only for newly inflated rows; recycled rows bring theirs back
			// through the tag.
			if(null == convertView){
				//相当于在这个项里，有个布局的设计
				convertView = View.inflate(context, R.layout.item_text, null);
				
				//获取到项里的每个小项的View对象
				holder = new StringViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				
				//setTag其实就是存储一个tag，用于记忆
				convertView.setTag(holder);
			}else{
				//获取和局部显示的这个项，相关联存储的tag
				holder = (StringViewHolder) convertView.getTag();
			}

			String s=getStringAt(position);
			holder.textView.setText(s);

			
			return convertView;
		}

		/**
		 * 各项的view
		 */
		
		private class StringViewHolder {
			TextView textView;
		}
		

	}
}

/*
 * Builds the rows of the playlist from DataHolder entries, reusing row views through the
 * ViewHolder pattern. Each row shows the name, a "size / duration" line, a playing marker, and
 * either a checkbox or a menu button, depending on whether the entry is in check mode. Tapping the
 * menu button asks Fragment2 to show its popup for that row's position.
 */
package com.cytemex.repeater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.utils.MyImageView;

import java.util.List;

public class ListitemAdapter extends ArrayAdapter<DataHolder> {
    private Context mContext; // 上下文
    private int resourceId; // item的布局
    /**
     * This is the same list given to the superclass, and getView reads entries from it by
     * position.
     */
    private List<DataHolder> mList;

    private View.OnClickListener onClickListener;
    /**
     * May be null; the menu button then does nothing.
     */
    private Fragment2 mFragment2;

    //参数：（上下文，item布局，存放数据的list集合，Fragment2）
    public ListitemAdapter(@NonNull Context context, int resource, @NonNull List<DataHolder> list, Fragment2 f2) {
        super(context, resource, list);
        mContext = context;
        resourceId = resource;
        mList = list;
        mFragment2 = f2;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        // The first time a row is built, its child views are looked up once and kept in a holder
        // attached with setTag. A reused row gets that holder back and skips the lookups.
        if (convertView == null) { // 没有历史缓存
            holder = new ViewHolder(); // 实例化内部类ViewHolder
            view = LayoutInflater.from(mContext).inflate(resourceId, parent, false); // 实例化当前item的布局view
            // 实例化当前item的布局view中的控件，记录在上面定义的ViewHolder中
            holder.mTime = view.findViewById(R.id.timeTv);
            holder.mName = view.findViewById(R.id.nameTv);
            holder.mCheckBox = view.findViewById(R.id.checkbox);
            holder.dianIv = view.findViewById(R.id.diandian_btn);
            holder.boIv = view.findViewById(R.id.bo_icon);

            // 布局view加入缓存
            view.setTag(holder);
        } else { // 有历史缓存，用之前存入view中的holder
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The listener is set again on every bind, because a reused view may last have shown
        // another position. It captures the current final position.
        holder.dianIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mFragment2 != null){
                    mFragment2.showPop(position);
                }
            }
        });

        // 设置显示内容
        holder.mTime.setText("文件大小：" + mList.get(position).getFile_size()+" 时长："+mList.get(position).getTime_span() + "s");
        // Both branches set visibility explicitly, because a reused row would otherwise keep the
        // previous entry's marker. The line above produces, for example, "文件大小：1.2MB 时长：00:05s"
        // from the size and span strings.
        if(mList.get(position).isCurPlaying()){
            holder.boIv.setVisibility(View.VISIBLE);
        } else {
            holder.boIv.setVisibility(View.GONE);
        }

        holder.mName.setText(mList.get(position).getName());
        holder.mCheckBox.setChecked(mList.get(position).isChecked());

        // The checkbox and the menu button are never visible at the same time: check mode shows
        // the checkbox and hides the menu.
        if (mList.get(position).isCheckShow()) { // 判断是否需要隐藏按钮，显示复选框
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.dianIv.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.dianIv.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Filled once for each inflated row view and reused for as long as that view is recycled.
     */
    public class ViewHolder {
        public TextView mTime;
        public TextView mName;
        public CheckBox mCheckBox;
        public MyImageView dianIv;
        public ImageView boIv;
    }

}

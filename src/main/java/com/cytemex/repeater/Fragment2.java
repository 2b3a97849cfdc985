/*
 * Shows the stored playback history as a list, in reverse of its stored order, and lets the user
 * import, share, delete or rename entries. setUserVisibleHint and updateListView load the list
 * through spUtil, reverse it and hand it to a fresh ListitemAdapter. Every later change edits that
 * same historyListData in place and rebuilds the adapter through refreshData. Each save reverses
 * the list back to stored order, writes it, then reverses it again for display. An edit mode,
 * toggled by the edit button, shows a bottom bar for multi-select and bulk delete. The host
 * activity must implement OnFragmentInteractionListener and is sent a path to import, or an empty
 * Uri when the playing item is removed.
 */
package com.cytemex.repeater;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.models.ToFragment2Listener;
import com.cytemex.repeater.utils.AlertDialog;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.ShareFileUtils;
import com.cytemex.repeater.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fragment2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment2 extends Fragment implements View.OnClickListener, ToFragment2Listener {

    /**
     * Keys under which newInstance stores its two strings in the arguments bundle and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Entries in display order, the reverse of the stored order. The adapter is built over this
     * same list, so in-place changes appear after refreshData. When storage holds nothing it is
     * replaced by an empty list, so later loops never see null.
     */
    private List<DataHolder> historyListData;
    /**
     * Iterator over historyListData, recreated at the start of every onClick. The bulk-delete
     * confirmation later walks and removes through the one created when the delete button was
     * pressed.
     */
    private Iterator<DataHolder> it;
    /**
     * True while multi-select is on; it decides whether an item tap toggles a check or opens the
     * file.
     */
    private boolean inEditStatus = false;
    public ListView itemListView;
    private Button allSelectBtn, delBtn, editBtn;
    private TextView titleTextView;
    private ConstraintLayout linearLayoutBottom, constraintLayout;
    private Activity mActivity;
    /**
     * Popup built by the most recent showMore; every menu handler dismisses this instance before
     * acting.
     */
    private PopupWindow attachmentDialog;
    private SPUtil spUtil;
    /**
     * selectPosition and fileName hold the row and old name chosen for rename, so its confirm
     * handler reads values fixed when the dialog opened.
     */
    int selectPosition;
    String fileName;
    private ListitemAdapter adapter;
    /**
     * Row whose popup menu was opened by showPop; every action in AttachmentOnClickListener acts
     * on this index.
     */
    int dianPosition = 0;
    private OnFragmentInteractionListener mListener;

    public Fragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment2.
     */
    public static Fragment2 newInstance(String param1, String param2) {
        Fragment2 fragment = new Fragment2();
        // The two strings travel in the arguments bundle so onCreate can read them back when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment2, container, false);
        allSelectBtn = view.findViewById(R.id.all_select_btn);
        delBtn = view.findViewById(R.id.del_btn);
        editBtn = view.findViewById(R.id.edit_btn);
        itemListView = view.findViewById(R.id.item_list);
        titleTextView = view.findViewById(R.id.title);
        linearLayoutBottom = view.findViewById(R.id.bottom_linearLayout); // 底部布局
        titleTextView.setText("播放列表");
        // Edit mode starts off, so the bottom bar is hidden, and select-all and delete stay
        // disabled until the edit button turns edit mode on.
        if (!inEditStatus) {
            linearLayoutBottom.setVisibility(View.GONE);
        }
        allSelectBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        allSelectBtn.setEnabled(false);
        delBtn.setEnabled(false);
        // 加载SP，为接下来读取历史记录做准备
        spUtil = new SPUtil(mActivity, "repeater");

        // spUtil, created just above from the activity that onAttach sets, is used by
        // setUserVisibleHint, onClick and updateListView, so those rely on this method having run.
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new iterator is taken on every click, so each branch walks the whole list from its
        // start. This needs historyListData already loaded by setUserVisibleHint or
        // updateListView.
        it = historyListData.iterator();
        switch (v.getId()) {
            // editBtn的点击事件
            case R.id.edit_btn:
                // 点击【编辑】或【取消编辑】时，都会调用该事件
                if (!inEditStatus) {
                    /**
                     * 开启多选状态时，执行以下代码
                     */
                    // Edit mode is entered only when the stored history is non-empty. On empty
                    // input the method returns before the bottom bar, the flag, the button texts or
                    // the item flags change.
                    List<DataHolder> listData = spUtil.getHistoryListData();
                    if (listData == null || listData.isEmpty()) {
                        Utils.popShortShow(getContext(), "播放列表为空~");
                        return;
                    }
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                    inEditStatus = true;
                    editBtn.setText("取消编辑");
                    // Entering edit mode resets the select-all label to "全选", so its first press
                    // checks everything.
                    allSelectBtn.setText("全选");
                } else {
                    /**
                     * 取消多选，执行以下代码
                     */
                    linearLayoutBottom.setVisibility(View.GONE);
                    inEditStatus = false;
                    editBtn.setText("编辑");
                }
                // Both directions clear every check and set each item's check-show flag to the new
                // mode, so checks never carry over from one edit session to the next.
                while (it.hasNext()) {
                    DataHolder currentItem = it.next();
                    currentItem.setChecked(false);
                    currentItem.setCheckShow(inEditStatus);
                }
                // Delete stays disabled until something is checked; select-all is usable only
                // inside edit mode.
                allSelectBtn.setEnabled(inEditStatus);
                delBtn.setEnabled(false);
                refreshData();
                break;
            case R.id.all_select_btn:
                boolean checkAll;
                // The button's own label holds the select-all state. With "全选" showing, a press
                // checks all items and switches the label to "取消全选"; the next press unchecks all
                // and switches it back.
                if (allSelectBtn.getText().toString().equals("全选")) {
                    allSelectBtn.setText("取消全选");
                    checkAll = true;
                } else {
                    allSelectBtn.setText("全选");
                    checkAll = false;
                }
                while (it.hasNext()) {
                    DataHolder currentItem = it.next();
                    currentItem.setChecked(checkAll);
                }
                // Delete is enabled right after checking all and disabled right after unchecking
                // all.
                delBtn.setEnabled(checkAll);
                refreshData();
                break;
            case R.id.del_btn:
                // Nothing changes until the user confirms; the confirm handler then uses the
                // iterator created when delete was pressed.
                new AlertDialog(getContext())
                        .builder()
                        .setPrivacyAndUserClauseShow(false)
                        .setNewFormat()
                        .setTitle("删除提示")
                        .setMsg("您确定要从列表移除所选项吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean deleteCurPlaying = false;
                                // Removing through the iterator rather than the list keeps the
                                // walk valid while checked items are dropped. deleteCurPlaying
                                // records whether any removed item was marked as playing.
                                while (it.hasNext()) {
                                    DataHolder currentItem = it.next();
                                    if (currentItem.isChecked()) {
                                        if (currentItem.isCurPlaying()) {
                                            deleteCurPlaying = true;
                                        }
                                        it.remove();
                                    }
                                }
                                // The view is rebuilt before the host is notified and before
                                // storage is written.
                                refreshData();
                                if (deleteCurPlaying) {
                                    // 移除的列表项中有正在播放执行以下操作
                                    mListener.onFragmentInteraction(Uri.parse(""));
                                }

                                // 列表以倒序显示，存储前先反转回原顺序
                                Collections.reverse(historyListData);
                                spUtil.setHistoryListData(historyListData);
                                // 重新颠倒回来
                                Collections.reverse(historyListData);
                                // After removal nothing is checked, so the label returns to its
                                // unpressed state.
                                allSelectBtn.setText("全选");
                                // Storage is read back to decide the outcome. A non-empty list
                                // only reports success; an empty one leaves edit mode entirely and
                                // disables the edit and select-all buttons, since nothing is left
                                // to edit.
                                if (spUtil.getHistoryListData() != null && !spUtil.getHistoryListData().isEmpty()) {
                                    Utils.popShortShow(getContext(), "删除成功！");
                                } else {
                                    editBtn.setText("编辑");
                                    editBtn.setEnabled(false);
                                    allSelectBtn.setEnabled(false);
                                    linearLayoutBottom.setVisibility(View.GONE);
                                    inEditStatus = false;
                                    Utils.popShortShow(getContext(), "历史记录已清空~");
                                }
                                // Whatever remains, no item is checked now, so delete is turned
                                // off.
                                delBtn.setEnabled(false);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list is reloaded from storage and edit mode is
        // reset, discarding earlier checks. The adapter and item click listener are installed
        // here, so list taps do nothing until this has run once with true.
        if (isVisibleToUser) {
            historyListData = spUtil.getHistoryListData();
            // 检查存储在sp中的播放列表是否为空
            if(historyListData == null || historyListData.isEmpty()) {
                // 如果为空，先 PopLongShow() 进行提示
                Utils.popLongShow(getContext(), "播放列表空空如也~\n快去\"主界面-左上角按钮\"打开音频文件吧！");
                // 如果播放列表为空，则无法进行编辑
                editBtn.setEnabled(false);
                historyListData = new ArrayList<>();
            } else {
                editBtn.setEnabled(true);
                // Hiding each item's check flag matches the non-edit mode set just below.
                for (DataHolder currentItem : historyListData) {
                    currentItem.setCheckShow(false);
                }
                // 反转列表，以倒序显示
                Collections.reverse(historyListData);
            }
            // 如果编辑中，有加载的话，返回底部布局初始状态
            linearLayoutBottom.setVisibility(View.GONE);
            // 非编辑状态
            inEditStatus = false;
            // 编辑按钮初始状态
            editBtn.setText("编辑");
            // The adapter receives this fragment as its ToFragment2Listener along with the shared
            // list.
            adapter = new ListitemAdapter(mActivity, R.layout.check_list, historyListData, this);
            itemListView.setAdapter(adapter);
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // In edit mode a tap only toggles that item's check. Delete is then enabled
                    // exactly when at least one item is checked, found by scanning up to the first
                    // checked entry.
                    if (inEditStatus) {
                        // 编辑状态下执行以下代码
                        // 判断当前播放列表第position个item是否被选中
                        if (!historyListData.get(position).isChecked()) {
                            // 未被选中：则点选后将其设成选中状态
                            historyListData.get(position).setChecked(true);
                        } else {
                            // 已经被勾选：此次操作使其变成未被选中状态
                            historyListData.get(position).setChecked(false);
                        }
                        // 刷新列表
                        refreshData();

                        // 编辑状态下，遍历是否存在被勾选的播放列表项
                        boolean tickedItemExit = false;
                        for (DataHolder dataHolder : historyListData) {
                            if (dataHolder.isChecked()) {
                                tickedItemExit = true;
                                break;
                            }
                        }
                        if (tickedItemExit) {
                            delBtn.setEnabled(true);
                        } else {
                            delBtn.setEnabled(false);
                        }
                    } else {
                        // 非编辑状态下执行以下代码
                        // 防止过快重复点击
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        // Outside edit mode the tapped path is checked on disk first. A missing
                        // file gets a non-cancelable notice whose confirm drops the entry and
                        // rewrites storage; an existing file asks before importing.
                        File checkFile = new File(historyListData.get(position).getAbs_path());
                        if (!checkFile.exists()) {
                            new AlertDialog(getContext())
                                    .builder().setPrivacyAndUserClauseShow(false)
                                    .setCancelable(false)
                                    .setNewFormat()
                                    .setTitle("注意")
                                    .setMsg("音频文件（" + historyListData.get(position).getAbs_path() + "）已被删除或者移动位置了。\n此项会从列表移除，请知悉。")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 移除播放列表中的position项
                                            historyListData.remove(position);
                                            // The entry was removed by the tapped index, which
                                            // addresses the display-ordered list. The view is
                                            // refreshed before the reversed save.
                                            refreshData();
                                            Collections.reverse(historyListData);
                                            spUtil.setHistoryListData(historyListData);
                                            Collections.reverse(historyListData);
                                        }
                                    })
                                    .show();
                        } else {
                            new AlertDialog(getContext())
                                    .builder()
                                    .setPrivacyAndUserClauseShow(false)
                                    .setNewFormat()
                                    .setTitle("提示")
                                    .setMsg("确定要导入该音频吗？\n · " + historyListData.get(position).getName())
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The host receives the item's absolute path parsed as
                                            // a Uri.
                                            mListener.onFragmentInteraction(Uri.parse(historyListData.get(position).getAbs_path()));
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
            refreshData();
        }
    }

    /**
     * Builds a new adapter over historyListData and sets it, replacing the adapter field, so each
     * call shows removals and flag changes made in place.
     */
    private void refreshData(){
        adapter = new ListitemAdapter(mActivity, R.layout.check_list, historyListData, this);
        itemListView.setAdapter(adapter);
    }

    /**
     * Forwards only while attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException. The same context is also cast to Activity and kept for inflating,
        // window access and spUtil.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mActivity = (Activity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; mActivity keeps its reference.
        mListener = null;
    }

    /**
     * Records the row as dianPosition, then finds its view. ListView children are indexed from the
     * first visible row, so for position 7 with row 5 visible first, child 2 is used. Only a row
     * currently laid out has a child, and the popup anchors to that row's diandian_btn.
     */
    public void showPop(int position) {
        dianPosition = position;
        //通过listview得到对应行的View
        int index_first = itemListView.getFirstVisiblePosition();
        int index = position - index_first;
        View child = itemListView.getChildAt(index);

        View diandian_btn = child.findViewById(R.id.diandian_btn);
        showMore(diandian_btn);

    }

    //在指定View旁弹出更多操作菜单
    private void showMore(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        //屏幕高度（像素）
        float height = getResources().getDisplayMetrics().heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //映射成View
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.attachment_dialog, null);
        // The popup is focusable and is given a background drawable. Each menu entry gets its own
        // AttachmentOnClickListener, which dismisses this popup and acts on dianPosition.
        attachmentDialog = new PopupWindow(getContext());
        attachmentDialog.setContentView(contentView);
        attachmentDialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        attachmentDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        attachmentDialog.setFocusable(true);
        attachmentDialog.setBackgroundDrawable(new BitmapDrawable());
        TextView play = contentView.findViewById(R.id.more_play);
        play.setOnClickListener(new AttachmentOnClickListener());
        TextView rename = contentView.findViewById(R.id.more_rename);
        rename.setOnClickListener(new AttachmentOnClickListener());
        // 隐藏【重命名】选项
        rename.setVisibility(View.GONE);
        TextView share = contentView.findViewById(R.id.more_share);
        share.setOnClickListener(new AttachmentOnClickListener());
        // Share is hidden whenever Utils.isDuringSpecificTime returns true for the "share_button"
        // key read through spUtil.
        if(Utils.isDuringSpecificTime(spUtil, "share_button")) share.setVisibility(View.GONE);
        TextView delete = contentView.findViewById(R.id.more_delete);
        delete.setOnClickListener(new AttachmentOnClickListener());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both measure specs are zero, which means unspecified, so the content reports its natural
        // height before it is shown.
        attachmentDialog.getContentView().measure(0, 0);
        int contentViewHeight = attachmentDialog.getContentView().getMeasuredHeight();
        // The anchor's top y on screen is compared with the screen height minus the popup height.
        // With a 1920 px screen and a 400 px popup, an anchor at y 1500 opens below, while one at
        // y 1600 shifts the popup up 400 px from the anchor's bottom. Any exception while showing
        // is swallowed, and no menu appears.
        try {
            // 下方空间不足时向上弹出
            if (location[1] <= height - contentViewHeight) {
                attachmentDialog.showAsDropDown(view);
            } else {
                attachmentDialog.showAsDropDown(view, 0, 0 - contentViewHeight);
            }
        } catch (Exception e) {
            // 如果检测出错，不执行任何操作
        }
    }

    @Override
    public void updateListView() {
        // Reloads from storage like setUserVisibleHint, hiding checks and reversing for display.
        // It leaves inEditStatus, the button texts and the bottom bar as they are, and keeps the
        // existing item click listener.
        historyListData = spUtil.getHistoryListData();
        // 检查存储在sp中的播放列表是否为空
        if(historyListData == null || historyListData.isEmpty()) {
            // 如果为空，先 PopShortShow() 进行提示
            Utils.popShortShow(getContext(), "播放列表为空~");
            // 如果播放列表为空，则无法进行编辑
            editBtn.setEnabled(false);
            historyListData = new ArrayList<>();
        } else {
            editBtn.setEnabled(true);
            for (DataHolder currentItem : historyListData) {
                currentItem.setCheckShow(false);
            }
            // 反转列表，以倒序显示
            Collections.reverse(historyListData);
        }
        refreshData();
    }

    @Override
    public boolean cancelEditStatus() {
        // Edit mode is detected by the edit button's label. A simulated click then runs the
        // leave-edit branch of onClick; true reports that edit mode was closed, false that it was
        // not on.
        if (editBtn.getText().equals("取消编辑")) {
            editBtn.callOnClick();
            return true;
        }
        return false;
    }

    /**
     * A parsed absolute path asks the host to import that file; an empty Uri reports that the
     * playing item was removed from the list.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // 菜单内部点击事件
    private class AttachmentOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Each action first dismisses the popup, then works on dianPosition, the row recorded
            // by showPop.
            switch (v.getId()) {
                case R.id.more_play:
                    attachmentDialog.dismiss();
                    // 防止过快重复点击
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    // A missing file is removed at once with only a toast, unlike the list tap,
                    // which asks first. Storage is then rewritten in stored order.
                    File checkFile = new File(historyListData.get(dianPosition).getAbs_path());
                    if (!checkFile.exists()) {
                        Utils.popLongShow(getContext(), "请注意：该文件已不存在，已从列表移除");
                        // 移除播放列表中的position项
                        historyListData.remove(dianPosition);
                        refreshData();
                        Collections.reverse(historyListData);
                        spUtil.setHistoryListData(historyListData);
                        Collections.reverse(historyListData);
                        return;
                    }
                    // When the file exists, the same import confirmation as a list tap is shown.
                    new AlertDialog(getContext())
                            .builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setNewFormat()
                            .setTitle("提示")
                            .setMsg("确定要导入该音频吗？\n · " + historyListData.get(dianPosition).getName())
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mListener.onFragmentInteraction(Uri.parse(historyListData.get(dianPosition).getAbs_path()));
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    break;
                case R.id.more_rename:
                    attachmentDialog.dismiss();
                    // The old name and row are copied into fields for the confirm handler. The
                    // edit box starts with the path's name without its suffix, and the new name
                    // appends "." and the item's file type, so "demo" with type "mp3" gives
                    // "demo.mp3".
                    fileName = historyListData.get(dianPosition).getName();
                    selectPosition = dianPosition;
                    final AlertDialog renameDialog = new AlertDialog(getContext());
                    String title = "重命名（文件类型：" + historyListData.get(dianPosition).getFile_type() + "）";
                    renameDialog
                            .builder().setPrivacyAndUserClauseShow(false)
                            .setNewFormat()
                            .setTitle(title)
                            .setRenameEtShow(true, Utils.getFileNameWithNoSuffix(historyListData.get(dianPosition).getAbs_path()))
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String newFile, oldFile;
                                    oldFile = fileName;
                                    newFile = renameDialog.renameEt.getText().toString() + "." + historyListData.get(selectPosition).getFile_type();

                                    // An empty box is rejected, and a name equal to the old one
                                    // changes nothing. Otherwise, an existing file of that name in
                                    // Utils.getStorageDir() blocks the rename. If none exists, the
                                    // item's name and path are updated, the file on disk is
                                    // renamed and the list is saved.
                                    if (renameDialog.renameEt.getText().toString().isEmpty()) {
                                        Utils.popShortShow(getContext(), "文件名称不可为空哦，请重试。");
                                        return;
                                    }
                                    if (!oldFile.equals(newFile)) {
                                        File rn = new File(Utils.getStorageDir() + newFile);
                                        if (rn.exists()) {
                                            Utils.popShortShow(getContext(), newFile + "已存在，请换名重试。");
                                            return;
                                        }
                                        historyListData.get(selectPosition).setName(newFile);
                                        historyListData.get(selectPosition).setAbs_path(Utils.getStorageDir() + newFile);
                                        refreshData();
                                        Utils.renameFile(Utils.getStorageDir(), oldFile, newFile);
                                        Collections.reverse(historyListData);
                                        spUtil.setHistoryListData(historyListData);
                                        Collections.reverse(historyListData);
                                        Utils.popShortShow(getContext(), "重命名成功！");
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    break;
                case R.id.more_share:
                    attachmentDialog.dismiss();
                    // Shares the item's file, passing its path through Utils.restorePath first.
                    ShareFileUtils.shareFile(mActivity, Utils.restorePath(historyListData.get(dianPosition).getAbs_path()));
                    break;
                case R.id.more_delete:
                    attachmentDialog.dismiss();
                    new AlertDialog(getContext())
                            .builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setNewFormat()
                            .setTitle("删除提示")
                            .setMsg("您确定要从列表移除此项吗？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The host is told before the entry is removed, while
                                    // dianPosition still indexes that item.
                                    if (historyListData.get(dianPosition).isCurPlaying()) {
                                        // 如果待删除的项是正在播放的音频文件，则通知宿主处理
                                        mListener.onFragmentInteraction(Uri.parse(""));
                                    }
                                    // 移除播放列表中的position项
                                    historyListData.remove(dianPosition);
                                    refreshData();
                                    // 列表以倒序显示，存储前先反转回原顺序
                                    Collections.reverse(historyListData);
                                    spUtil.setHistoryListData(historyListData);
                                    Collections.reverse(historyListData);
                                    // Unlike bulk delete, an emptied list here only disables the
                                    // edit button and shows a notice.
                                    if (spUtil.getHistoryListData() != null && !spUtil.getHistoryListData().isEmpty()){
                                        Utils.popShortShow(getContext(), "删除成功！");
                                    } else {
                                        editBtn.setEnabled(false);
                                        Utils.popShortShow(getContext(), "历史记录已清空~");
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Runs the main player screen: it starts and binds MusicService, sends playback commands through
 * the MusicInterface handed back on connection, and keeps a SeekBar, time labels and movable A and
 * B marker labels in step with the progress broadcasts the service sends. MODE 1 plays straight
 * through; MODE 2 seeks back to A whenever progress reaches B, so the clip between them repeats.
 * Files arrive from FilePickerActivity or from the host through updateInfo; each is parsed, played
 * and written into the history list kept by SPUtil, and savePlayListData moves the current-playing
 * flag onto it. A completion broadcast resets the controls and calls playNextItem, which picks the
 * next file by the stored play mode. The fragment also loads a bottom banner ad and asks for the
 * storage permission that file browsing needs.
 */
package com.cytemex.repeater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.listener.OnDismissListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cytemex.repeater.csj.DislikeDialog;
import com.cytemex.repeater.csj.TTAdManagerHolder;
import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.models.MusicInterface;
import com.cytemex.repeater.models.ToFragment1Listener;
import com.cytemex.repeater.utils.AlertDialog;
import com.cytemex.repeater.utils.MyImageView;
import com.cytemex.repeater.utils.OnClickEffectTouchListener;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.StatusBarUtils;
import com.cytemex.repeater.utils.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ToFragment1Listener so the host can push a file to play (updateInfo), refresh the
 * mode icon and close the speed picker. The host activity must also implement
 * OnFragmentInteractionListener, which onAttach enforces by throwing.
 */
public class Fragment1 extends Fragment implements ToFragment1Listener {

    private static final String TAG = "Fragment1";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static final int TIME = 0;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private TextView tv_speed, musicNameTv, fileSizeTv, fileAbsPathTv, musicLengthTv, createTimeTv, currentTimeTv, totalTimeTv, cnTv, engTv;
    private Intent intent;
    private MyConnection connection;
    /**
     * Stays null until MyConnection.onServiceConnected runs, because bindService connects
     * asynchronously; every playback command in this class goes through it.
     */
    private MusicInterface control;
    private ImageView playOrStopOrContinueBtn;
    /**
     * Public, like A_progress, B_progress, A_x and B_x below; both touch listeners get a reference
     * to this fragment through their fragment1 field.
     */
    public TextView tv_seekbar_A;
    public TextView tv_seekbar_B;

    private MyImageView forwardIv, backwardIv;
    MyImageView ALeftIv, ARightIv, BLeftIv, BRightIv , iv_folder_open, iv_fudu, A_refresh, my_iv_speed;
    private SeekBar bar;
    OnClickEffectTouchListener clickTransA, clickTransB;
    private RelativeLayout mContainer;
    ImageView ivMode;
    private SPUtil spUtil; //首选项类
    /**
     * Loaded once in onCreateView only to find the entry flagged as current; savePlayListData
     * reads and saves its own fresh copy.
     */
    private List<DataHolder> historyListData; //历史播放列表
    /**
     * Shared iterator field, reassigned by every loop over a history list in this class.
     */
    private Iterator<DataHolder> it; //迭代器
    String playFilePath;
    /**
     * The history entry being played; null means nothing has been opened yet, so the play and
     * repeat buttons refuse to act and showFileInfo(true) must not be called.
     */
    private DataHolder curDataHolder = null;

    /**
     * isPlaying and isPlayingAndPause form three states: (false,false) not started, (true,false)
     * playing, (true,true) paused. is_A_move asks the next progress update to move A to the
     * current position.
     */
    boolean isPlaying = false, isPlayingAndPause = false, is_A_move = false, show_B = false;
    /**
     * Both in milliseconds, the same unit as the SeekBar progress, because the bar's max is set to
     * the track duration in milliseconds.
     */
    public int A_progress = 0, B_progress = 0;
    int MODE = 1; //1: 覆盖播放模式， 2：复读播放模式
    /**
     * Milliseconds, copied from the last progress broadcast; the A and B arrow buttons use them as
     * their limits.
     */
    int totalDuration = 0,currentDuration = 0;
    boolean isClicked = false;
    int currentX = 0, previousX = 0, distanceX = 0;
    int mTop = 0, mLeft = 0; //手指离按钮左上偏移的距离
    public float A_x = 0, B_x = 0;
    /**
     * Progress at the moment a drag began; restored by onStopTrackingTouch when nothing is
     * playing.
     */
    int touchDownPosition = 0;
    /**
     * True while the user drags the SeekBar; LocationReceiver ignores broadcasts meanwhile so the
     * thumb does not jump under the finger.
     */
    boolean barTouchDowning = false;
    float density;
    /**
     * screenWidthDp, set by initTTSDKConfig, is the width requested for every banner ad.
     */
    int screenWidth, screenWidthDp;

    final ArrayList<String> list = new ArrayList<>();
    /**
     * Same sixteen labels in the same order as list; the picker index points into list, while
     * popCurPosition is looked up in tempData, so the two must stay aligned. Index 5 is "1.0x",
     * the starting speed.
     */
    final String[] tempData = {"0.5x", "0.6x", "0.7x", "0.8x", "0.9x", "1.0x", "1.2x", "1.4x", "1.6x", "1.8x", "2.0x", "2.2x", "2.4x", "2.6x", "2.8x", "3.0x"};
    int popCurPosition = 5;

    OptionsPickerView <String> mOptionsPickerView;
    /**
     * True from the moment the speed picker is built until its dismiss listener fires;
     * dismissPopPickerView and onDestroy check it.
     */
    Boolean isPopShow = false;
    LocationReceiver locationReceiver; //接收播放进度和播放完成广播的receiver

    private UnifiedBannerView banner = null;
    /**
     * Failure counter shared by both ad paths: showAd retries while it is at most 3, loadExpressAd
     * while it is at most 1; a success resets it to 0.
     */
    private int noAdCount = 0;  //请求广告的失败次数
    boolean isAllPermissionOk = false; //外部存储的权限是否获取成功了？

    private long startTime = 0;
    private TTNativeExpressAd mTTAd;
    TTAdNative mTTAdNative;
    private boolean mHasShowDownloadActive = false;
    Handler handler = null;
    /**
     * Reloads the banner; bindDislike posts it 30 seconds after the user dismisses an ad, and
     * onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
        }
    };

    public Fragment1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment1.
     */
    public static Fragment1 newInstance(String param1, String param2) {
        // Stores both strings in the arguments Bundle, which onCreate reads back into mParam1 and
        // mParam2.
        Fragment1 fragment = new Fragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Tints the hosting activity's status bar as soon as the fragment is created.
        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.topColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragment1, container, false);

        // Preference store named "repeater"; it holds the history list and the play mode count
        // used throughout this class.
        spUtil = new SPUtil(getActivity(), "repeater");//首选项实例

        mContainer = view.findViewById(R.id.bottom_RL);
        // Must run before loadExpressAd: it sets screenWidthDp and creates mTTAdNative, both of
        // which the request uses.
        initTTSDKConfig(); //穿山甲配置

        /**
         * 如果时间段合法就调用广告请求接口，否则不请求广告
         */
        if (!Utils.isDuringSpecificTime(spUtil, "main_bottom_banner")) {
            // The banner is requested only when Utils.isDuringSpecificTime returns false for the
            // "main_bottom_banner" key.
            loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
        }

        //注册本地的广播receiver来接收要更新秒的时刻
        locationReceiver = new LocationReceiver();
        //创建一个intentfilter来过滤，只接收播放进度和播放完成的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytemex.repeater.msg");
        filter.addAction("com.cytemex.repeater.music_completed");
        // Registered on the activity, not the fragment, and unregistered again in onDestroy; the
        // two actions are periodic progress updates and track completion.
        getActivity().registerReceiver(locationReceiver, filter);

        // When Utils.targetVerDayu23 returns false, a toast warns that playback speed cannot be
        // changed on this system.
        if (!Utils.targetVerDayu23()) {
            Utils.popShortShow(getActivity(), "提示：当前系统版本不支持播放倍速调节！");
        }

        // Starting the service before binding keeps it running by Android's started-service rules
        // even after unbindService in onDestroy; the bind then delivers control through
        // MyConnection.
        connection = new MyConnection();
        intent = new Intent(getActivity(), MusicService.class);

        //启动service
        getActivity().startService(intent);

        //绑定service到activity，这个方法会调用到上面新建的MyConnection对象
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // Loaded before the loop below, which scans it for the entry flagged as currently playing.
        historyListData = spUtil.getHistoryListData();

        // Speed options shown by the picker; the selected index is read back from this list in
        // onOptionsSelect.
        list.add("0.5x");
        list.add("0.6x");
        list.add("0.7x");
        list.add("0.8x");
        list.add("0.9x");
        list.add("1.0x");
        list.add("1.2x");
        list.add("1.4x");
        list.add("1.6x");
        list.add("1.8x");
        list.add("2.0x");
        list.add("2.2x");
        list.add("2.4x");
        list.add("2.6x");
        list.add("2.8x");
        list.add("3.0x");

        // Takes the first entry whose current-playing flag is set; if none is set, curDataHolder
        // stays null and the screen shows the empty placeholder.
        it = historyListData.iterator();
        while(it.hasNext()){
            DataHolder dataHolder = it.next();
            if (dataHolder.isCurPlaying()) {
                curDataHolder = dataHolder;
                break;
            }
        }

        //绑定view和变量
        musicNameTv = view.findViewById(R.id.music_name);
        fileSizeTv = view.findViewById(R.id.file_size);
        fileAbsPathTv = view.findViewById(R.id.file_abs_path);
        createTimeTv = view.findViewById(R.id.create_time);
        musicLengthTv = view.findViewById(R.id.music_length);
        cnTv = view.findViewById(R.id.cn_show);
        engTv = view.findViewById(R.id.eng_show);
        currentTimeTv = view.findViewById(R.id.playcurrenttime);
        totalTimeTv = view.findViewById(R.id.playtime); //播放总时长
        playOrStopOrContinueBtn = view.findViewById(R.id.musicplay);
        view.findViewById(R.id.id_previous_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastDoubleClick drops a second tap that comes too soon after the first,
                // here and in the other guarded handlers.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                playNextItem(false);
            }
        });
        view.findViewById(R.id.id_next_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                playNextItem(true);
            }
        });
        ivMode = view.findViewById(R.id.id_mode);
        updateModeIcon();
        ivMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick()) {
                    return;
                }

                // Cycles the stored mode 0 → 1 → 2 → 0: 0 is single loop, 1 list loop, 2 random,
                // matching the branches in playNextItem. A stored value outside 0..2 matches no
                // branch and is left unchanged.
                if (0 == spUtil.getPlayModeCount()) {
                    spUtil.setPlayModeCount(1);
                    Utils.popShortShow(Fragment1.this.getContext(), "播放模式：列表循环");
                } else if (1 == spUtil.getPlayModeCount()) {
                    spUtil.setPlayModeCount(2);
                    Utils.popShortShow(Fragment1.this.getContext(), "播放模式：随机播放");
                } else if (2 == spUtil.getPlayModeCount()) {
                    spUtil.setPlayModeCount(0);
                    Utils.popShortShow(Fragment1.this.getContext(), "播放模式：单曲循环");
                }

                updateModeIcon();
                // Tells the host through the "setting_update_mode" URI so the other screen can
                // refresh its own mode icon.
                mListener.onFragmentInteraction(Uri.parse("setting_update_mode")); //通知Tab2更新播放模式图标
            }
        });

        //如果当前记录为空的情况下，显示“CN+EN”
        if (curDataHolder == null) {
            // With no current entry the file details are hidden and the CN/EN placeholder labels
            // are shown instead.
            showFileInfo(false);
        } else {
            showFileInfo(true);
            // Restores the last played file so the play button can start it without reopening the
            // picker.
            playFilePath = curDataHolder.getAbs_path();
        }

        my_iv_speed = view.findViewById(R.id.iv_speed);
        tv_speed = view.findViewById(R.id.tv_speed); //倍速提示的文本框
        // Starts at "1.0x", which matches popCurPosition 5 in the picker.
        tv_speed.setText("1.0x");
        backwardIv = view.findViewById(R.id.id_more_back_play);
        forwardIv = view.findViewById(R.id.id_more_forward_play);
        ALeftIv = view.findViewById(R.id.A_left_iv);
        ARightIv = view.findViewById(R.id.A_right_iv);
        BLeftIv = view.findViewById(R.id.B_left_iv);
        BRightIv = view.findViewById(R.id.B_right_iv);
        A_refresh = view.findViewById(R.id.A_refresh);

        A_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts once playback has been started; setting is_A_move makes
                // onProgressChanged copy the position into A_progress and makes the next broadcast
                // move the A label there.
                if (!isPlaying && !isPlayingAndPause) return;

                //直接把A点移动到当前播放进度
                is_A_move = true;

            }
        });

        //播放  暂停   继续
        playOrStopOrContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three-state play button: not started → play the file from playFilePath, playing
                // → pause, paused → continue. Each branch updates the two flags and swaps the
                // icon.
                if (curDataHolder == null) {
                    Utils.popShortShow(Fragment1.this.getContext(), "播放列表为空,请先打开音频文件哦！");
                    return;
                }

                // Checks the file on disk first; if it was moved or deleted, a toast shows the
                // path and the details are hidden without touching playback state.
                if (! new File(playFilePath).exists()) {
                    Utils.popLongShow(Fragment1.this.getContext(), "文件：" + playFilePath + " 已经不存在，请检查哦！");
                    showFileInfo(false);
                    return;
                }

                if (!isPlaying) {
                    control.play(playFilePath);
                    isPlaying = true;
                    isPlayingAndPause = false;
                    playOrStopOrContinueBtn.setImageResource(R.drawable.pause_btn_bai);
                    // Skipping back and forward only becomes usable once something is playing;
                    // initialize disabled them.
                    setBackForwardStatus(true);
                } else if (!isPlayingAndPause) {
                    control.pause();
                    isPlayingAndPause = true;
                    playOrStopOrContinueBtn.setImageResource(R.drawable.bofang_btn_bai);
                } else {
                    control.continuePlay();
                    isPlayingAndPause = false;
                    playOrStopOrContinueBtn.setImageResource(R.drawable.pause_btn_bai);
                }
            }
        });

        //向后快进播放（无论A点 是否激活)

        backwardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isPlaying && !isPlayingAndPause) return;

                // Steps back 2 seconds, clamped at 0: progress 1500 seeks to 0, progress 5000
                // seeks to 3000.
                int curPosition = bar.getProgress(); //获取当前播放的进度
                if (curPosition < 2000) {
                    control.seekTo(0);
                } else {
                    control.seekTo(curPosition - 2000);
                }
            }
        });

        //向前快进播放（无论A点 是否激活)
        forwardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isPlaying && !isPlayingAndPause) return;

                int curPosition = bar.getProgress(); //获取当前播放的进度
                // Steps forward 2 seconds, clamped at the end: with max 60000, progress 59000
                // exceeds 58000 and seeks to 60000; progress 40000 seeks to 42000.
                if (curPosition > (bar.getMax() - 2000)) {
                    control.seekTo(bar.getMax());
                } else {
                    control.seekTo(curPosition + 2000);
                }
            }
        });

        my_iv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick()) {
                    return;
                }

                // A new picker is built on every tap, so the listeners below always capture the
                // current list and popCurPosition.
                isPopShow = true;
                mOptionsPickerView = new OptionsPickerView<String>(Fragment1.this.getContext());
                //设置数据
                mOptionsPickerView.setPicker(list);
                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 indexes list; choosing index 10 ("2.0x") sends the speed parsed
                        // by Utils.getSpeedFromString to the service, shows "2.0x" and stores 10
                        // so the picker reopens there.
                        String speedString = list.get(options1);
                        control.setSpeed(Utils.getSpeedFromString(speedString));
                        tv_speed.setText(speedString);

                        //更新下次弹出OptionPickerView 时选中的选项
                        popCurPosition = Utils.indexOf(tempData, speedString);
                    }
                });

                //设置标题
                mOptionsPickerView.setTitle("播放速率");

                //循环滚动
                mOptionsPickerView.setCyclic(true);

                // 设置popupWindow消失事件的监听
                mOptionsPickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                        isPopShow = false;  //退出 放速选择器
                    }
                });

                //设置默认选中项
                mOptionsPickerView.setSelectOptions(popCurPosition);

                //直接显示dialog
                mOptionsPickerView.show();
            }
        });

        // The click listeners above read bar only when they fire, so assigning it here, after they
        // were attached, is enough.
        bar = view.findViewById(R.id.MusicProgress);
        tv_seekbar_A = view.findViewById(R.id.tv_seekbar_A);
        tv_seekbar_B = view.findViewById(R.id.tv_seekbar_B);
        // B stays hidden until repeat mode is switched on with the repeat button.
        tv_seekbar_B.setVisibility(View.INVISIBLE);

        //为A和B点绑定触摸调整事件
        clickTransA = new OnClickEffectTouchListener();
        clickTransB = new OnClickEffectTouchListener();

        tv_seekbar_A.setOnTouchListener(clickTransA);
        tv_seekbar_B.setOnTouchListener(clickTransB);

        // Each touch listener gets the bar, its label and this fragment; target tells them apart,
        // 1 for the A label and 2 for the B label.
        clickTransA.seekbar = bar;
        clickTransA.target = 1;
        clickTransA.textView = tv_seekbar_A;
        if (curDataHolder != null) {
            // Set only when a current entry exists; otherwise updateCurDataHolder fills it when a
            // file is first saved.
            clickTransA.totalDuration =curDataHolder.getTime_duration();
        }
        clickTransA.fragment1 = this;

        clickTransB.seekbar = bar;
        clickTransB.target = 2;
        clickTransB.textView = tv_seekbar_B;
        if (curDataHolder != null) {
            clickTransB.totalDuration =curDataHolder.getTime_duration();
        }
        clickTransB.fragment1 = this;

        ALeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果A点左移到最左边就return
                if (A_progress < 1000) return;

                A_progress -= 1000;
                A_x = tv_seekbar_A.getX() - getSecondWidth();

                tv_seekbar_A.setX(A_x);
                tv_seekbar_A.setText(" \n" + Utils.formatTime((A_progress / 1000) + 1, true) + "\nA\n|");
            }
        });

        ARightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果A点右移到当前播放进度就return
                if (A_progress > (currentDuration - 1000)) return;

                A_progress += 1000;
                A_x = tv_seekbar_A.getX() + getSecondWidth();

                tv_seekbar_A.setX(A_x);
                tv_seekbar_A.setText(" \n" + Utils.formatTime((A_progress / 1000) + 1, true) + "\nA\n|");
            }
        });

        BLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果B点左移到最左边就return
                if (B_progress < (currentDuration + 1000)) return;

                B_progress -= 1000;
                B_x = tv_seekbar_B.getX() - getSecondWidth();

                tv_seekbar_B.setX(B_x);
                tv_seekbar_B.setText(Utils.formatTime((B_progress / 1000) + 1, true) + "\nB\n|\n|");
            }
        });

        BRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果B点右移到最右边就return
                if (B_progress > (totalDuration - 1000)) return;

                B_progress += 1000;
                B_x = tv_seekbar_B.getX() + getSecondWidth();

                tv_seekbar_B.setX(B_x);
                tv_seekbar_B.setText(Utils.formatTime((B_progress / 1000) + 1, true) + "\nB\n|\n|");
            }
        });

        iv_folder_open = view.findViewById(R.id.fold_open_iv);
        iv_folder_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick()) return;

                // Without the storage permission, an explanation dialog appears first and its
                // button starts the request; with it, FilePickerActivity opens with request code
                // 777, whose result onActivityResult handles.
                if (Fragment1.this.getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog(Fragment1.this.getContext()).builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setNewFormat()
                            .setTitle("存储权限使用说明")
                            .setCancelable(false)
                            .setMsg("请允许使用“存储”权限，以便您正常使用文件浏览功能！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkAndRequestPermission();
                                }
                            }).show();
                } else {
                    Intent mIntent = new Intent(Fragment1.this.getContext(),FilePickerActivity.class);
                    startActivityForResult(mIntent,777);
                }
            }
        });

        iv_fudu = view.findViewById(R.id.fudu_iv);

        iv_fudu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (curDataHolder == null) {
                    Utils.popShortShow(Fragment1.this.getContext(), "当前无音频播放，请先打开音频哦！");
                    return;
                }

                // Switching to repeat mode (2) places B at the current progress, enables its arrow
                // buttons and seeks back to A; switching back to mode 1 hides B and seeks to B's
                // position so playback carries on from there.
                if (1 == MODE) {
                    MODE = 2;
                    iv_fudu.setImageResource(R.drawable.fudu_pause1);
                    iv_fudu.setSrcId(R.drawable.fudu_pause1);
                    iv_fudu.setPressId(R.drawable.fudu_pause2);

                    //启用B点控制
                    setBUsable(true);

                    //显示B点
                    show_B = true;
                    // The B label copies the current time label so both show the same rounded
                    // second.
                    tv_seekbar_B.setText(currentTimeTv.getText() + "\nB\n|\n|");
                    // getCurPosition converts the bar's current progress into an x coordinate, so
                    // B appears above the thumb.
                    B_x = getCurPosition();
                    tv_seekbar_B.setX(B_x);
                    showText("B", true);
                    B_progress = bar.getProgress();

                    //让音乐跳转到A点位置，因为可能会向A点前面探
                    control.seekTo(A_progress);
                } else if (2 == MODE) {
                    MODE = 1;

                    iv_fudu.setImageResource(R.drawable.fudu_bofang1);
                    iv_fudu.setSrcId(R.drawable.fudu_bofang1);
                    iv_fudu.setPressId(R.drawable.fudu_bofang2);

                    //禁用B点控制
                    setBUsable(false);

                    //隐藏B
                    showText("B", false);
                    control.seekTo(B_progress);
                }

            }
        });
        // Starts with the skip buttons and the B arrows disabled; they are enabled when playback
        // or repeat mode begins.
        initialize();

        //注册seekbar的滑动监听器
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A drag while nothing is playing is undone by restoring the position captured at
                // touch-down; otherwise the service seeks to where the thumb was released.
                // Clearing barTouchDowning lets broadcasts update the bar again.
                if (!control.isPlaying()) {
                    bar.setProgress(touchDownPosition);
                } else {
                    //获取拖动滑块的进度
                    int progress = seekBar.getProgress();
                    control.seekTo(progress);
                }
                barTouchDowning = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                barTouchDowning = true;
                touchDownPosition = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //progress:当前的毫秒
                int progress_int = (progress % 1000 != 0) ? ((progress/1000) + 1) : (progress / 1000); //取整显示，不足1秒的按1秒计算
                String curTime = Utils.formatTime(progress_int, true);
                currentTimeTv.setText(curTime);

                //更新A的位置
                if (is_A_move) {
                    // While A is set to follow, it takes every new progress value, including the
                    // ones set by broadcasts.
                    A_progress = progress;
                }

                // Seeking to before A drags A back to that point and flags it so the next
                // broadcast moves the A label as well.
                if (progress < A_progress) {
                    A_progress = progress;
                    is_A_move = true;
                }

                //如果当前播放点大于B点位置，那么跳转到A点位置占
                if (1 == MODE) { //如果是覆盖播放，那么覆盖B点
                } else { //如果是复读播放，那么到B点后返回到A点
                    // Repeat mode: once progress reaches B it seeks back to A. With A 3000 and B
                    // 8000, a broadcast at 8000 seeks to 3000. Programmatic setProgress calls from
                    // LocationReceiver also reach this callback, which is what drives the loop.
                    if (progress >= B_progress) {
                        //复读播放让音乐跳转到A点位置
                        control.seekTo(A_progress);
                    }
                }
            }
        });

        // A starts at the left edge of the bar with time 00:00.
        tv_seekbar_A.setX(bar.getX());
        tv_seekbar_A.setText(" \n" + "00:00" + "\nA\n|");

        return view;
    }

    /**
     * Forwards the URI to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The cast is checked first; a host that lacks the interface makes onAttach throw.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the click handlers and playNextItem call mListener without a check.
        mListener = null;
    }

    /*
    打开音频文件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 777 is the request code used when iv_folder_open starts FilePickerActivity.
        if(requestCode == 777){
            if(resultCode == Activity.RESULT_OK){

                Bundle bundle=data.getExtras();
                if (bundle != null) {
                    String filename = bundle.getString("selected_file_path");

                    // Utils.parseAudioFile returns a map read here with the keys name, file_size,
                    // file_path, create_time, time_span and duration; savePlayListData also reads
                    // file_type.
                    Map<String, String> mMap = Utils.parseAudioFile(filename); //解析文件信息

                    musicNameTv.setText("音频名称：" + mMap.get("name"));
                    fileSizeTv.setText("文件大小：" + mMap.get("file_size"));
                    fileAbsPathTv.setText("文件路径：" + mMap.get("file_path"));
                    createTimeTv.setText("创建时间：" + mMap.get("create_time"));
                    musicLengthTv.setText("音频时长：" + mMap.get("time_span") + " s");

                    playFilePath = filename; //设置待播放文件的URL
                    control.play(playFilePath);
                    isPlaying = true;
                    isPlayingAndPause = false;
                    playOrStopOrContinueBtn.setImageResource(R.drawable.pause_btn_bai);

                    //使能前进和后退播放功能
                    setBackForwardStatus(true);

                    // duration is a millisecond string; Integer.parseInt throws
                    // NumberFormatException if it is not a plain integer.
                    bar.setMax(Integer.parseInt(mMap.get("duration")));
                    // Only the A listener is updated here; savePlayListData then calls
                    // updateCurDataHolder, which sets both listeners from the new entry.
                    clickTransA.totalDuration = Integer.parseInt(mMap.get("duration"));

                    savePlayListData(mMap); //保存播放列表数据
                    // Must come after savePlayListData, because showFileInfo reads curDataHolder,
                    // which that call replaces.
                    showFileInfo(true);
                }
            }
        }
    }

    private int getSecondProgress (){
        // Whole seconds by integer division: 61500 ms gives 61.
        return (totalDuration / 1000);
    }

    public float getSecondWidth () {

        // Pixels per second of track. With width 1000, 40 px padding on each side and 92 seconds,
        // (1000 - 80) / 92 = 10 px. Under one second of track the divisor is 0 and the float
        // division gives Infinity (or NaN with zero width), not an exception.
        int usualWidth = bar.getWidth() - bar.getPaddingStart() - bar.getPaddingEnd(); //进度条从头到尾可用的宽度
        int secondProgress = getSecondProgress();

        return (float) usualWidth / secondProgress;
    }

    private float getCurPosition () {

        //设置手指的x位置
        //getX(): 返回按钮左上角的x坐标
        //getTranslationX(): 返回按钮水平位移的距离
        //getX() + getTranslationX(): 按钮中心点水平方向的位置（包括padding距离）

        float usualWidth = bar.getWidth() - bar.getPaddingStart() - bar.getPaddingEnd(); //进度条从头到尾可用的宽度
        float start_x = bar.getX();
        // Maps progress linearly onto the usable width: bar x 20, usable width 920, progress 30000
        // of max 60000 gives 20 + 460 = 480.
        float top_x = (bar.getProgress() * usualWidth) / bar.getMax() + start_x; //当前控件的x坐标加上进度

        return top_x;
    }

    private void showText(String which, boolean isShow){

        // "A" selects the A label; any other string selects B.
        if (which.equals("A")) {
            if (isShow) {
                tv_seekbar_A.setVisibility(View.VISIBLE);
            } else {
                tv_seekbar_A.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isShow) {
                tv_seekbar_B.setVisibility(View.VISIBLE);
            } else {
                tv_seekbar_B.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 播放上一首或者下一首
     * @param isNext: true:下一首， false:上一首
     */
    private void playNextItem(boolean isNext) {

        // Single-loop mode reuses the play button click. With isPlaying false, after completion
        // or when next or previous is pressed, this restarts the same file.
        if (0 == spUtil.getPlayModeCount()) {
            isPlaying = false;
            playOrStopOrContinueBtn.callOnClick();
        } else if (1 == spUtil.getPlayModeCount()) {

            if (isNext) {
                // List loop: Utils.getNextDataHolder picks the entry after the current path, and a
                // null result is reported as an empty list.
                DataHolder dataHolder = Utils.getNextDataHolder(spUtil, playFilePath);
                if (dataHolder == null) {
                    Utils.popShortShow(getContext(), "播放列表为空,请先打开音频文件哦！");
                    return;
                }
                playFilePath = dataHolder.getAbs_path();

                /**
                 * 播放前先对文件存在性进行判断（没有搜索存储权限的情况下，非软件私有目录下的数据可能被删，
                 并且软件直接卸载的情况下历史记录依然存在）
                 */
                if (!new File(playFilePath).exists()) {
                    // The dialog's button only closes it; nothing starts playing until the user
                    // chooses another file.
                    new AlertDialog(getContext()).builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setCancelable(false)
                            .setNewFormat()
                            .setTitle("注意")
                            .setMsg("音频文件（" + playFilePath + "）已被删除或者移动位置了。\n请至播放列表选择音频文件或者打开新的音频文件。")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }

                // updateInfo plays and saves the file, then the host is told through
                // "update_frag_2" so the playlist screen can refresh.
                updateInfo(playFilePath);
                mListener.onFragmentInteraction(Uri.parse("update_frag_2"));
            } else {
                // Same flow as the next branch, with Utils.getPreviousDataHolder choosing the
                // entry before the current path.
                DataHolder dataHolder = Utils.getPreviousDataHolder(spUtil, playFilePath);
                if (dataHolder == null) {
                    Utils.popShortShow(getContext(), "播放列表为空,请先打开音频文件哦！");
                    return;
                }
                playFilePath = dataHolder.getAbs_path();

                /**
                 * 播放前先对文件存在性进行判断（没有搜索存储权限的情况下，非软件私有目录下的数据可能被删，
                 并且软件直接卸载的情况下历史记录依然存在）
                 */
                if (!new File(playFilePath).exists()) {
                    new AlertDialog(getContext()).builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setCancelable(false)
                            .setNewFormat()
                            .setTitle("注意")
                            .setMsg("音频文件（" + playFilePath + "）已被删除或者移动位置了。\n请至播放列表选择音频文件或者打开新的音频文件。")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }

                updateInfo(playFilePath);
                mListener.onFragmentInteraction(Uri.parse("update_frag_2"));
            }

        } else if (2 == spUtil.getPlayModeCount()) {

            // Random mode reads the stored history afresh and returns early on an empty list,
            // which also keeps the modulo below from dividing by zero.
            List<DataHolder> dataList = spUtil.getHistoryListData();
            if (0 == dataList.size()) {
                Utils.popShortShow(getContext(), "播放列表为空,请先打开音频文件哦！");
                return;
            }
            // The clock is truncated to an int, which may be negative; the remainder then lies in
            // (-size, size), so Math.abs brings it into range. With size 5 and number -7, the
            // remainder is -2 and the index 2.
            int number = (int) System.currentTimeMillis();
            number = number % dataList.size();
            if(number < 0) {

                number = Math.abs(number);
            }

            if (dataList == null) {
                Utils.popShortShow(getContext(), "播放列表为空,请先打开音频文件哦！");
                return;
            }

            playFilePath = dataList.get(number).getAbs_path();
            // Same missing-file dialog as in list mode; on success the chosen file is played and
            // the host notified.
            if (!new File(playFilePath).exists()) {
                new AlertDialog(getContext()).builder()
                        .setPrivacyAndUserClauseShow(false)
                        .setCancelable(false)
                        .setNewFormat()
                        .setTitle("注意")
                        .setMsg("音频文件（" + playFilePath + "）已被删除或者移动位置了。\n请至播放列表选择音频文件或者打开新的音频文件。")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            updateInfo(playFilePath);
            mListener.onFragmentInteraction(Uri.parse("update_frag_2"));
        }
    }

    /**
     * 设置向前和向后播放的状态（true : 可用, false: 不可用)
     * @param isUsable
     */
    private void setBackForwardStatus(boolean isUsable) {

        // Disabled buttons are drawn at half opacity and ignore clicks; setBUsable applies the
        // same treatment to the B arrows.
        if (isUsable) {
            backwardIv.setAlpha(1.0f);
            backwardIv.setClickable(true);
            forwardIv.setAlpha(1.0f);
            forwardIv.setClickable(true);
        } else {
            backwardIv.setAlpha(0.5f);
            backwardIv.setClickable(false);
            forwardIv.setAlpha(0.5f);
            forwardIv.setClickable(false);
        }
    }

    /**
     * 设置B点左移和右移按钮的状态（true : 可用, false: 不可用)
     * @param isUsable
     */
    private void setBUsable(boolean isUsable) {

        if (isUsable) {
            BLeftIv.setAlpha(1.0f);
            BLeftIv.setClickable(true);
            BRightIv.setAlpha(1.0f);
            BRightIv.setClickable(true);
        } else {
            BLeftIv.setAlpha(0.5f);
            BLeftIv.setClickable(false);
            BRightIv.setAlpha(0.5f);
            BRightIv.setClickable(false);
        }
    }

    /**
     * The true branch reads curDataHolder, so it needs a current entry; both branches swap the
     * details for the CN/EN placeholder labels or back.
     */
    private void showFileInfo (boolean isShow) {

        if (isShow) {
            totalTimeTv.setText(curDataHolder.getTime_span());
            musicNameTv.setText("音频名称：" + curDataHolder.getName());
            fileSizeTv.setText("文件大小：" + curDataHolder.getFile_size());
            fileAbsPathTv.setText("文件路径：" + curDataHolder.getAbs_path());
            createTimeTv.setText("创建时间：" + curDataHolder.getCreate_time_str());
            musicLengthTv.setText("音频时长：" + curDataHolder.getTime_span() + " s");

            musicNameTv.setVisibility(View.VISIBLE);
            fileSizeTv.setVisibility(View.VISIBLE);
            fileAbsPathTv.setVisibility(View.VISIBLE);
            createTimeTv.setVisibility(View.VISIBLE);
            musicLengthTv.setVisibility(View.VISIBLE);
            cnTv.setVisibility(View.GONE);
            engTv.setVisibility(View.GONE);
        } else {
            musicNameTv.setVisibility(View.GONE);
            fileSizeTv.setVisibility(View.GONE);
            fileAbsPathTv.setVisibility(View.GONE);
            createTimeTv.setVisibility(View.GONE);
            musicLengthTv.setVisibility(View.GONE);
            cnTv.setVisibility(View.VISIBLE);
            engTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initial control state before any file plays.
     */
    private void initialize() {

        //设置向前和向后播放按钮的状态
        setBackForwardStatus(false);

        //设置B点调整按钮的状态
        setBUsable(false);
    }

    /**
     * Three outcomes, matched by absolute path: the file is already the current entry → return
     * without saving; it is in the list but not current → flag it, clear the previous flag, save;
     * it is new → clear the previous flag and append the new entry. No path is added twice.
     */
    private void savePlayListData(Map<String, String> mMap){

        List<DataHolder> historyListData = spUtil.getHistoryListData();

        final DataHolder dataHolder = new DataHolder(mMap.get("name"),
                mMap.get("create_time"),
                mMap.get("file_size"),
                Integer.parseInt(mMap.get("duration")),
                mMap.get("time_span"),
                mMap.get("file_path"),
                mMap.get("file_type"),
                false,
                true);

        // curDataHolder becomes the freshly built entry in every case, even when an existing entry
        // matches the path.
        updateCurDataHolder(dataHolder); //更新mCurDataHolder

        boolean isExist = false;
        it = historyListData.iterator();
        while(it.hasNext()){

            //如果待插入的数据已经存在了，就直接返回
            DataHolder curDataHolder = it.next();
            // The loop variable shadows the field curDataHolder; inside the loops it refers to the
            // list item.
            if (curDataHolder.getAbs_path().equals(mMap.get("file_path"))) {
                isExist = true; //标志设置为真

                //但是如果这个item标志非当前播放的音频，那么要调办它为true, 表示它是当前播放的
                if (!curDataHolder.isCurPlaying()) {
                    curDataHolder.setCurPlaying(true);
                    break;
                } else {
                    return;
                }
            }
        }

        //如果存在当前记录就遍历去掉isCurPlaing标志(反正为1的永远只有一个)
        if (isExist) {
            it = historyListData.iterator();
            while(it.hasNext()){

                DataHolder curDataHolder = it.next();
                // Clears the flag on the first other entry that still has it, so the matched entry
                // stays the only one flagged.
                if (curDataHolder.isCurPlaying() && !curDataHolder.getAbs_path().equals(mMap.get("file_path"))) {
                    curDataHolder.setCurPlaying(false);
                    break; //找到了就不再继续了，因为一开始只有一个播放的标志是1
                }
            }

            spUtil.setHistoryListData(historyListData);
            return;
        } else {
            it = historyListData.iterator();
            while(it.hasNext()){

                //正常流程只能会到这条来插入播放列表
                DataHolder curDataHolder = it.next();
                if (curDataHolder.isCurPlaying()) {
                    curDataHolder.setCurPlaying(false);
                    break;//找到了就不再继续了，因为一开始只有一个播放的标志是1
                }
            }
        }

        // New files go to the end of the history.
        historyListData.add(dataHolder);
        spUtil.setHistoryListData(historyListData);
    }

    private void updateCurDataHolder(DataHolder dataHolder) {

        curDataHolder = dataHolder;
        // Both marker listeners take the duration from the new entry.
        clickTransA.totalDuration = curDataHolder.getTime_duration();
        clickTransB.totalDuration = curDataHolder.getTime_duration();
    }

    @Override
    public void updateInfo(String filename) {

        // An empty path clears the player: if playing, the simulated click takes the pause branch;
        // then details are hidden, the bar reset and playFilePath emptied.
        if (filename.isEmpty()) {
            if (isPlaying && !isPlayingAndPause) {
                playOrStopOrContinueBtn.callOnClick();
            }
            showFileInfo(false);
            bar.setProgress(0);
            playFilePath = "";
            return;
        }

        // Same steps as onActivityResult: parse, show details, play, enable skipping, set the
        // bar's max, save and show the entry.
        Map<String, String> mMap = Utils.parseAudioFile(filename); //解析文件信息

        musicNameTv.setText("音频名称：" + mMap.get("name"));
        fileSizeTv.setText("文件大小：" + mMap.get("file_size"));
        fileAbsPathTv.setText("文件路径：" + mMap.get("file_path"));
        createTimeTv.setText("创建时间：" + mMap.get("create_time"));
        musicLengthTv.setText("音频时长：" + mMap.get("time_span") + " s");

        playFilePath = filename; //设置待播放文件的URL
        control.play(playFilePath);
        isPlaying = true;
        isPlayingAndPause = false;
        playOrStopOrContinueBtn.setImageResource(R.drawable.pause_btn_bai);

        //使能前进和后退播放功能
        setBackForwardStatus(true);

        bar.setMax(Integer.parseInt(mMap.get("duration")));
        clickTransA.totalDuration = Integer.parseInt(mMap.get("duration"));

        savePlayListData(mMap); //保存播放列表数据
        showFileInfo(true);
    }

    @Override
    public void updateModeIcon () {
        // Icons follow the stored mode: 0 single loop, 1 list loop; any other value gets the
        // random icon.
        int curMode = spUtil.getPlayModeCount();
        if (0 == curMode) {
            ivMode.setImageResource(R.drawable.xunhuan1);
        } else if (1 == curMode) {
            ivMode.setImageResource(R.drawable.xunhuan);
        } else {
            ivMode.setImageResource(R.drawable.suiji);
        }
    }

    @Override
    public boolean dismissPopPickerView () {
        // Closes the speed picker if it is showing and reports whether there was one to close.
        if (isPopShow) {
            mOptionsPickerView.dismiss();
            return true;
        } else {
            return false;
        }
    }

    private void showAd(){

        // Builds a unified banner and adds it to the bottom container; the listener below retries
        // on failure and switches the background with the ad's visibility.
        banner = new UnifiedBannerView(getActivity(), "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError arg0) {
                // 广告请求失败
                noAdCount++;
                // The counter is raised before the check, so failures 1 to 3 each trigger a reload
                // and the fourth stops retrying.
                if (noAdCount <= 3) {
                    banner.loadAD(); //最多调用3次;
                }
            }

            @Override
            public void onADReceive() {
                // 广告请求成功
                noAdCount = 0;
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADExposure() {
                // 广告曝光
                mContainer.setBackgroundColor(getResources().getColor(R.color.white)); //白色不透明的背景

            }

            @Override
            public void onADClosed() {

                // 广告关闭
                mContainer.setBackgroundColor(getResources().getColor(R.color.trans)); //透明的背景
            }

            @Override
            public void onADClicked() {
            }
        });
        banner.loadAD();
        mContainer.addView(banner, getUnifiedBannerLayoutParams());
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner height is the width divided by 6.4, rounded: a 1080 px wide screen gives 169
        // px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermission() {
        // Android's own permission check; the result decides whether the settings dialog mentions
        // storage.
        if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {

        // Collects missing permissions; only external storage is checked now. A non-empty list is
        // requested with code 1024, which onRequestPermissionsResult matches.
        List<String> lackedPermission = new ArrayList<String>();

        //存储权限

        if (!(getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了
        if (lackedPermission.size() == 0) {
            isAllPermissionOk = true;
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            isAllPermissionOk = false;
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On success the folder button is clicked again, and this time its permission check passes
        // and the picker opens. Any other outcome shows a dialog whose "allow" button sends the
        // user to this app's system settings page.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            isAllPermissionOk = true;
            iv_folder_open.performClick();
        } else {

            new AlertDialog(getActivity()).builder()
                    .setCancelable(false)
                    .setHeightWrapContent()
                    .hidePrivacyAndUserClause()
                    .setTitle("温馨提示")
                    .setMsg("为了能正常的打开本地文件，需征求您的允许，获得以下权限：\n" +
                            ((true == checkStoragePermission()) ? "" :"手机存储权限，用于读取本地文件。\n"))
                    .setPositiveButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.popLongShow(getActivity(), "应用缺少必要的权限！请点击\"权限\"，打开\"读写手机存储\"权限。");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("仍然不允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any denied result fails the check; an empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void initTTSDKConfig() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Pixels to dp: 1080 px at density 3.0 gives 360 dp.
        screenWidthDp = (int) (screenWidth / displayMetrics.density);

        density=displayMetrics.density;
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this.getContext());
    }

    private void loadExpressAd(final String codeId, int expressViewWidth,int expressViewHeight) {
        //创建广告请求参数AdSlot,具体参数含义参考文档
        /**
         * 注意：

         各个广告位ID不能重复使用
         参数codeId代表广告位ID

         */

        mContainer.removeAllViews();
        // Asks for one express banner of screenWidthDp × 60 dp for the slot returned by
        // getCsjBannerId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .build();
        //请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //请求失败回调
            @Override
            public void onError(int code, String message) {
                mContainer.removeAllViews();
                // Retries while the counter is at most 1: the first failure retries at 1, the
                // second at 2, and the third failure stops.
                if (noAdCount <= 1) {
                    noAdCount++;
                    loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
                }
            }
            //请求成功回调
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0){
                    return;
                }
                // A successful load resets the failure counter, makes the container visible and
                // opaque, and rotates the ad every 30 seconds.
                noAdCount = 0;
                mContainer.setBackgroundColor(getResources().getColor(R.color.white));
                mContainer.setAlpha(1);
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30*1000);//设置轮播间隔 ms
                //设置广告和dislike事件
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                if (mTTAd != null){
                    //render方法要在bindAdListener后调用
                    mTTAd.render();
                }
            }
        });
    }

    /**
     * 广告交互事件
     * @param ad
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Once rendered, the ad view replaces whatever the container holds.
                mContainer.removeAllViews();
                mContainer.addView(view);
            }

        });
        //dislike设置
        bindDislike(ad, false);
        // Only ads of interaction type 4 get a download listener; all others return here.
        if (ad.getInteractionType() != 4){ //4: 下载类广告
            return;
        }
        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Records that a download has started; the flag is set once and never cleared
                // here.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * 设置广告的不喜欢, 注意：强烈建议设置该逻辑，如果不设置dislike处理逻辑，则模板广告中的 dislike区域不响应dislike事件。
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // This class passes false, so the default dislike callback below is the one used. The
        // custom path needs filter words to show and clears the container when one is picked.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后,移除广告展示
                    mContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // After a dislike the container is emptied and hidden, and the banner is requested
                // again 30 seconds later.
                mContainer.removeAllViews();
                mContainer.setAlpha(0);
                handler = new Handler();
                handler.postDelayed(runnable,30*1000);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    @Override
    public void onDestroy() {

        // Teardown order: close the picker, stop playback if it was started, unbind and
        // unregister; the ad and the pending reload are released after super.onDestroy.
        if (isPopShow) {
            mOptionsPickerView.dismiss();
        }

        if (isPlaying == true) {
            control.stop();
        }
        getActivity().unbindService(connection);
        getActivity().unregisterReceiver(locationReceiver);
        super.onDestroy();

        //销毁广告
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    private String getCsjBannerId() {
        // The ad slot code id used by every express banner request, including retries and the
        // delayed reload.
        return "YOUR_CSJ_BANNER_CODE_ID";
    }

    /**
     * The binder the service returns is cast to MusicService.MusicControl and stored as control;
     * disconnection leaves control as it was.
     */
    class MyConnection implements ServiceConnection {
        //重写连接成功方法
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            //获得MusicService中MusicControl类中的对象
            control = (MusicService.MusicControl) service;
        }

        //服务断开连接时回调
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (barTouchDowning) {
                return;  //只要在seekbar发生拖动，就return，避免莫名的跳变（分为上一次拖动没生效，以及结束拖动了广播发过来)
            }

            String action = intent.getAction();
            // Progress broadcast: the bar takes its max and position from the extras. A missing
            // duration gives max 1, not 0.
            if(action.equals("com.cytemex.repeater.msg")) {

                totalDuration = intent.getIntExtra("duration", 1);  //当前播放文件的总时长
                currentDuration = intent.getIntExtra("currentPosition", 0);  //当前播放位置
                bar.setMax(totalDuration);
                // setProgress also fires onProgressChanged, which updates the time label, moves A
                // when asked and applies the repeat-mode jump back to A.
                bar.setProgress(currentDuration);

                //添加当前时间显示
                int progress_int = (currentDuration % 1000 != 0) ? ((currentDuration/1000) + 1) : (currentDuration / 1000); //取整显示，不足1秒的按1秒计算

                //更新A的位置
                if (is_A_move) {
                    tv_seekbar_A.setText(" \n" + Utils.formatTime(progress_int, true) + "\nA\n|");
                    float usualWidth = bar.getWidth() - bar.getPaddingStart() - bar.getPaddingEnd(); //进度条从头到尾可用的宽度
                    float start_x = bar.getX();
                    // Same mapping as getCurPosition, using the broadcast position; is_A_move is
                    // cleared afterwards, so the label moves once per request.
                    float top_x = (currentDuration * usualWidth) / bar.getMax() + start_x; //A点的位置 = 当前控件的x坐标加上进度
                    tv_seekbar_A.setX(top_x);

                    is_A_move = false;
                }

                //显示总时间长度
                int totalDuration_int = (totalDuration % 1000 != 0) ? ((totalDuration/1000) + 1) : (totalDuration / 1000); //取整显示，不足1秒的按1秒计算
                totalTimeTv.setText(Utils.formatTime(totalDuration_int, true));

            } else if (action.equals("com.cytemex.repeater.music_completed")) {
                // Completion resets the controls to the not-started state, stops the service's
                // player and its timer, and returns A to x 0.
                bar.setProgress(0);
                playOrStopOrContinueBtn.setImageResource(R.drawable.bofang_btn_bai);
                isPlaying = false;
                isPlayingAndPause = false;
                currentTimeTv.setText("00:00");
                control.stop();
                control.stopTimer(); // 停止定时器

                //设置A点的位置和文本
                tv_seekbar_A.setText(" \n" + Utils.formatTime(0, true) + "\nA\n|");
                tv_seekbar_A.setX(0);

                //停止播放后，不能点击向前和向后播放按钮
                setBackForwardStatus(false);

                // With isPlaying now false, single-loop mode's simulated click restarts the same
                // file; the other modes choose the next or a random file.
                playNextItem(true);
            }
        }
    }

    /**
     * Implemented by the host activity; this class sends it "setting_update_mode" and
     * "update_frag_2" URIs.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

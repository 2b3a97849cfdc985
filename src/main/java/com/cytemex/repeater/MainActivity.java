/*
 * Main screen that hosts three tabs (repeater, playlist, settings) in an EasyNavigationBar and
 * relays messages between their fragments. Fragments send URI strings to onFragmentInteraction,
 * which maps three fixed strings to refresh calls and treats any other string as an item to play
 * in the first tab. Back presses first close the first tab's popup or the second tab's edit mode,
 * and only then use a two-press exit. The class also holds recording setup for RecordManager and
 * helpers that add file metadata to the list stored through SPUtil.
 */
package com.cytemex.repeater;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.models.ToFragment1Listener;
import com.cytemex.repeater.models.ToFragment2Listener;
import com.cytemex.repeater.models.ToFragment4Listener;
import com.cytemex.repeater.utils.FileSizeUtil;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.Utils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends FragmentActivity implements Fragment1.OnFragmentInteractionListener, Fragment2.OnFragmentInteractionListener, Fragment4.OnFragmentInteractionListener{
    EasyNavigationBar navigationBar;
    /**
     * The titles, both icon arrays and the fragments list are matched by index: 0 is the repeater,
     * 1 the playlist and 2 the settings. goToPage and onBackPressed depend on this order.
     */
    private String[] tabText = {"复读机", "播放列表", "设置"};
    private int[] normalIcon = {R.drawable.erji1, R.drawable.list1, R.drawable.setting1};
    private int[] selectIcon = {R.drawable.erji3, R.drawable.list3, R.drawable.setting3};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    Fragment1 fragment1;
    Fragment2 fragment2;
    Fragment4 fragment4;

    final RecordManager recordManager = RecordManager.getInstance();
    private SPUtil spUtil;
    private List<DataHolder> listData;
    private DataHolder tempDataHolder;

    /**
     * clickStop gates the record-result handler; oldName and newName are the file names it renames
     * from and to.
     */
    private boolean clickStop = false;
    private String oldName = "";
    private String newName = "";

    /**
     * These refer to the same fragment instances given to the navigation bar and are assigned at
     * the end of onCreate.
     */
    private ToFragment1Listener mFragment1Listener;
    private ToFragment2Listener mFragment2Listener;
    private ToFragment4Listener mFragment4Listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must happen before super.onCreate, which restores fragments from this bundle.
        if (savedInstanceState != null) {
            // 移除fragment防止重叠
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);

        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        spUtil = new SPUtil(this, "repeater");
        // The install date is written only when the store reports it still needs saving.
        if(spUtil.isNeedSaveInstallDate()){
            Utils.saveInstallData(spUtil);
        }

        navigationBar = findViewById(R.id.navigationBar);
        fragment1 = new Fragment1();
        fragment2 = new Fragment2();
        fragment4 = new Fragment4();
        //fragments数据就是要传入给fragmentList参数
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment4);
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .iconSize(26)
                .tabTextSize(12)
                .normalTextColor(Color.parseColor("#ffffff"))
                .selectTextColor(Color.parseColor("#6495ED"))
                .navigationBackground(Color.parseColor("#32323a"))
                .smoothScroll(true)
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener(){

                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        return false;
                    }

                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        return false;
                    }
                })
                .build();

        mFragment1Listener = fragment1;
        mFragment2Listener = fragment2;
        mFragment4Listener = fragment4;
    }

    /**
     * Switches the pager to the given tab index, where 0 is the repeater tab.
     */
    public void goToPage(int num){
        navigationBar.getViewPager().setCurrentItem(num);
    }

    /**
     * Length, in milliseconds, of the window in which a second back press exits.
     */
    private static final int TIME_INTERVAL = 2000;
    private long mBackPressed;
    @Override
    public void onFragmentInteraction(Uri uri) {
        // Any string other than the three fixed ones is passed to Fragment1 as the item to play,
        // after switching to tab 0.
        String s = uri.toString();
        if(s.equals("update_mode_icon")){ // 在设置界面修改了播放模式，通知更新fragment1中的图标
            mFragment1Listener.updateModeIcon();
        }else if(s.equals("update_frag_2")){
            mFragment2Listener.updateListView();
        }else if(s.equals("setting_update_mode")){
            mFragment4Listener.updatePlayModeText();
        } else{
            goToPage(0);
            //在Fragment2选择列表项后，通知Fragment1去播放
            mFragment1Listener.updateInfo(s);
        }
    }

    @Override
    public void onBackPressed() {
        // Each check applies only on its own tab, and its method returns true when it consumed the
        // press.
        if((navigationBar.getViewPager().getCurrentItem() == 0) && mFragment1Listener.dismissPopPickerView()){ //  在复读界面中，自定义的popPickerView消失优先级最高
            return;
        }
        if((1 == navigationBar.getViewPager().getCurrentItem()) && mFragment2Listener.cancelEditStatus()) { // 如果在列表选择删除模式，则退出删除模式，而不是直接退出app
            return;
        }

        // Example: a first press at 10000 ms shows the toast and stores 10000. A second press at
        // 11500 exits, because 12000 > 11500. A second press at 12500 shows the toast again and
        // restarts the window. Since mBackPressed starts at 0, the first press always shows the
        // toast.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) { // 1个时间范围内按2次后退按钮才能退出app
            super.finish();
            return;
        } else {
            Utils.popShortShow(this, "再按一次退出" + getResources().getString(R.string.app_name));
        }
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * Configures RecordManager from stored settings. Format index 1 gives WAV, 2 gives PCM and
     * anything else MP3. Quality 1 gives 24000 Hz, 2 gives 8000 Hz and anything else 48000 Hz.
     * Encoding is 16-bit PCM and files go to the storage directory. The result listener is
     * registered last.
     */
    private void initRecord() {
        recordManager.init(MyApp.getInstance(), false);

        int recordType = spUtil.getRecordTypeCount();
        if(recordType == 1){
            recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        } else if(recordType == 2){
            recordManager.changeFormat(RecordConfig.RecordFormat.PCM);
        } else {
            recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        }

        int recordQuality = spUtil.getRecordQualityCount();
        if(recordQuality == 1){
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(24000));
        } else if(recordQuality == 2){
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(8000));
        } else {
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(48000));
        }

        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        String dir = Utils.getStorageDir();
        recordManager.changeRecordDir(dir);

        initRecordEvent();
    }

    private void initRecordEvent() {

        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Runs only when a stop was flagged. It renames the new file in the storage
                // directory from oldName to newName and clears the flag before reading the renamed
                // file.
                if(clickStop){
                    Utils.renameFile(Utils.getStorageDir(), oldName, newName);
                    clickStop = false;

                    final String fileName = Utils.getStorageDir()+newName;
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(fileName);
                    int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 单位毫秒
                    // Rounds milliseconds up to whole seconds: 2300 gives 3 and 2000 gives 2.
                    int seconds = duration%1000 != 0 ? duration/1000 + 1 : duration/1000;
                    saveData(newName, Utils.getCurTime(), FileSizeUtil.getAutoFileOrFilesSize(fileName), duration, Utils.formatTime(seconds, true), fileName);
                    // release() declares IOException from Android 10 on.
                    try { mmr.release(); } catch (IOException ignored) { }
                    // The message shows the full path of the renamed file.
                    Utils.popLongShow(MainActivity.this, "录音文件已保存成功：" + Utils.getStorageDir()+newName);

                }

            }
        });
    }

    // 处理内自带的文件
    private void processDefaultFiles(String dirName){
        // Adds every mp3 or wav file in a directory to the stored list, in the order produced by
        // Utils.ComparatorByLastModified. Subdirectories and other extensions are skipped.
        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            Arrays.sort(files, new Utils.ComparatorByLastModified());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            for (File file : files) {
                // Takes the text after the last dot, so "Song.MP3" gives "MP3", which matches
                // after lowercasing. A name with no dot yields the whole name and is skipped.
                String fileExt = file.getName().substring(file.getName().lastIndexOf(".")+1);
                if(file.isDirectory() || !(fileExt.toLowerCase().equals("mp3") || fileExt.toLowerCase().equals("wav"))){
                    continue;
                }

                // The path is built by plain concatenation, so dirName must end with a separator.
                final String fullFileName = dirName + file.getName();
                mmr.setDataSource(fullFileName);
                int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 单位毫秒
                int seconds = duration%1000 != 0 ? duration/1000 + 1 : duration/1000;
                // Both branches give the lowercased extension, either "wav" or "mp3".
                String suffix = fileExt.toLowerCase().equals("wav") ? "wav" : fileExt.toLowerCase();
                saveDataForOffline(file.getName(), Utils.transferLongToDate("yyyy-MM-dd HH:mm:ss", file.lastModified()), FileSizeUtil.getAutoFileOrFilesSize(fullFileName), duration, Utils.formatTime(seconds, true), fullFileName, suffix);
            }
        }
    }

    // 默认文件的时长、大小和创建日期就直接获取，不用录音的时候通过listener设置
    private void saveDataForOffline(String name, String date, String size, int duration, String timeSpan, String fileName, String fileType){
        // Reads the whole stored list, appends one entry and writes the whole list back, so each
        // call rewrites all saved entries.
        listData = spUtil.getData();
        tempDataHolder = new DataHolder(name, date, size, duration, timeSpan, fileName, fileType, false, false);
        listData.add(tempDataHolder);
        spUtil.setData(listData);
    }

    private void saveData(String name, String date, String size, int duration, String timeSpan, String fileName){
        listData = spUtil.getData();
        // Record type 1 labels the file "wav"; every other value labels it "mp3".
        String fileType = "mp3";
        if(spUtil.getRecordTypeCount() == 1) {
            fileType = "wav";
        }
        tempDataHolder = new DataHolder(name, date, size, duration, timeSpan, fileName, fileType, false, false);
        listData.add(tempDataHolder);
        spUtil.setData(listData);
    }

    /**
     * Creates only the last level of the storage path and shows a message if that fails.
     */
    private void initEnv(){
        File destDir = new File(Utils.getStorageDir());
        if (!destDir.exists() || !destDir.isDirectory()) { // 如果不存在或者不是文件夹， 就创建目录
            if(!destDir.mkdir()){
                Utils.popLongShow(this, "环境初始化失败，请检查！");
            }
        }
    }

}

/*
 * Settings screen that opens the feedback, personalization, user-terms and privacy screens and
 * lets the user pick one of three play modes. The chosen mode is stored as an index through SPUtil
 * in the shared "repeater" store, and the same index drives both the label text and the dialog's
 * preselected item. After a choice, the fragment tells its host activity with the string
 * "update_mode_icon" so another screen can refresh its icon. The host can call updatePlayModeText
 * to reload the label from the store. onAttach must run before onCreateView, because it sets the
 * host activity that onCreateView uses to build SPUtil.
 */
package com.cytemex.repeater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytemex.repeater.models.ToFragment4Listener;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.StatusBarUtils;
import com.cytemex.repeater.utils.Utils;

public class Fragment4 extends Fragment implements ToFragment4Listener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout mPlayModeRL;
    private TextView tvPlayModeDesc;
    /**
     * Positions match the stored play mode index, so the stored value must be 0, 1 or 2 to be used
     * directly as an index here.
     */
    String[] items_type = {"单曲循环", "列表循环", "随机播放"};
    private SPUtil spUtil;
    /**
     * Set in onAttach from the host context; used as the SPUtil context and as the dialog's owner.
     */
    private Activity mActivity;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Fragment4() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment4.
     */
    public static Fragment4 newInstance(String param1, String param2) {
        // Values go into the argument bundle rather than fields, so Android can hand them back
        // when it re-creates the fragment.
        Fragment4 fragment = new Fragment4();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity builds this fragment with the plain constructor, so there are no arguments
        // and both parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The status bar colour is applied every time the fragment is created.
        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.topColor);  //状态栏颜色
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same "repeater" store name as MainActivity and GeXingHuaActivity, so all three
        // read and write the same settings.
        spUtil = new SPUtil(mActivity, "repeater");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment4, container, false);
        RelativeLayout rl = view.findViewById(R.id.setting_feedback);
        rl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    }
                }
        );
        RelativeLayout geXingHuaRL = view.findViewById(R.id.setting_gexinghua);
        geXingHuaRL.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), GeXingHuaActivity.class));
                    }
                }
        );

        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText("设置");

        TextView clauseBtn = view.findViewById(R.id.clause_btn);
        clauseBtn.setLinksClickable(true);
        clauseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops a tap that follows too soon after the previous one, so one quick double
                // tap does not open two copies of the screen.
                if(Utils.isFastDoubleClick()){ // 连续点击
                    return;
                }
                Intent intent = new Intent(getActivity(), UserClauseActivity.class);
                startActivity(intent);
            }
        });

        TextView privacyBtn = view.findViewById(R.id.privacy_btn);
        privacyBtn.setLinksClickable(true);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(Utils.isFastDoubleClick()){ // 连续点击
                    return;
                }
                Intent intent;
                // The flag from Utils decides which of the two privacy screens opens.
                if(Utils.isUseNewPolicy()){
                    intent = new Intent(getActivity(), PolicyActivity.class);
                } else{
                    intent = new Intent(getActivity(), PrivacyActivity.class);
                }
                startActivity(intent);
            }
        });

        tvPlayModeDesc = view.findViewById(R.id.setting_play_mode_tv_2);
        // On first display the label shows the stored mode, for example index 1 gives the second
        // entry.
        tvPlayModeDesc.setText(items_type[spUtil.getPlayModeCount()]);
        mPlayModeRL = view.findViewById(R.id.setting_play_mode_rl);
        mPlayModeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick()){ // 连续点击
                    return;
                }
                // The dialog marks the current stored index as selected. Picking entry "which"
                // saves it, updates the label to match, closes the dialog and notifies the host.
                new AlertDialog.Builder(mActivity)
                        .setTitle("播放模式")
                        .setNegativeButton("取消", null)
                        .setSingleChoiceItems(items_type, spUtil.getPlayModeCount(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                spUtil.setPlayModeCount(which);
                                tvPlayModeDesc.setText(items_type[which]);
                                dialog.dismiss();
                                // MainActivity maps this string to Fragment1's updateModeIcon.
                                mListener.onFragmentInteraction(Uri.parse("update_mode_icon"));
                            }
                        }).create().show();
            }
        });

        return view;
    }

    /**
     * Forwards any URI to the host, but only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; it is also cast to Activity and kept for
        // later use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mActivity = (Activity)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * MainActivity calls this through ToFragment4Listener when it receives "setting_update_mode".
     * It reloads the label from the store and relies on onCreateView having already set the label
     * view and spUtil.
     */
    @Override
    public void updatePlayModeText() {
        tvPlayModeDesc.setText(items_type[spUtil.getPlayModeCount()]);
    }

}

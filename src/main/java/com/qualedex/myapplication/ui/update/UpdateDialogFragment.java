/*
 * Dialog announcing a new version with its changelog, showing a confirm button and, unless the
 * update is forced, a cancel button. The arguments hold the version, the remark, the force flag
 * and the download URL, which UpdateChecker adds after newInstance; onCreate copies them into
 * fields. The listener is not in the arguments, so after recreation it is null and confirm
 * downloads straight from the stored URL. Confirm needs the storage write permission; without it,
 * a tap only requests the permission and the user must tap again.
 */
package com.qualedex.myapplication.ui.update;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.component.phone.PermissionUtils;
import com.qualedex.myapplication.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
	
	private String versionName;
	private String downloadUrl;
    private String updateRemark;
    private boolean forceUpdate;
	/**
	 * Set through setUpdateListener after construction and lost when the fragment is recreated.
	 */
	private UpdateListener listener;

    /**
     * The "update_download" key is not set here; the caller adds it to the returned arguments.
     */
    public static UpdateDialogFragment newInstance(String version, String content, boolean forceUpdate) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("update_remark", content);	// 更新内容
        args.putBoolean("update_force", forceUpdate);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		versionName = getArguments().getString("version");
        downloadUrl = getArguments().getString("update_download");
		updateRemark = getArguments().getString("update_remark");
        forceUpdate = getArguments().getBoolean("update_force");
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps are turned off on the dialog itself, whatever the force
        // flag says.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_update, container);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        Button btnDialogNegative = (Button) view.findViewById(R.id.btn_dialog_negative);
        View dialogLine = view.findViewById(R.id.dialog_line);
        Button btnDialogPositive = (Button) view.findViewById(R.id.btn_dialog_positive);

        // A forced update hides the cancel button and its divider, and gives the confirm button
        // the single-button background.
        if (forceUpdate) {
            dialogLine.setVisibility(View.GONE);
            btnDialogNegative.setVisibility(View.GONE);
            btnDialogPositive.setBackgroundResource(R.drawable.dialog_btn_single_bg);
        }
        tvDialogTitle.setText("有新版本：" + versionName);
        tvDialogMessage.setText(updateRemark);
        // Both buttons route to onClick, which switches on the view id.
        view.findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_positive).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_negative:
                // Dismisses first, then notifies the listener if one is set.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_dialog_positive: {
                if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dismiss();
                    if (listener != null) {
                        listener.onUpdate();
                    } else {
                        // Recreated (after a rotation) without the listener: download from the arguments.
                        new ApkDownloader(getActivity(), downloadUrl).download();
                    }
                } else {
                    // The request goes through the activity, and the dialog stays open, so the
                    // user can tap confirm again after granting.
                    PermissionUtils.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            20001);
                }
                break;
            }
        }
    }

    public interface UpdateListener {
        void onUpdate();
        void onCancel();
	}

	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}

}

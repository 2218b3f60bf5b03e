/*
 * Collects a feedback message, up to three images, an optional type and contact details, then
 * hands them to FeedbackPresenter and logs create and submit events through HiidoReporter.
 * onActivityCreated binds the views, attaches the presenter and reads the config from FeedbackAPI.
 * Tapping an image slot stores that slot in mCurrOptIv and a fresh capture file in mFileUri, then
 * opens an action sheet. The permission and activity-result callbacks later write the chosen
 * file's path into the slot's tag. A String tag marks a filled slot and null an empty one;
 * deleteImage keeps the filled slots packed from the first, and preSubmit reads the tags when
 * sending.
 */
package mt.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;

import mt.feedback.tools.FbUtil;
import mt.feedback.tools.KeyboardUtils;
import mt.feedback.widget.FbActionSheetDialog;
import mt.feedback.widget.FbImageView;
import mt.feedback.widget.ObservableScrollView;
import mt.util.HiidoReporter;
import mt.util.LifeCycleHelper;
import mt.util.NetworkUtils;
import mt.util.StringUtils;
import mt.util.keyboard.SoftKeyBoardUtils;
import mt.util.toast.ToastUtil;

import tv.athena.klog.api.KLog;

/**
 * 意见反馈界面
 */
public class FeedbackFragment extends Fragment implements IFeedbackView, View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener {

    /**
     * Request codes for the picker and camera activities, told apart in onActivityResult.
     */
    private static final int CODE_GALLERY_REQUEST = 30;
    private static final int CODE_CAMERA_REQUEST = 31;

    /**
     * Permission request codes; they must differ so onRequestPermissionsResult can route each
     * result to the right branch.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 33;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 32;
    /**
     * Base directory for captured photos, read once when the class loads.
     */
    private static final String mSDPath = Environment.getExternalStorageDirectory().getPath();
    private View mRootView;
    private View mContentPanel;
    private ObservableScrollView mScrollView;
    private EditText mEtContent;
    private TextView mTvAddImageTip;
    private FbImageView mImageView1;
    private FbImageView mImageView2;
    private FbImageView mImageView3;
    private TextView mTvType;
    private EditText mEtContactInfo;
    private TextView mTvSubmit;

    /**
     * Set in onActivityCreated and may be null, so every use checks it first.
     */
    private FeedbackConfig mConfig;

    /**
     * Sent as key1 in both reports; it stays 99 unless reportCreate changes it to 1 or 2.
     */
    private int mFeedbackType = 99;

    private FeedbackPresenter mPresenter;
    private ProgressDialog mProgressDialog;

    private Context mAppContext;

    /**
     * The slot the open action sheet acts on, set by showImageActionMenuDialog and read later by
     * updateImageView and deleteImage after the picker or camera returns.
     */
    private FbImageView mCurrOptIv;

    /**
     * Target file for a camera capture; onClick replaces it on each slot tap, and the permission
     * paths only create one when it is null.
     */
    private File mFileUri;
    /**
     * URI passed to the camera app: a file URI, or a FileProvider content URI from Android N on.
     */
    private Uri mImageUri;

    private View mDividerView1;
    private View mDividerView2;
    private View mDividerView3;
    private View mLayoutImg;
    private View mContactText;
    private View mFakeClickView;


    /**
     * Set by onSoftInputChanged when the keyboard opens while the contact field has focus; the
     * next scroll event clears it after scrolling.
     */
    private boolean mNeedScorll;

    /**
     * Arguments are an empty bundle; the fragment reads none of them.
     */
    static FeedbackFragment newInstance() {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because onActivityCreated finds every child view through this root.
        mRootView = inflater.inflate(R.layout.fb_feedback_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Application context, used by the presenter and permission checks; both showToast
        // overloads return early while it is still null.
        mAppContext = view.getContext().getApplicationContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // All views are bound here, so the click handlers and the keyboard listener depend on this
        // having run.
        super.onActivityCreated(savedInstanceState);
        mScrollView = mRootView.findViewById(R.id.scrollview);
        mContentPanel = mRootView.findViewById(R.id.content_panel);
        mEtContent = mRootView.findViewById(R.id.content_et);
        mImageView1 = mRootView.findViewById(R.id.image_view_1);
        mImageView2 = mRootView.findViewById(R.id.image_view_2);
        mImageView3 = mRootView.findViewById(R.id.image_view_3);
        mTvAddImageTip = mRootView.findViewById(R.id.add_image_tip_tv);
        mTvType = mRootView.findViewById(R.id.type_tv);
        mEtContactInfo = mRootView.findViewById(R.id.contact_info_et);
        mTvSubmit = mRootView.findViewById(R.id.submit_tv);
        mDividerView1 = mRootView.findViewById(R.id.type_tv_divider);
        mDividerView2 = mRootView.findViewById(R.id.type_tv_divider2);
        mDividerView3 = mRootView.findViewById(R.id.type_tv_divider3);
        mLayoutImg = mRootView.findViewById(R.id.ll_img);
        mContactText = mRootView.findViewById(R.id.contact_text);
        mFakeClickView = mRootView.findViewById(R.id.fake_click_view);


        // Dividers, layouts and the root also take this listener, so tapping them hides the
        // keyboard in onClick even though no other branch matches them.
        mTvSubmit.setOnClickListener(this);
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        mTvType.setOnClickListener(this);
        mTvAddImageTip.setOnClickListener(this);
        mDividerView1.setOnClickListener(this);
        mDividerView2.setOnClickListener(this);
        mDividerView3.setOnClickListener(this);
        mLayoutImg.setOnClickListener(this);
        mContactText.setOnClickListener(this);
        mFakeClickView.setOnClickListener(this);
        mRootView.setOnClickListener(this);

        //监听ScrollView的滚动。
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView v, int x, int y, int oldx, int oldy) {
                // The keyboard can resize the layout after the first scroll, so this scrolls again
                // on the next scroll event and gives focus back to the contact field; the flag is
                // cleared so it happens only once.
                if (mNeedScorll) {
                    v.fullScroll(ScrollView.FOCUS_DOWN);
                    mNeedScorll = false;
                    mEtContactInfo.requestFocus();
                }
            }
        });




        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() != null) {
                    // The button is enabled for any non-empty text, including only spaces;
                    // preSubmit trims and rejects that case.
                    mTvSubmit.setEnabled(s.toString().length() > 0);
                }
            }
        });

        // The presenter calls back through the IFeedbackView methods below; onDestroy detaches it.
        mPresenter = new FeedbackPresenter(mAppContext);
        mPresenter.attachView(this);

        mConfig = FeedbackAPI.getConfig();
        // SparseArray keeps its keys sorted, so the smallest key is preselected: for {1:"Bug",
        // 2:"Idea"} the view shows "Bug" and its tag holds 1, which preSubmit sends as the type.
        if (mConfig != null && mConfig.getFeedbackTypeList() != null && mConfig.getFeedbackTypeList().size() > 0) {
            mTvType.setText(mConfig.getFeedbackTypeList().valueAt(0));
            mTvType.setTag(mConfig.getFeedbackTypeList().keyAt(0));
        } else {
            //如果类型为空，则去掉类型部分
            mTvType.setVisibility(View.GONE);
            // Only the first divider is hidden along with the type row.
            mRootView.findViewById(R.id.type_tv_divider).setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            // Keyboard height changes are then delivered to onSoftInputChanged.
            KeyboardUtils.registerSoftInputChangedListener(getActivity(), this);
        }

        // Must follow the mConfig assignment, since reportCreate derives the event value from it.
        reportCreate();
    }

    /**
     * The camera path needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing both are
     * requested and the flow resumes in onRequestPermissionsResult, otherwise the camera opens at
     * once.
     */
    private void obtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The rationale flag is true when the user denied before without choosing never to
                // be asked again, so a hint is shown before asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    showToast(R.string.fb_you_have_denied_before);
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            if (FbUtil.isSDCardAvailable()) {
                if (mFileUri == null) {
                    // Fallback for when no file is prepared; onClick normally sets one before the
                    // sheet opens.
                    mFileUri = new File(mSDPath, System.currentTimeMillis() + ".jpg");
                }
                mImageUri = Uri.fromFile(mFileUri);
                // From Android N, passing a file URI to another app throws
                // FileUriExposedException, so a content URI from FileProvider replaces it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mImageUri = getImageUri();
                }
                FbUtil.takePicture(this, mImageUri, CODE_CAMERA_REQUEST);
            } else {
                showToast(R.string.fb_sdcard_no_mounted);
            }
        }
    }

    private Uri getImageUri() {
        // The authority string must match the FileProvider declared in the manifest; mFileUri must
        // be non-null, and both callers set it first.
        return FileProvider.getUriForFile(mAppContext, getString(R.string.file_provider_authorities), mFileUri);
    }

    private void obtainStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked for the gallery; once granted, the selector opens
        // straight away.
        if (ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            FbUtil.openImageSelector(this, CODE_GALLERY_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // Only the first result is checked; for this request it is the only permission
                // asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FbUtil.openImageSelector(this, CODE_GALLERY_REQUEST);
                } else {
                    showToast(R.string.fb_no_sdcard_permission);
                }
                break;
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // grantResults[0] is the CAMERA result, as CAMERA is the first permission
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (FbUtil.isSDCardAvailable()) {
                        if (mFileUri == null) {
                            mFileUri = new File(mSDPath, System.currentTimeMillis() + ".jpg");
                        }
                        mImageUri = Uri.fromFile(mFileUri);
                        // The result can arrive after the fragment is detached, and getImageUri
                        // calls getString, which needs an attached fragment.
                        if (!isAdded() || mAppContext == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mImageUri = getImageUri();
                        }
                        FbUtil.takePicture(this, mImageUri, CODE_CAMERA_REQUEST);
                    } else {
                        showToast(R.string.fb_sdcard_no_mounted);
                    }
                } else {
                    showToast(R.string.fb_no_camera_permission);
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes into the prepared mFileUri, so no intent data is needed;
        // updateImageView ignores a null file.
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            updateImageView(mFileUri);
        } else if (requestCode == CODE_GALLERY_REQUEST
                && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            try {
                // FbUtil resolves the picked URI to a path, which is parsed again and reduced with
                // getPath, so a plain path and a file URI both end up as a file path. Only an
                // existing file is attached, and any exception is logged and the pick dropped.
                String imagePath = FbUtil.getImagePath(mAppContext, data.getData());
                Uri uri = imagePath == null ? null : Uri.parse(imagePath);
                String path = uri == null ? null : uri.getPath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        updateImageView(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the message from the trimmed content, adding "#type#reserve1" when the config has
     * reserve1. For example, "app crashes" with type key 2 and reserve1 "abc" gives "app
     * crashes#2#abc", and with no type tag it gives "app crashes##abc". busCode is the type's
     * label text, not its key.
     */
    private void preSubmit() {
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mAppContext, R.string.fb_toast_content_is_empty, Toast.LENGTH_SHORT).show();
            mEtContent.requestFocus();

            // 上报提交结果
            reportSubmit(false);
            return;
        }
        String contactInfo = mEtContactInfo.getText().toString().trim();
        // The tag is an Integer only after a type is preselected or chosen; otherwise the type is
        // an empty string.
        String type = mTvType.getTag() instanceof Integer ? Integer.toString((int) mTvType.getTag()) : "";
        StringBuilder sb = new StringBuilder(content);
        if (null != mConfig && !StringUtils.isEmpty(mConfig.getReserve1())) {
            sb.append("#").append(type).append("#").append(mConfig.getReserve1());
        }
        String busCode = mTvType.getText().toString();
        ArrayList<String> images = new ArrayList<>();
        // A slot whose file no longer exists is skipped, and the other images keep their order.
        if (mImageView1.getTag() instanceof String && new File(mImageView1.getTag().toString()).exists()) {
            images.add(mImageView1.getTag().toString());
        }
        if (mImageView2.getTag() instanceof String && new File(mImageView2.getTag().toString()).exists()) {
            images.add(mImageView2.getTag().toString());
        }
        if (mImageView3.getTag() instanceof String && new File(mImageView3.getTag().toString()).exists()) {
            images.add(mImageView3.getTag().toString());
        }

        // Images from the config are added after the user's images, with no existence check.
        if (mConfig != null && mConfig.getUploadImages() != null && mConfig.getUploadImages().size() > 0) {
            images.addAll(mConfig.getUploadImages());
        }

        // The last argument is the config's log file path, or null when there is no config.
        mPresenter.doSubmit(sb.toString(), busCode, contactInfo, images, mConfig != null ? mConfig.getLogFilePath() : null);

        // 上报提交结果
        reportSubmit(true);
    }

    private void reportCreate() {
        Property p = new Property();
        if (mConfig != null) {
            // Outcomes: no config leaves 99, an empty reserve1 gives 1, and a non-empty reserve1
            // with the MATERIAL type gives 2; any other config keeps 99. reportSubmit reuses the
            // value.
            if (TextUtils.isEmpty(mConfig.getReserve1())) {
                mFeedbackType = 1;
            } else {
                if (mConfig.getFeedbackType() == FeedbackConfig.FeedbackType.MATERIAL) {
                    mFeedbackType = 2;
                }
            }
        }
        p.putString("key1", String.valueOf(mFeedbackType));
        HiidoReporter.INSTANCE.report("19001", "0005", p);
    }

    // 上传提交结果
    private void reportSubmit(boolean isSuccess) {
        Property p = new Property();
        p.putString("key1", String.valueOf(mFeedbackType));
        // key2 is "1" only from preSubmit's handoff; empty content and no network report "0".
        p.putString("key2", isSuccess ? "1" : "0");
        HiidoReporter.INSTANCE.report("19001", "0006", p);
    }

    //更新反馈待上传的图片
    private void updateImageView(File file) {
        // The camera path can pass a null mFileUri, which is ignored here.
        if (file == null) {
            return;
        }
        // The absolute path in the tag is what preSubmit, switchView and updateVisibleState treat
        // as a filled slot.
        mCurrOptIv.setTag(file.getAbsolutePath());
        mCurrOptIv.setImageURI(Uri.fromFile(file));

        updateVisibleState();
    }

    private void updateVisibleState() {
        // Shows the filled slots plus one empty slot to add to. For tags [A, null, null], slots 1
        // and 2 and the tip are visible; once slots 1 and 2 are filled, all three show and the tip
        // is hidden. Slot 3 is never checked, which relies on deleteImage keeping the slots
        // packed.
        if (mImageView1.getTag() == null) {
            mImageView1.setVisibility(View.VISIBLE);
            mImageView2.setVisibility(View.GONE);
            mImageView3.setVisibility(View.GONE);
            mTvAddImageTip.setVisibility(View.VISIBLE);
        } else if (mImageView1.getTag() != null && mImageView2.getTag() == null) {
            mImageView1.setVisibility(View.VISIBLE);
            mImageView2.setVisibility(View.VISIBLE);
            mImageView3.setVisibility(View.GONE);
            mTvAddImageTip.setVisibility(View.VISIBLE);
        } else if (mImageView1.getTag() != null && mImageView2.getTag() != null) {
            mImageView1.setVisibility(View.VISIBLE);
            mImageView2.setVisibility(View.VISIBLE);
            mImageView3.setVisibility(View.VISIBLE);
            mTvAddImageTip.setVisibility(View.GONE);
        }
    }

    private void showImageActionMenuDialog(FbImageView iv) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mCurrOptIv = iv;
        // A filled slot gets a third delete option; indices 0 gallery, 1 camera and 2 delete in
        // the listener must match the order of these string arrays.
        String[] items = mCurrOptIv.getTag() != null ? getResources().getStringArray(R.array.select_image_source_with_delete) : getResources().getStringArray(R.array.select_image_source);
        try {
            FbActionSheetDialog.Builder builder = new FbActionSheetDialog.Builder(activity);
            FbActionSheetDialog dialog = builder.setItems(items)
                    .setCancelItemTitle(R.string.fb_cancel)
                    .setOnActionItemClickListener(new FbActionSheetDialog.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (which == 0) {
                                obtainStoragePermission();
                            } else if (which == 1) {
                                obtainCameraPermission();
                            } else if (which == 2) {
                                //清空图片
                                deleteImage(mCurrOptIv);
                            }
                        }
                    }).create();
            dialog.show();
        } catch (Exception e) {
            // Failures while building or showing the sheet are logged rather than thrown, so the
            // tap just does nothing.
            KLog.e("FeedbackFragment", "showImageActionMenuDialog error:", e, new Object[0]);
        }
    }

    private void deleteImage(FbImageView view) {
        view.setImageResource(R.drawable.fb_btn_add_image_selector);
        view.setTag(null);
        // Later images shift left to fill the gap: deleting slot 1 from [A, B, C] gives [B, C,
        // empty], deleting slot 2 gives [A, C, empty], and deleting slot 3 only clears it.
        if (view == mImageView1) {
            switchView(mImageView1, mImageView2);
            switchView(mImageView2, mImageView3);
        } else if (view == mImageView2) {
            switchView(mImageView2, mImageView3);
        }
        updateVisibleState();
    }


    private void switchView(FbImageView imageView1, FbImageView imageView2) {
        // Moves the second view's tag and picture to the first and clears the second; when the
        // second is empty, the first becomes empty too.
        imageView1.setTag(imageView2.getTag());
        if (imageView2.getTag() instanceof String) {
            imageView1.setImageURI(Uri.fromFile(new File((String) imageView2.getTag())));
        } else {
            imageView1.setImageResource(R.drawable.fb_btn_add_image_selector);
        }
        imageView2.setTag(null);
        imageView2.setImageResource(R.drawable.fb_btn_add_image_selector);
    }

    private void showTypeListMenuDialog() {
        if (mConfig == null) {
            return;
        }
        // Copies the SparseArray into parallel arrays so the index the sheet returns maps back to
        // both the label and the key.
        SparseArray<String> typeList = this.mConfig.getFeedbackTypeList();
        final String[] items = new String[typeList.size()];
        final int[] keys = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            keys[i] = typeList.keyAt(i);
            items[i] = typeList.valueAt(i);
        }
        FragmentActivity activity = getActivity();
        // When LifeCycleHelper rejects the activity, the tap is only logged and no dialog appears.
        if (!LifeCycleHelper.isValidActivity(activity)) {
            KLog.i("FeedbackFragment", "isValidActivity false");
            return;
        }
        FbActionSheetDialog dialog = new FbActionSheetDialog.Builder(activity)
                .setItems(items)
                .setCancelItemTitle(R.string.fb_cancel)
                .setOnActionItemClickListener(new FbActionSheetDialog.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        mTvType.setText(items[which]);
                        // The key goes in the tag because preSubmit reads the type id from the
                        // tag, not from the text.
                        mTvType.setTag(keys[which]);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            // Goes through the activity's back handling instead of closing it directly.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void showProgressDialog(String message) {
        // Created once and reused, with only the message updated on later calls; cancelling it
        // also cancels the presenter's work.
        if (mProgressDialog == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
        }
        // Showing can fail once the activity's window is gone, so the error is caught and printed.
        try {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        // Acts as a guard that the view has been created, since ToastUtil is not given this
        // context.
        if (mAppContext == null) {
            return;
        }
        ToastUtil.showToast(resId);
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are ignored.
        if (mAppContext != null && !TextUtils.isEmpty(message)) {
            ToastUtil.showToast(message);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter from calling back into a destroyed fragment; mPresenter is only set
        // once onActivityCreated has run.
        mPresenter.detachView();
    }

    @Override
    public void onSoftInputChanged(int height) {
        // A height of 0 means the keyboard is hidden; an open keyboard with the contact field
        // focused scrolls now and arms the second scroll in the scroll listener.
        mNeedScorll = height != 0 && mEtContactInfo.hasFocus();
        if (mNeedScorll) {
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
        //键盘收起
        if (height == 0 && getActivity() != null && getActivity().getWindow() != null) {
            // Hiding the keyboard clears focus from whichever view holds it, so the cursor does
            // not stay in a field.
            View focusView = getActivity().getWindow().getCurrentFocus();
            if (focusView != null) {
                focusView.clearFocus();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap, on any registered view, hides the keyboard first.
        SoftKeyBoardUtils.hideSoftKeyboard(getActivity());
        if (view == mTvSubmit || view == mFakeClickView) {
            // This uses the raw length, so text with only spaces gets through here and is rejected
            // after trimming in preSubmit.
            if (mEtContent.getText().length() <= 0) {
                reportSubmit(false);
                return;
            }

            //检查网络状态
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(R.string.network_unavailable);

                reportSubmit(false);
                return;
            }

            preSubmit();
        } else if (view == mImageView1) {
            // Each tap prepares a new timestamped file so a new photo does not overwrite one
            // already attached to another slot.
            mFileUri = new File(mSDPath, System.currentTimeMillis() + ".jpg");
            showImageActionMenuDialog(mImageView1);
        } else if (view == mImageView2) {
            mFileUri = new File(mSDPath, System.currentTimeMillis() + ".jpg");
            showImageActionMenuDialog(mImageView2);
        } else if (view == mImageView3) {
            mFileUri = new File(mSDPath, System.currentTimeMillis() + ".jpg");
            showImageActionMenuDialog(mImageView3);
        } else if (view == mTvType) {
            // The type row is hidden when the config has no types, so this only runs when a list
            // exists.
            showTypeListMenuDialog();
        }
    }
}

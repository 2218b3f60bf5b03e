/*
 * Runs the palm-reading questionnaire for one photo, whose path arrives in the intent. Each
 * question's choices appear in a two-column staggered grid. Tapping a choice records it in the
 * view model and advances; back steps to the previous question. The view model's LiveData streams
 * drive the choice list, the progress tips, the lines drawn on the preview and the loading view.
 * When the questions end, the preview's option map is copied and the answers are submitted. The
 * returned result is then handed to PalmResultActivity, and this screen closes.
 */
package com.telvivo.soulmaster.biz.palm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.adapter.PalmQuestionAdapter;
import com.telvivo.soulmaster.biz.palm.bean.PalmChoice;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.biz.palm.widget.PalmPreviewView;
import com.telvivo.soulmaster.biz.palm.widget.PalmTipsTextView;
import com.telvivo.soulmaster.upload.UploadApi;
import com.telvivo.soulmaster.util.MediaUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.PalmOpt;
import com.dralavo.appbase.wup.ZX.PalmQuestion;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.decoration.SpaceItemDecoration;
import com.dralavo.widget.toast.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PalmChooseActivity extends BizBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * These four views are assigned by PalmChooseActivity_ViewBinding rather than here, and are
     * set back to null when it unbinds.
     */
    RecyclerView mContentRv;
    TextView mTitleView;
    PalmTipsTextView mPalmTipsTextView;
    PalmPreviewView mPalmPreviewView;

    private PalmQuestionAdapter mAdapter;
    private String mPalmPath;
    private PalmViewModel mViewModel;
    /**
     * Maps a question id to the option drawn for it on the preview. It is refilled when the
     * questions end, and this same map object is attached to the result that goes to the result
     * screen.
     */
    private HashMap<Integer, PalmOpt> mPalmOpts = new HashMap<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Set by start(); may be null if the activity is launched some other way.
        mPalmPath = getIntent().getStringExtra("key_palm_path_param");
        mTitleView.setText(R.string.palm_read_title);

        mViewModel = ViewModelProviders.of(this).get(PalmViewModel.class);

        mAdapter = new PalmQuestionAdapter(this);
        SpaceItemDecoration decoration = new SpaceItemDecoration(DimenUtil.dp2px(20.0F),
                DimenUtil.dp2px(15.0F), 0);
        decoration.setShowTopBottomEdge(false);
        decoration.setShowLeftRightEdge(true);
        mContentRv.addItemDecoration(decoration);
        // Two columns, scrolling vertically; item spacing comes from the decoration above, with
        // side edges padded and top and bottom edges not.
        mContentRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mContentRv.setAdapter(mAdapter);

        mAdapter.bindToRecyclerView(mContentRv);

        // 提前加载图片
        MediaUtils.prefetchImage(MediaUtils.toUri(mPalmPath));
    }

    @Override
    protected void initListener() {
        // Each message from the view model is shown as a long toast.
        mViewModel.getMessageEvent().observe(this, ToastUtil2::showLong);

        mViewModel.getLoadingLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                if (type == null) {
                    return;
                }

                // Loading codes: 0 shows the loading view, 1 hides it, and any other value is
                // ignored.
                switch (type) {
                    case 0: {
                        showLoadingView();
                        break;
                    }
                    case 1: {
                        hideLoadingView();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        mViewModel.getResultLiveData().observe(this, new Observer<PalmResult>() {
            @Override
            public void onChanged(@Nullable PalmResult palmResult) {
                if (palmResult == null) return;
                // The image path and the copied options are attached before uploading and opening
                // the result screen, so both travel with the result.
                palmResult.imagePath = mPalmPath;
                palmResult.optionMap = mPalmOpts;
                UploadApi.uploadPicAndNotify(palmResult.id, mPalmPath);
                EventDispatcher.getInstance().logEvent("enter_palm_result_page");
                PalmResultActivity.start(PalmChooseActivity.this, palmResult);
                // Finishing removes the question screen from the back stack once the result screen
                // is started.
                finish();
            }
        });

        mViewModel.getOptionsLiveData().observe(this, new Observer<ArrayList<PalmChoice>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PalmChoice> options) {
                // A new set of choices replaces the whole list. Scrolling to the top makes each
                // question start at its first choice.
                mAdapter.setNewData(options);
                mContentRv.scrollToPosition(0);
            }
        });

        mViewModel.getTotalQuestionsLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A null count is shown as 0; the same applies to the answered count below.
                mPalmTipsTextView.setTotalCount(integer != null ? integer.intValue() : 0);
            }
        });

        mViewModel.getAnsweredCountLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                mPalmTipsTextView.setCurCount(integer != null ? integer.intValue() : 0);
            }
        });

        mViewModel.getQuestionIdLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Clears the line of the question being left; a null question id clears area 0,
                // which no line uses.
                mPalmPreviewView.clearPalmOpt(integer != null ? integer.intValue() : 0);
            }
        });

        mViewModel.getQuestionLiveData().observe(this, new Observer<PalmQuestion>() {
            @Override
            public void onChanged(@Nullable PalmQuestion palmQuestion) {
                // A null question or empty text clears the tip instead of leaving the previous
                // question's text.
                mPalmTipsTextView.setTipStr(palmQuestion != null && !TextUtils.isEmpty(palmQuestion.text) ? palmQuestion.text : "");
            }
        });

        mViewModel.getSelectedOptionLiveData().observe(this, new Observer<PalmChoice>() {
            @Override
            public void onChanged(@Nullable PalmChoice palmChoice) {
                if (palmChoice != null) {
                    // Draws the chosen option on the preview under its question id; this is the
                    // map later copied into mPalmOpts.
                    mPalmPreviewView.setPalmOpt(palmChoice.questionId, palmChoice.option);
                }
            }
        });

        // 答题结束：复制预览中的选项后提交
        mViewModel.getFinishedLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Clearing first means a repeated finish event cannot keep stale entries. Copying
                // the entries, rather than keeping the preview's map, gives the result its own
                // map. The copy is done before submitReading so that mPalmOpts is filled when the
                // result observer runs.
                ArrayList<PalmChoice> answeredOptions = mViewModel.getAnsweredOptions();
                mPalmOpts.clear();
                Set<Map.Entry<Integer, PalmOpt>> entries = mPalmPreviewView.getPalmOptHashMap().entrySet();
                for (Map.Entry<Integer, PalmOpt> entry : entries) {
                    mPalmOpts.put(entry.getKey(), entry.getValue());
                }
                mViewModel.submitReading(answeredOptions);
            }
        });

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_palm_choose;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs after initView, so mPalmPath is already read from the intent.
        mPalmPreviewView.setUserImgPath(mPalmPath);
        mViewModel.loadQuestions(true, 0);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initView has created the view model.
        if (mViewModel != null && mViewModel.hasPreviousQuestion()) {
            mViewModel.showPreviousQuestion();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item for the tapped position is ignored; otherwise the choice is recorded before
        // moving on, so the next question follows the saved answer.
        PalmChoice item = mAdapter.getItem(position);
        if (item != null) {
            mViewModel.selectOption(item);
            mViewModel.showNextQuestion();
        }
    }

    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped. The title bar back button then takes the same path as the
        // hardware back key.
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        if (view.getId() == R.id.title_bar_back) {
            onBackPressed();
        }
    }

    /**
     * The palm path is the only extra passed; initView reads it back under the same key.
     */
    public static void start(Context context, String palmPath) {
        Intent intent = new Intent(context, PalmChooseActivity.class);
        intent.putExtra("key_palm_path_param", palmPath);
        context.startActivity(intent);
    }
}

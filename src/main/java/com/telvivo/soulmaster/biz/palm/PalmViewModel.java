/*
 * Runs a paged palm questionnaire and submits the chosen answers for a reading. Pages fetched
 * through PalmDataSource are filtered and queued in pendingQuestions. showNextQuestion moves the
 * queue head into answeredQuestions and publishes it with its options wrapped as PalmChoice, and
 * showPreviousQuestion moves the last one back. selectOption stores each pick under the current
 * answered count, so getAnsweredOptions can return the picks in question order for submitReading.
 * When the queue runs dry, another page is loaded from nextCursor or finishedLiveData fires; the
 * MutableLiveData updates use setValue, which LiveData allows only on the main thread.
 */
package com.telvivo.soulmaster.biz.palm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.mvvm.BaseViewModel;
import app.mvvm.Callback2;
import app.mvvm.Result2;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.bean.PalmChoice;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.biz.palm.data.PalmDataSource;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmOpt;
import com.dralavo.appbase.wup.ZX.PalmQuesListRsp;
import com.dralavo.appbase.wup.ZX.PalmQuestion;
import com.dralavo.appbase.wup.ZX.PalmReading;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PalmViewModel extends BaseViewModel {
    /**
     * One-shot texts for the UI: the question-fetch failure, read failure or no-network string
     * from resources.
     */
    public StringSingleLiveEvent messageEvent = new StringSingleLiveEvent();
    /**
     * Loading state: 0 is set just before each request, and 1 once a network result or an error
     * arrives.
     */
    public final MutableLiveData<Integer> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<PalmResult> resultLiveData = new MutableLiveData<>();

    private final MutableLiveData<Integer> totalQuestionsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> answeredCountLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<PalmChoice>> optionsLiveData = new MutableLiveData<>();
    private final MutableLiveData<PalmQuestion> questionLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> questionIdLiveData = new MutableLiveData<>();
    /**
     * Choice shown as picked for the current question; set on selection and restored when stepping
     * back.
     */
    private final MutableLiveData<PalmChoice> selectedOptionLiveData = new MutableLiveData<>();
    /**
     * Receives 0 when the queue is empty and no further page will be requested.
     */
    private final MutableLiveData<Integer> finishedLiveData = new MutableLiveData<>();

    /**
     * Cursor of the next page, taken from the last reply's nextObj; -1 stops paging. It starts at
     * 0.
     */
    private int nextCursor;

    /**
     * Picks keyed by question position: the key is the answered count at selection time, so 1 for
     * the first question shown, 2 for the second, and so on.
     */
    private final HashMap<Integer, PalmChoice> answeredOptions = new HashMap<>();
    private PalmDataSource repository;

    //已经回答过的题目
    private ArrayList<PalmQuestion> answeredQuestions = new ArrayList<>();

    //没有回答过的题目
    private ArrayList<PalmQuestion> pendingQuestions = new ArrayList<>();

    /**
     * Seeds the LiveData so the count getters read 0 and the option list is empty before any page
     * arrives.
     */
    public PalmViewModel(Application application) {
        super(application);
        repository = getModule(PalmDataSource.class);
        optionsLiveData.setValue(new ArrayList<>());
        questionLiveData.setValue(null);
        totalQuestionsLiveData.setValue(0);
        answeredCountLiveData.setValue(0);
        questionIdLiveData.setValue(0);
    }

    /**
     * Falls back to 0 before any question is published.
     */
    private int currentQuestionId() {
        return questionLiveData.getValue() != null ? questionLiveData.getValue().obj : 0;
    }


    public MutableLiveData<PalmQuestion> getQuestionLiveData() {
        return questionLiveData;
    }

    public MutableLiveData<Integer> getAnsweredCountLiveData() {
        return answeredCountLiveData;
    }

    public int getAnsweredCount() {
        return answeredCountLiveData.getValue() != null ? answeredCountLiveData.getValue() : 0;
    }

    /**
     * Orders the picks by position; for example, keys 3, 1, 2 yield the choices for positions 1,
     * 2, 3. Positions never picked are absent.
     */
    public ArrayList<PalmChoice> getAnsweredOptions(){
        if(answeredOptions == null  || answeredOptions.size() == 0){
            return new ArrayList<>();
        }
        List<Map.Entry<Integer, PalmChoice>> entryList = new ArrayList<>(answeredOptions.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<Integer, PalmChoice>>() {
            @Override
            public int compare(Map.Entry<Integer, PalmChoice> o1, Map.Entry<Integer, PalmChoice> o2) {
                return o1.getKey() > o2.getKey() ? 1 : (o1.getKey() < o2.getKey() ? -1 : 0);
            }
        });
        ArrayList<PalmChoice> list = new ArrayList<>();
        for(int i = 0; i < entryList.size(); i++){
            list.add(answeredOptions.get(entryList.get(i).getKey()));
        }
        return list;
    }

    public MutableLiveData<Integer> getQuestionIdLiveData() {
        return questionIdLiveData;
    }

    public MutableLiveData<Integer> getFinishedLiveData() {
        return finishedLiveData;
    }

    public MutableLiveData<Integer> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<PalmResult> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<PalmChoice> getSelectedOptionLiveData() {
        return selectedOptionLiveData;
    }

    public StringSingleLiveEvent getMessageEvent(){
        return messageEvent;
    }

    public MutableLiveData<Integer> getTotalQuestionsLiveData() {
        return totalQuestionsLiveData;
    }

    public int getTotalQuestions() {
        return totalQuestionsLiveData.getValue() != null ? totalQuestionsLiveData.getValue() : 0;
    }

    /**
     * The question put on screen is itself moved into answeredQuestions, so the answered count
     * equals its 1-based position.
     */
    public void showNextQuestion(){
        if(pendingQuestions.size() > 0){
            PalmQuestion question = pendingQuestions.remove(0);

            answeredQuestions.add(question);

            //更新填写的问题个数
            answeredCountLiveData.setValue(answeredQuestions.size());

            //展示这个问题
            showQuestion(question);
        }else{
            if(nextCursor != -1){
                // Pages on only while the server total is known and not yet reached. For example,
                // total 10, count 8 and nextCursor 8 load that page and append it, because
                // immediately is false. A total of 0 ends the quiz instead.
                if(getTotalQuestions() != 0 && getAnsweredCount() < getTotalQuestions()){
                    loadQuestions(false, nextCursor);
                }else{
                    //数据已经全部加载完了,且答题也完了
                    finishedLiveData.setValue(0);
                }
            }else{
                //数据已经全部加载完了,且答题也完了
                finishedLiveData.setValue(0);
            }
        }
    }

    /**
     * Does nothing unless a question before the one on screen exists.
     */
    public void showPreviousQuestion(){
        if(hasPreviousQuestion()){
            PalmQuestion preQuestion = answeredQuestions.remove(answeredQuestions.size() - 1);
            // The question being left returns to the head of the queue, so showNextQuestion goes
            // back to it.
            pendingQuestions.add(0, preQuestion);
            preQuestion = answeredQuestions.get(answeredQuestions.size() - 1);
            // This runs before the count drops. questionLiveData still holds the question being
            // left, so its id is published, and the removal below uses the old count as key. For
            // example, at position 3, key 3 is removed, the count becomes 2, and the pick under
            // key 2 is restored.
            questionIdLiveData.setValue(currentQuestionId());

            //移除答案
            answeredOptions.remove(getAnsweredCount());

            //更新填写的问题个数
            answeredCountLiveData.setValue(answeredQuestions.size());

            //展示这个问题
            PalmChoice c = answeredOptions.get(getAnsweredCount());
            // Restores the earlier pick as selected, or null if none was recorded.
            selectedOptionLiveData.setValue(c);

            showQuestion(preQuestion);
        }
    }

    public MutableLiveData<ArrayList<PalmChoice>> getOptionsLiveData() {
        return optionsLiveData;
    }

    /**
     * Replaces any earlier pick for the current position; before any question is shown the key is
     * 0.
     */
    public void selectOption(PalmChoice option) {
        answeredOptions.put(getAnsweredCount(), option);
        selectedOptionLiveData.setValue(option);
    }

    /**
     * 提交作答记录
     */
    public Observable<TwoTuple<Long, ArrayList<PalmMeaning>>> buildReadRequest(ArrayList<PalmChoice> choices) {
        // Maps each choice, in list order, to a PalmReading holding its question id and its
        // option's opt; the Observable is only built here, and submitReading runs it.
        ArrayList<PalmReading> answers = new ArrayList<>();
        for (PalmChoice c : choices) {
            final PalmReading r = new PalmReading();

            r.obj = c.questionId;
            r.opt = c.option.opt;
            answers.add(r);
        }
        return repository.interpretPalm(answers);
    }

    /**
     * A negative cursor returns without touching the loading state. With immediately true, the new
     * page replaces both question lists instead of being appended.
     */
    public void loadQuestions(boolean immediately, int cursor){
        if(cursor < 0){
            return;
        }
        loadingLiveData.setValue(0);
        createCall(repository.fetchQuesList(cursor)).enqueue(new Callback2<OneTuple<PalmQuesListRsp>>() {
            @Override
            public void onResult(Result2<OneTuple<PalmQuesListRsp>> result) {
                // Only a reply with a non-empty question list updates the total and cursor; an
                // empty list just posts the failure text.
                if(result.data != null && result.data.first != null && result.data.first.questions.size() > 0){
                    //更新对应的值
                    totalQuestionsLiveData.setValue(result.data.first.total);
                    nextCursor = result.data.first.nextObj;
                    onQuestionsLoaded(immediately, result.data.first.questions);
                }else if(result.data != null){
                    messageEvent.setValue(getApplication().getString(R.string.palm_get_question_failed));
                }

                if(result.data != null){
                    // Loading is cleared only for data marked fromNet; data with fromNet false
                    // leaves it at 0.
                    if (result.data.fromNet) {
                        loadingLiveData.setValue(1);
                    }
                }else{
                    loadingLiveData.setValue(1);
                    Throwable e = result.error;
                    if (e instanceof RxWupException) {
                        // The return keeps the generic failure text from overwriting the
                        // no-network message.
                        if (((RxWupException) e).getCode() == ResponseCode.ERR_NET_NULL.code) {
                            messageEvent.setValue(getApplication().getString(R.string.network_is_null));
                            return;
                        }
                    }

                    messageEvent.setValue(getApplication().getString(R.string.palm_get_question_failed));
                }
            }
        });
    }

    /**
     * Keeps questions with a positive id and at least one option. If none pass, nothing is queued
     * or shown and finishedLiveData is not set.
     */
    public void onQuestionsLoaded(boolean immediately, ArrayList<PalmQuestion> questions) {
        //过滤那些无效的问题
        ArrayList<PalmQuestion> validQuestions = new ArrayList<>();
        if(questions != null){
            for(PalmQuestion question : questions){
                if(question != null && question.obj > 0 && question.options != null && question.options.size() > 0) {
                    validQuestions.add(question);
                }
            }
        }

        //已经没有可用的问题
        if (validQuestions.size() == 0) {
            return;
        }

        if(immediately && (answeredQuestions.size() > 0 || pendingQuestions.size() > 0)){
            answeredQuestions.clear();
            pendingQuestions.clear();

            //更新计数
            answeredCountLiveData.setValue(0);
        }
        pendingQuestions.addAll(validQuestions);
        // Shows the first new question at once, which also counts it as answered.
        showNextQuestion();
    }

    /**
     * Wraps each option with the question's id, so a picked choice carries both values for
     * buildReadRequest.
     */
    private void showQuestion(PalmQuestion nextQuestion){
        if(nextQuestion == null){
            return;
        }
        //更新布局
        questionLiveData.setValue(nextQuestion);

        //更新选项
        ArrayList<PalmChoice> choices = new ArrayList<>();
        for (PalmOpt o : nextQuestion.options) {
            PalmChoice c = new PalmChoice(nextQuestion.obj, o);
            choices.add(c);
        }

        optionsLiveData.setValue(choices);
    }

    /**
     * The threshold is more than one because the question on screen is already in
     * answeredQuestions.
     */
    public boolean hasPreviousQuestion(){
        return answeredQuestions != null && answeredQuestions.size() > 1;
    }

    /**
     * Publishes a PalmResult only when the reply carries at least one meaning; otherwise it posts
     * the read-failed text. Loading and error handling match loadQuestions.
     */
    public void submitReading(ArrayList<PalmChoice> answers) {
        loadingLiveData.setValue(0);

        createCall(buildReadRequest(answers))
                .enqueue(new Callback2<TwoTuple<Long, ArrayList<PalmMeaning>>>() {
                    @Override
                    public void onResult(Result2<TwoTuple<Long, ArrayList<PalmMeaning>>> result) {
                        if (result.data != null) {
                            if (result.data.second != null && result.data.second.size() > 0) {
                                resultLiveData.setValue(new PalmResult(result.data.first, result.data.second));
                            } else {
                                messageEvent.setValue(getApplication().getString(R.string.palm_read_failed));
                            }

                            if (result.data.fromNet) {
                                loadingLiveData.setValue(1);
                            }
                        } else {
                            loadingLiveData.setValue(1);
                            Throwable throwable = result.error;
                            if (throwable != null) {
                                if (throwable instanceof RxWupException) {
                                    if (((RxWupException) throwable).getCode() == ResponseCode.ERR_NET_NULL.code) {
                                        messageEvent.setValue(getApplication().getString(R.string.network_is_null));
                                        return;
                                    }
                                }
                            }
                            messageEvent.setValue(getApplication().getString(R.string.palm_read_failed));
                        }
                    }
                });
    }
}

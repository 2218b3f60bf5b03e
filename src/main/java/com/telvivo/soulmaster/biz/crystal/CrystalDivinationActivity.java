/*
 * Runs the crystal ball screen. A 500 ms press on the white ball either opens a subscription
 * dialog, when canDivine reports the limit reached, or starts vibration, looping music and a chain
 * of animations. playBallFadeIn cross-fades the white ball into the crystal ball, and its end
 * starts playMaskFadeIn, which plays the frame animation, fades in the mask over the summed frame
 * time and asks the view model for a divination. Either the response or a failure message leads to
 * showResult, which lowers the volume and animates the answer in, while hasResult keeps a later
 * answer from replacing the first. onDestroy cancels every animator and restores the saved volume.
 */
package com.telvivo.soulmaster.biz.crystal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.common.widget.FunctionalTrialDialog;
import com.telvivo.soulmaster.util.EGameSound;
import com.telvivo.soulmaster.util.GameMusicUtil;
import com.telvivo.soulmaster.util.VibratorUtils;
import com.telvivo.soulmaster.util.VolumeController;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.CrystallomancyRsp;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Crystal Ball Divination Activity
 */
public class CrystalDivinationActivity extends BizBaseActivity {
	
	TextView mTitleView;
	ImageView crystalPreviewIv;
	ImageView crystalBallIv;
	ImageView crystalBallWhiteIv;
	ImageView crystalBallMask;
	TextView crystalResultTips;
	TextView crystalResultTv;
	TextView crystalTipsTv;
	TextView crystalTipsTip;
	View crystalDetailContainer;
	View crystalDetailLin;
	TextView crystalDetailTitle;
	TextView crystalDetailDesc;
	/**
	 * Volume percent read in showResult before it is halved; onDestroy writes it back, and 0 means
	 * there is nothing to restore.
	 */
	private int savedBrightness;
	/**
	 * Sum of the crystal ball frame durations in ms, used as the mask fade length and passed on to
	 * the request.
	 */
	private int animationDuration;
	
	/**
	 * Set once a reveal starts and cleared when the result animation ends; the long-press runnable
	 * ignores presses while it is true.
	 */
	private boolean isRevealing = false;
	/**
	 * Set by showResult and never cleared here, so later LiveData values are dropped and a
	 * repeated mask fade-in sends no new request.
	 */
	private boolean hasResult = false;
	/**
	 * Captured in onPause so onResume restarts music only if it was playing.
	 */
	private boolean musicWasPlaying = false;

	private ObjectAnimator maskAnimator;
	private AnimatorSet ballAnimatorSet;
	private AnimatorSet resultAnimatorSet;
	private FunctionalTrialDialog limitDialog;
	private String[] randomContents;

	/** ViewModel */
	private CrystalViewModel viewModel;

	
	/**
	 * Passes the purchase state observed for 32 into the view model, skipping null values; the
	 * observer is bound to this activity as lifecycle owner.
	 */
	private void observeSubscription() {
		BillingManager.getInstance().observePurchasedWithOwner(this, 32, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean isSubs) {
				if (isSubs != null) {
					viewModel.setSubscribed(isSubs);
				}
			}
		});
	}
	
	/**
	 * Cross-fades the white ball out and the crystal ball in over 1500 ms; on completion it hides
	 * the white ball and hands off to playMaskFadeIn.
	 */
	private void playBallFadeIn() {
		// fade out white ball and fade in crystal ball
		PropertyValuesHolder alphaBegin = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
		PropertyValuesHolder alphaEnd = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		
		ObjectAnimator whiteBall = ObjectAnimator.ofPropertyValuesHolder(crystalBallWhiteIv, alphaBegin);
		ObjectAnimator ball = ObjectAnimator.ofPropertyValuesHolder(crystalBallIv, alphaEnd);
		
		// The old set loses its listeners before cancel, so its end callback cannot start a second
		// mask fade-in.
		if (ballAnimatorSet != null) {
			ballAnimatorSet.removeAllListeners();
			ballAnimatorSet.cancel();
		}
		
		ballAnimatorSet = new AnimatorSet();
		ballAnimatorSet.playTogether(whiteBall, ball);
		ballAnimatorSet.setDuration(1500);
		ballAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animator) {
				crystalBallWhiteIv.setVisibility(View.VISIBLE);
				crystalBallIv.setVisibility(View.VISIBLE);
			}
			
			@Override public void onAnimationEnd(Animator animator) {
				// Stops the chain once the activity is gone; isDestroyed exists only from API 17,
				// so older versions fall back to isFinishing.
				if ((Build.VERSION.SDK_INT < 17 && isFinishing()) || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
					return;
				}
				
				if (crystalBallWhiteIv != null) {
					crystalBallWhiteIv.setVisibility(View.GONE);
					playMaskFadeIn();
				}
			}
			
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}
		});
		
		ballAnimatorSet.start();
	}

	private void playMaskFadeIn() {
		// replace with the crystal ball animation
		Drawable drawable = crystalBallIv.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		crystalBallIv.setImageResource(R.drawable.crystal_ball_animator);
		
		// The cast relies on crystal_ball_animator inflating to an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) crystalBallIv.getDrawable();
		// Example: 20 frames of 100 ms each give 2000 ms, which becomes both the mask fade length
		// and the request argument.
		animationDuration = getAnimationDuration(animationDrawable);
		animationDrawable.start();
		
		// fade in the mask
		PropertyValuesHolder alphaEnd = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		
		// Same teardown as the ball set: listeners first, then cancel.
		if (maskAnimator != null) {
			maskAnimator.removeAllListeners();
			maskAnimator.cancel();
		}
		
		maskAnimator = ObjectAnimator.ofPropertyValuesHolder(crystalBallMask, alphaEnd);
		maskAnimator.setDuration(animationDuration);
		maskAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animator) {
				crystalBallMask.setVisibility(View.VISIBLE);
			}
			@Override public void onAnimationEnd(Animator animator) {}
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}
		});
		maskAnimator.start();
		
		// skip the request once a result is shown
		if (hasResult) {
			return;
		}
		// The view model arms its 15 s timeout and sends the request; the answer comes back
		// through the LiveData observed in initView.
		viewModel.requestDivination(animationDuration);
	}
	
	
	public static void start(Context context) {
		Intent intent = new Intent(context, CrystalDivinationActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_crystal_divination;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		// The view model is scoped to this activity, so it and its LiveData survive configuration
		// changes.
		viewModel = ViewModelProviders.of(this).get(CrystalViewModel.class);
		
		mTitleView.setText(R.string.fortune_func_crystal_title);
		randomContents = getResources().getStringArray(R.array.crystal_random_content_array);

		// Waits for the first layout so the ball's screen position and height are known, then
		// removes itself so the sizing runs only once.
		crystalBallIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				crystalBallIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int[] location = new int[2];
				crystalBallIv.getLocationOnScreen(location);
				int ballHeight = crystalBallIv.getHeight();
				int bottomPos = location[1] + ballHeight;
				int screenHeight = DimenUtil.getScreenHeight();
				// Fills the space below the ball minus 14 dp, floored at 0; e.g. a 2000 px screen,
				// ball bottom at 1200 px and 14 dp = 42 px give 758 px.
				int lowHeight = Math.max(0, screenHeight - bottomPos - DimenUtil.dp2px(14.0f));
				
				// showResult reads this minimum height back as the distance the card slides up
				// from.
				crystalDetailLin.setMinimumHeight(lowHeight);
				crystalDetailLin.setBackgroundResource(R.drawable.bg_cardview_top);
			}
		});
		
		// generate result
		viewModel.getMessageLiveData().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				// Messages arrive on timeout, failure or missing network, and the message text
				// itself is not displayed; an answer already shown wins.
				if (hasResult) {
					return;
				}
				
				int size = randomContents.length;
				// One random index picks both the answer and the text: 1 gives yes, 2 gives no,
				// any other index maybe; e.g. index 2 shows no with the third array entry.
				int title = new Random().nextInt(size);
				
				String resultTitle = getString(R.string.crystal_result_maybe);
				if (title == 1) {
					resultTitle = getString(R.string.crystal_result_yes);
				} else if (title == 2) {
					resultTitle = getString(R.string.crystal_result_no);
				}
				
				crystalResultTv.setText(resultTitle);
				
				crystalDetailTitle.setText(resultTitle);
				crystalDetailDesc.setText(TextUtils.isEmpty(randomContents[title]) ? "" : randomContents[title]);
				
				showResult();
			}
		});
		
		viewModel.getResultLiveData().observe(this, new Observer<CrystallomancyRsp>() {
			@Override
			public void onChanged(@Nullable CrystallomancyRsp crystallomancyRsp) {
				// A null value, or any value after a result is shown, is ignored.
				if (crystallomancyRsp == null) {
					return;
				}
				
				if (hasResult) {
					return;
				}
				
				String resultTitle = getString(R.string.crystal_result_maybe);
				// Answer 1 maps to yes, 2 to no, any other value to maybe; an empty title or
				// content from the response is shown as blank.
				if (crystallomancyRsp.answer == 1) {
					resultTitle = getString(R.string.crystal_result_yes);
				} else if (crystallomancyRsp.answer == 2) {
					resultTitle = getString(R.string.crystal_result_no);
				}
				
				crystalResultTv.setText(resultTitle);
				
				crystalDetailTitle.setText(TextUtils.isEmpty(crystallomancyRsp.title) ? "" : crystallomancyRsp.title);
				crystalDetailDesc.setText(TextUtils.isEmpty(crystallomancyRsp.content) ? "" : crystallomancyRsp.content);
				
				showResult();
			}
		});
		
		// Returning true consumes every touch so this view gets the whole gesture; holding 500 ms
		// runs longPressRunnable, and lifting earlier cancels it.
		crystalBallWhiteIv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A pending run is cleared first so repeated presses never queue two.
						crystalBallWhiteIv.removeCallbacks(longPressRunnable);
						VibratorUtils.cancelVibration(CrystalDivinationActivity.this);
						
						crystalBallWhiteIv.postDelayed(longPressRunnable, 500);
						break;
					case MotionEvent.ACTION_UP:
						crystalBallWhiteIv.removeCallbacks(longPressRunnable);
						VibratorUtils.cancelVibration(CrystalDivinationActivity.this);
						break;
					default:
						break;
				}
				
				return true;
			}
		});
		
		// Receives PurchaseList events through onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		observeSubscription();
	}
	
	
	/**
	 * Runs after a 500 ms hold. It does nothing during a reveal, opens the subscription dialog
	 * when canDivine returns true, and otherwise starts the reveal.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRevealing) {
				return;
			}
			
			if (viewModel.canDivine()) {
				// The dialog is built once and reused on later presses.
				if (limitDialog == null) {
					limitDialog = new FunctionalTrialDialog(CrystalDivinationActivity.this);
					limitDialog.setTitle(R.string.crystal_tips_title);
					limitDialog.setContentText(R.string.crystal_tips_content);
					limitDialog.setConfirmListener(v -> {
						SubscriptionActivity.start(CrystalDivinationActivity.this, "subscribe_entry_crystal");
						EventDispatcher.getInstance().logEvent("subscribe_entry_crystal");
						EventDispatcher.getInstance().logEvent("function_limit_dialog_subscribe_click");
						limitDialog.dismiss();
					});
				}
				
				// Any throw from show is printed and swallowed, so the press then has no visible
				// effect.
				try {
					limitDialog.show();
					EventDispatcher.getInstance().logEvent("crystal_function_limit_dialog_show");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				// trigger vibration and play music
				VibratorUtils.vibrate(CrystalDivinationActivity.this, false);
				GameMusicUtil.INSTANCE.play(EGameSound.CRYSTAL_BGM, true);
				
				// play animation and request for the result
				playBallFadeIn();
				// Stays true until the result animation ends, blocking further presses meanwhile.
				isRevealing = true;
			}
		}
	};
	
	/**
	 * Sums the per-frame durations in ms; a null drawable or zero frames give 0, which makes the
	 * mask fade instant.
	 */
	private int getAnimationDuration(AnimationDrawable drawable) {
		if (drawable == null) {
			return 0;
		}
		
		int duration = 0;
		for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
			duration+= drawable.getDuration(i);
		}
		
		return duration;
	}
	
	/**
	 * Marks the result as shown, halves the volume, stops vibration and over 500 ms fades the tips
	 * out while the answer and detail card animate in.
	 */
	public void showResult() {
		hasResult = true;
		
		VolumeController controller = new VolumeController(this);
		savedBrightness = controller.getVolumePercent();
		// Integer truncation: a volume of 75 becomes 37.
		int speed = (int) (savedBrightness * 0.5f);
		controller.setVolumePercent(speed);
		
		// stop vibration
		VibratorUtils.cancelVibration(this);
		EventDispatcher.getInstance().logEvent("enter_crystal_result_page");
		
		PropertyValuesHolder alphaBegin = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
		PropertyValuesHolder alphaEnd = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		PropertyValuesHolder scaleXEnd = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
		PropertyValuesHolder scaleYEnd = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
		// The answer rises by half its own height while scaling up from zero; the detail card
		// rises by the minimum height set after layout.
		PropertyValuesHolder transYBegin = PropertyValuesHolder.ofFloat("translationY", crystalResultTv.getHeight() / 2, 0.0f);
		PropertyValuesHolder transYLinBegin = PropertyValuesHolder.ofFloat("translationY", crystalDetailLin.getMinimumHeight(), 0.0f);
		
		ObjectAnimator tipsTvAnim = ObjectAnimator.ofPropertyValuesHolder(crystalTipsTv, alphaBegin);
		ObjectAnimator tipsTipAnim = ObjectAnimator.ofPropertyValuesHolder(crystalTipsTip, alphaBegin);
		ObjectAnimator resultAnim = ObjectAnimator.ofPropertyValuesHolder(crystalResultTv, scaleXEnd, scaleYEnd, alphaEnd, transYBegin);
		ObjectAnimator resultTipAnim = ObjectAnimator.ofPropertyValuesHolder(crystalResultTips, scaleXEnd, scaleYEnd, alphaEnd);
		ObjectAnimator detailAnim = ObjectAnimator.ofPropertyValuesHolder(crystalDetailContainer, transYLinBegin);
		
		// Teardown of any earlier result set, so its end callback cannot run twice.
		if (resultAnimatorSet != null) {
			resultAnimatorSet.removeAllListeners();
			resultAnimatorSet.cancel();
		}
		
		resultAnimatorSet = new AnimatorSet();
		resultAnimatorSet.playTogether(tipsTvAnim, tipsTipAnim, resultAnim, resultTipAnim, detailAnim);
		resultAnimatorSet.setDuration(500);
		resultAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				crystalResultTv.setVisibility(View.VISIBLE);
				crystalResultTips.setVisibility(View.VISIBLE);
				crystalDetailContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// The tips are hidden only after they have faded out, and clearing isRevealing
				// lets a new press through.
				if (crystalTipsTv != null) {
					crystalTipsTv.setVisibility(View.GONE);
				}
				if (crystalTipsTip != null) {
					crystalTipsTip.setVisibility(View.GONE);
				}
				isRevealing = false;
			}
			
			@Override public void onAnimationCancel(Animator animator) {}
			@Override public void onAnimationRepeat(Animator animator) {}
		});
		
		resultAnimatorSet.start();

		AppUsageHelper.showRateGuideIfNeeded(this);
	}

	
	/**
	 * Each animator loses its listeners before cancel, so no end callback touches the closing
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		if (crystalBallWhiteIv != null) {
			crystalBallWhiteIv.removeCallbacks(longPressRunnable);
		}
		
		if (ballAnimatorSet != null) {
			ballAnimatorSet.removeAllListeners();
			ballAnimatorSet.cancel();
		}
		
		if (maskAnimator != null) {
			maskAnimator.removeAllListeners();
			maskAnimator.cancel();
		}
		
		if (resultAnimatorSet != null) {
			resultAnimatorSet.removeAllListeners();
			resultAnimatorSet.cancel();
		}
		
		VibratorUtils.cancelVibration(this);
		GameMusicUtil.INSTANCE.stop();
		
		// Puts back the volume percent saved in showResult; 0 is skipped, which covers showResult
		// never having run.
		if (savedBrightness != 0) {
			new VolumeController(this).setVolumePercent(savedBrightness);
		}
	}
	
	@Subscribe
	public void onEventMainThread(PurchaseList purchaseList) {
		// A null or empty purchase list is ignored; otherwise the subscription observer is
		// registered again.
		if (purchaseList == null || purchaseList.items == null || purchaseList.items.size() <= 0) {
			return;
		}
		
		observeSubscription();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		musicWasPlaying = GameMusicUtil.INSTANCE.isPlaying();
		GameMusicUtil.INSTANCE.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (musicWasPlaying) {
			GameMusicUtil.INSTANCE.startPlayback(false);
		}
	}
	
	
	/**
	 * 注解方式实现View点击事件处理
	 * 注意方法的参数必须是View类型
	 *
	 * @param v 被点击的View
	 */
	public void onViewClick(View v) {
		// Ignores rapid repeats of a click; only the title bar back button is handled.
		if (ClickUtil.isFastClick(v)) {
			return;
		}
		
		switch (v.getId()) {
			case R.id.title_bar_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
}

/*
 * Shows a bottom share sheet with a preview of a local image and buttons for several target apps.
 * start passes the image path and title as extras. onCreate binds the views, disables the icons of
 * apps that are not installed, plays the enter animation and loads the preview through Fresco,
 * whose listener then sizes the view to the image's aspect ratio. onShareBtnClick checks the
 * installed flag for the clicked app, then shares through FaceBookShare or ShareAppLauncher.
 * Cancel plays the exit animation, and CloseAnimationListener closes the activity when that
 * animation ends.
 */
package com.telvivo.soulmaster.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.soulmaster.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dralavo.commonutil.util.SystemUtil;
import com.dralavo.commonutil.util.network.NetworkUtils;

import java.io.File;

public class ShareDialogActivity extends AppCompatActivity {

    private String imagePath;
    /**
     * The installed flags start true and are overwritten in onCreate. onShareBtnClick reads them,
     * so the not-installed toast appears only after a check has found the package missing.
     */
    private boolean facebookInstalled = true;
    private boolean tiktokInstalled = true;
    private boolean instagramInstalled = true;
    private boolean whatsappInstalled = true;
    /**
     * These two fields are package-private so that CloseAnimationListener can hide the views when
     * the exit animation ends.
     */
    View bgView;
    SimpleDraweeView previewView;
    private LinearLayout contentLayout;
    private LinearLayout facebookLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout tiktokLayout;
    private LinearLayout instagramLayout;
    private LinearLayout othersLayout;
    private ImageView facebookIcon;
    private ImageView whatsappIcon;
    private ImageView tiktokIcon;
    private ImageView instagramIcon;
    /**
     * Created on the first share click rather than in onCreate, then reused for later clicks and
     * for onActivityResult.
     */
    private FaceBookShare facebookShare;


    private void checkFacebookInstalled() {
        // Only the icon is disabled. Its layout keeps its click listener, so a tap on a missing
        // app still reaches onShareBtnClick and shows the not-installed toast.
        facebookInstalled = SystemUtil.isPackageInstalled("com.facebook.katana", 0);
        facebookIcon.setEnabled(facebookInstalled);
    }

    private void checkInstagramInstalled() {
        instagramInstalled = SystemUtil.isPackageInstalled("com.instagram.android", 0);
        instagramIcon.setEnabled(instagramInstalled);
    }

    private void checkWhatsappInstalled() {
        whatsappInstalled = SystemUtil.isPackageInstalled("com.whatsapp", 0);
        whatsappIcon.setEnabled(whatsappInstalled);
    }

    private void checkTiktokInstalled() {
        tiktokInstalled = SystemUtil.isPackageInstalled("com.ss.android.ugc.trill", 0);
        tiktokIcon.setEnabled(tiktokInstalled);
    }

    private void playEnterAnimation() {
        //播放动画
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.vm_alpha_in);
        // One alpha Animation object drives both the background and the preview, so the two fade
        // in together.
        bgView.startAnimation(alphaAnimation);
        previewView.startAnimation(alphaAnimation);

        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.vm_slide_in_from_bottom);
        contentLayout.startAnimation(inAnimation);

    }

    private void initListener() {
        // Cancel does not finish the activity at once; it closes from CloseAnimationListener after
        // the exit animation. All five share layouts use one handler, which tells them apart by
        // view id.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> playExitAnimation(new CloseAnimationListener(this)));
        facebookLayout.setOnClickListener(this::onShareBtnClick);
        whatsappLayout.setOnClickListener(this::onShareBtnClick);
        tiktokLayout.setOnClickListener(this::onShareBtnClick);
        instagramLayout.setOnClickListener(this::onShareBtnClick);
        othersLayout.setOnClickListener(this::onShareBtnClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bgView = findViewById(R.id.bg_view);
        contentLayout = findViewById(R.id.content_layout);
        previewView = findViewById(R.id.iv_preview);
        facebookLayout = findViewById(R.id.share_facebook);
        whatsappLayout = findViewById(R.id.share_whatsapp);
        tiktokLayout = findViewById(R.id.share_tiktok);
        instagramLayout = findViewById(R.id.share_instagram);
        othersLayout = findViewById(R.id.share_others);

        facebookIcon = findViewById(R.id.share_facebook_iv);
        whatsappIcon = findViewById(R.id.share_whatsapp_iv);
        tiktokIcon = findViewById(R.id.share_tiktok_iv);
        instagramIcon = findViewById(R.id.share_instagram_iv);

        // The icons must be bound before these checks run, because each check calls setEnabled on
        // its icon.
        checkFacebookInstalled();
        checkWhatsappInstalled();
        checkTiktokInstalled();
        checkInstagramInstalled();

        playEnterAnimation();
        initListener();
        // A null title keeps the layout's own title text. A missing image path, or a path to a
        // file that does not exist, leaves the preview empty, and the share buttons still pass
        // that path on.
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }

        imagePath = getIntent().getStringExtra(IMAGE_PATH);

        if (imagePath != null) {
            File file = new File(imagePath);
            if (file.exists()) {
                previewView
                    .setController(
                            Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(imageListener)
                                    .setUri(Uri.fromFile(file))
                                    .build());
            }
        }
    }

    /**
     * Listener for the preview load. Only the final image resizes the view; a failed load leaves
     * the preview at its layout size.
     */
    ControllerListener imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (imageInfo == null) {
                return;
            }
            // maxSize is the screen width minus 50dp. Example: density 3 and a width of 1080 px
            // give 1080 - 150 = 930, so a 2000x1000 image shows at 930x465 and a 1000x2000 one at
            // 465x930. Square images take the else branch and become maxSize by maxSize, and
            // integer division rounds the short side down.
            float size = getResources().getDisplayMetrics().density * 50;
            int maxSize = (int) (getResources().getDisplayMetrics().widthPixels - size);

            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();

            if (width > height) {
                int wPx = maxSize;
                int hPx = (maxSize * height) / width;
                previewView.getLayoutParams().width = wPx;
                previewView.getLayoutParams().height = hPx;
            } else {
                int wPx = (maxSize * width) / height;
                previewView.getLayoutParams().width = wPx;
                previewView.getLayoutParams().height = maxSize;
            }
            previewView.requestLayout();
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }

    };

    public void onShareBtnClick(View v) {
        switch (v.getId()) {
            case R.id.share_facebook: {
                if (!facebookInstalled) {
                    Toast.makeText(this, R.string.str_facebook_is_not_installed, Toast.LENGTH_LONG).show();
                    return;
                }

                // The code treats a network type of -1 as having no network and refuses the share
                // with a toast.
                int NetType = NetworkUtils.getNetworkType();
                if (NetType == -1) {
                    Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_LONG).show();
                    return;
                }
                if (facebookShare == null) {
                    facebookShare = new FaceBookShare(this, getLifecycle());
                }
                // The outcome arrives only through onActivityResult, which forwards to
                // facebookShare. A cancelled share shows no toast.
                facebookShare.sharePhoto(imagePath, new FaceBookShare.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(ShareDialogActivity.this, R.string.vm_share_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(ShareDialogActivity.this, R.string.vm_share_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
            break;
            case R.id.share_instagram: {
                if (!instagramInstalled) {
                    Toast.makeText(this, R.string.str_instagram_is_not_installed, Toast.LENGTH_LONG).show();
                    return;
                }
                ShareAppLauncher.shareToInstagram(this, imagePath);
            }
            break;
            case R.id.share_others: {
                // This branch makes no installed check and hands the path straight to
                // ShareAppLauncher.
                ShareAppLauncher.shareToOthers(this, imagePath);
            }
            break;
            case R.id.share_tiktok:
                if (!tiktokInstalled) {
                    Toast.makeText(this, R.string.str_tiktok_is_not_installed, Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.share_whatsapp:
                if (!whatsappInstalled) {
                    Toast.makeText(this, R.string.str_whatsapp_is_not_installed, Toast.LENGTH_LONG).show();
                    return;
                }
                ShareAppLauncher.shareToWhatsapp(this, imagePath);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's share dialog answers here; its callback shows the result toast.
        if (facebookShare != null) {
            facebookShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final String IMAGE_PATH = "IMAGE_PATH";
    private static final String TITLE = "TITLE";

    /**
     * Entry point for other screens, which pass the image path and title here.
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition, so only this screen's own enter
     * animation plays.
     */
    public static void start(Context context, String imagePath, String title) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public void playExitAnimation(Animation.AnimationListener listener) {
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.vm_alpha_out);
        // Only the alpha animation carries the listener, so closing follows the fade of the
        // background and preview rather than the slide of the content panel.
        outAnimation.setAnimationListener(listener);
        //开始播放
        bgView.startAnimation(outAnimation);
        previewView.startAnimation(outAnimation);

        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.vm_slide_out_to_bottom);
        contentLayout.startAnimation(inAnimation);
    }


}
